// Stand-in for the form body a.q and its builder q.a_2; hands the work to OkHttp's FormBody.
package a;

import okhttp3.FormBody;

public class q {

    final FormBody body;

    q(FormBody body) {
        this.body = body;
    }

    public static class a_2 {
        private final FormBody.Builder builder = new FormBody.Builder();

        public a_2 a(String name, String value) {
            builder.add(name, value);
            return this;
        }

        public q a() {
            return new q(builder.build());
        }
    }
}
