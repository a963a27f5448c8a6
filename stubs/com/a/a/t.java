// Stand-in for the obfuscated image loader com.a.a.t: t.a(context).a(url)[.a(w, h)].a(imageView)
// fetches the image with the HTTP client a.w off the main thread, decodes it, scales it when asked
// and sets it on the view on the main thread. A failed load leaves the view as it was.
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class t {

    private static final t instance = new t();
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final a.w client = new a.w();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static t a(Context context) {
        return instance;
    }

    public Load a(String url) {
        return new Load(url);
    }

    public class Load {
        private final String url;
        private int width, height;

        Load(String url) {
            this.url = url;
        }

        public Load a(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public void a(final ImageView view) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try (okhttp3.Response response = client.get(url)) {
                        byte[] bytes = response.body().bytes();
                        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (decoded == null) return;
                        final Bitmap bitmap = width > 0
                                ? Bitmap.createScaledBitmap(decoded, width, height, true) : decoded;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
