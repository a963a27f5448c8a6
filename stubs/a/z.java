// Stand-in for the request a.z and its builder z.a_2: a POST of a form to a url, on
// OkHttp's Request.
package a;

import okhttp3.Request;

public class z {

    final Request request;

    z(Request request) {
        this.request = request;
    }

    public static class a_2 {
        private final Request.Builder builder = new Request.Builder();

        public a_2 a(String url) {
            // Moved by w.target to stub.server when that is set; OkHttp's builder keeps the url as
            // given.
            builder.url(w.target(url));
            return this;
        }

        public a_2 a(q body) {
            builder.post(body.body);
            return this;
        }

        public z a() {
            return new z(builder.build());
        }
    }
}
