// Stand-in for the HTTP client that the code calls as a.w; hands the work to
// OkHttp 3. The system property stub.server (e.g. http://127.0.0.1:8098) points every request,
// whatever host it names, at the stand-in server of stubs/stubserver; without it nothing changes.
package a;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class w {

    final OkHttpClient client = new OkHttpClient();

    /** The url as the request goes out: unchanged, or moved to the stub.server address. */
    public static String target(String url) {
        String server = System.getProperty("stub.server");
        if (server == null || server.isEmpty()) return url;
        HttpUrl named = HttpUrl.parse(url.contains("://") ? url : "http://" + url);
        return HttpUrl.parse(server).newBuilder().encodedPath(named.encodedPath())
                .encodedQuery(named.encodedQuery()).build().toString();
    }

    public Call a(z request) {
        return new Call(client.newCall(request.request));
    }

    /** A plain GET of the url, for the image loader and the downloader. */
    public okhttp3.Response get(String url) throws IOException {
        return client.newCall(new Request.Builder().url(target(url)).build()).execute();
    }

    public static class Call {
        private final okhttp3.Call call;

        Call(okhttp3.Call call) {
            this.call = call;
        }

        public Response a() throws IOException {
            return new Response(call.execute());
        }
    }

    public static class Response {
        private final okhttp3.Response response;

        Response(okhttp3.Response response) {
            this.response = response;
        }

        public Body e() {
            return new Body(response.body());
        }
    }

    public static class Body {
        private final okhttp3.ResponseBody body;

        Body(okhttp3.ResponseBody body) {
            this.body = body;
        }

        public String d() throws IOException {
            return body.string();
        }
    }
}
