// Stand-in for the app's servers (media-host, api-host, tones, ads, updates and payments), which
// cannot be had here: one small HTTP server on this machine that computes every answer from
// stubs/stubserver/data/data.json and the request, and serves the files that the data links to.
// The requests reach it when the system property stub.server names it (see a.w; for images, AppTestBase).
// Alone: mvn -q compile exec:java -Dexec.mainClass=stubserver.StubServer -Dexec.classpathScope=compile [-Dexec.args=8098]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubServer {

    static final int PAGE_SIZE = 20;
    static final File DATA = new File(System.getProperty("stub.data", "stubs/stubserver/data"));
    private static HttpServer server;
    private static JSONObject data;
    private static final Map<String, Integer> transactions = new HashMap<>();
    private static final Set<Integer> paid = new HashSet<>();

    public static void main(String[] args) throws Exception {
        System.out.println("stub server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8098));
    }

    /** Starts the server once on 127.0.0.1 (port 0: any free one), reloads its data, returns its address. */
    public static synchronized String start(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(DATA, "data.json").toPath()), StandardCharsets.UTF_8));
        transactions.clear();
        paid.clear();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", StubServer::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The payment: only a test calls this, to mark a transaction paid. */
    public static synchronized void markPaid(int transactionId) {
        paid.add(transactionId);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) form.putAll(parseForm(query));
        try {
            String answer = answer(name, form);
            if (answer != null) {
                send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8), name.endsWith("pay.php") || name.endsWith("verify.php") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
                return;
            }
            File file = file(name);
            if (file != null) {
                send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
            } else {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        } catch (JSONException e) {
            send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static String answer(String name, Map<String, String> form) throws JSONException {
        switch (name) {
            case "get_dashboard.php": {
                JSONArray page = new JSONArray();
                for (JSONObject post : page(posts(form.get("cat_id"), null, false), form.get("page"))) {
                    page.put(new JSONObject().put("post_id", post.getString("id")).put("post_content", fileUrl(post))
                            .put("like", String.valueOf(post.getInt("like"))).put("post_title", post.getString("title"))
                            .put("composer", post.getString("composer")));
                }
                return page.toString();
            }
            case "popular_cat.php":
                return wrapped(page(posts("", null, true), form.get("page")));
            case "search_android.php":
                return wrapped(page(posts("", form.get("query"), false), form.get("page")));
            case "GetCatgory.php":
                return categories();
            case "likes.php":
                for (JSONObject post : posts("", null, false)) {
                    if (post.getString("id").equals(form.get("post_id"))) {
                        post.put("like", post.getInt("like") + 1);
                        return "OK";
                    }
                }
                return "failed";
            case "get_agahi.php":
                return ad(form.get("package"), form.get("ad_type"));
            case "agahi_viewed.php": {
                JSONArray ads = data.getJSONArray("ads");
                for (int i = 0; i < ads.length(); i++) {
                    if (ads.getJSONObject(i).getString("id").equals(form.get("ad_id"))) return new JSONObject().put("status", "OK").toString();
                }
                return new JSONObject().put("status", "failed").toString();
            }
            case "json_update.php": {
                JSONArray answer = new JSONArray();
                JSONArray versions = data.getJSONArray("versions");
                for (int i = 0; i < versions.length(); i++) {
                    JSONObject v = versions.getJSONObject(i);
                    if (v.getString("code_name").equals(form.get("t"))) {
                        answer.put(new JSONObject().put("version_code", v.getInt("version_code")).put("version_name", v.getString("version_name"))
                                .put("description", v.getString("description")).put("is_forced", v.getInt("is_forced"))
                                .put("download_link", "https://www.updates.example/developer/" + v.getString("file")));
                    }
                }
                return answer.toString();
            }
            case "product_info.php": {
                JSONObject product = product(form.get("app_code"));
                return product == null ? new JSONObject().put("status", "transaction_failed").toString() : product.toString();
            }
            case "purchase_status.php": {
                if (product(form.get("app_code")) == null) return new JSONObject().put("status", "transaction_failed").toString();
                String key = form.get("app_code") + "|" + form.get("app_code_parent") + "|" + form.get("imei");
                if (!transactions.containsKey(key)) transactions.put(key, 1000 + transactions.size() + 1);
                int id = transactions.get(key);
                return paid.contains(id) ? new JSONObject().put("status", "purchased").put("pref", "REF-" + id).toString()
                        : new JSONObject().put("status", "transaction_created").put("transaction_id", id).toString();
            }
            case "pay.php":
                return "<html><body>پرداخت تراکنش " + form.get("t") + " برای " + form.get("mobile") + "</body></html>";
            case "verify.php":
                return "<html><body>بررسی پرداخت</body></html>";
        }
        return null;
    }

    /** Posts of a category ("" or null: all), whose title holds the query when one is given, by like count when asked. */
    private static List<JSONObject> posts(String category, String query, boolean byLikes) throws JSONException {
        List<JSONObject> posts = new ArrayList<>();
        JSONArray all = data.getJSONArray("posts");
        for (int i = 0; i < all.length(); i++) {
            JSONObject post = all.getJSONObject(i);
            boolean inCategory = category == null || category.isEmpty() || post.getString("cat").equals(category);
            if (inCategory && (query == null || post.getString("title").contains(query))) posts.add(post);
        }
        if (byLikes) posts.sort((a, b) -> b.optInt("like") - a.optInt("like"));
        return posts;
    }

    /** One page: "" or 1 is the first. */
    private static List<JSONObject> page(List<JSONObject> posts, String page) {
        int number = page == null || page.isEmpty() ? 1 : Integer.parseInt(page);
        int from = Math.min(posts.size(), (number - 1) * PAGE_SIZE);
        return posts.subList(from, Math.min(posts.size(), from + PAGE_SIZE));
    }

    private static String fileUrl(JSONObject post) throws JSONException {
        return "http://tones.example/files/" + post.getString("file");
    }

    /** ID, post_title and the url in the post_content wrapper [audio mp3="…"][/audio]. */
    private static String wrapped(List<JSONObject> posts) throws JSONException {
        JSONArray answer = new JSONArray();
        for (JSONObject post : posts) {
            answer.put(new JSONObject().put("ID", post.getString("id")).put("post_title", post.getString("title"))
                    .put("post_content", "[audio mp3=\"" + fileUrl(post) + "\"][/audio]"));
        }
        return answer.toString();
    }

    /** "Group&label::key::image,…#Group2&…" */
    private static String categories() throws JSONException {
        StringBuilder answer = new StringBuilder();
        JSONArray groups = data.getJSONArray("categories");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            answer.append(i > 0 ? "#" : "").append(group.getString("group")).append('&');
            JSONArray items = group.getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.getJSONObject(j);
                answer.append(j > 0 ? "," : "").append(item.getString("label")).append("::").append(item.getString("key"))
                        .append("::http://media-host.example/images/").append(item.getString("image"));
            }
        }
        return answer.toString();
    }

    private static String ad(String packageName, String adType) throws JSONException {
        JSONArray ads = data.getJSONArray("ads");
        JSONObject found = null;
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (ad.getString("package").equals(packageName) && (found == null || ad.getString("ad_type").equals(adType))) found = ad;
        }
        if (found == null) return new JSONObject().put("ad_type", "disable").toString();
        return new JSONObject().put("ad_type", found.getString("ad_type")).put("ad_id", found.getString("id"))
                .put("ad_info", found.getJSONObject("ad_info")).toString();
    }

    private static JSONObject product(String appCode) throws JSONException {
        JSONArray products = data.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("app_code").equals(appCode)) return products.getJSONObject(i);
        }
        return null;
    }

    /** A file of data/ by name; a post's mp3 is the one sound file, "" the category title image. */
    private static File file(String name) throws JSONException {
        for (JSONObject post : posts("", null, false)) {
            if (post.getString("file").equals(name)) return new File(DATA, "tone.mp3");
        }
        File file = new File(DATA, name);
        return file.isFile() && !name.equals("data.json") && !name.equals("tone.mp3") ? file : null;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
