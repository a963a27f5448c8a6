// Stand-in for the file downloader's task: one url written to one path, its listener's callbacks
// run on the main thread.
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class BaseDownloadTask {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private String path;
    private FileDownloadLargeFileListener listener;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadLargeFileListener listener) {
        this.listener = listener;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public int start() {
        final BaseDownloadTask task = this;
        post(new Runnable() { public void run() { listener.pending(task, 0L, 0L); } });
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(path);
                File part = new File(path + ".temp");
                try (okhttp3.Response response = new a.w().get(url)) {
                    if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
                    final long total = response.body().contentLength();
                    final String etag = response.header("ETag");
                    // The download always starts at byte 0 and reports isContinue as false, where
                    // the library resumes a partial path + ".temp" file with a range request.
                    post(new Runnable() { public void run() { listener.started(task); listener.connected(task, etag, false, 0L, total); } });
                    target.getParentFile().mkdirs();
                    long soFar = 0;
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            soFar += n;
                            final long done = soFar;
                            // A progress callback is posted for every buffer read, where the
                            // library limits how often progress is called.
                            post(new Runnable() { public void run() { listener.progress(task, done, total); } });
                        }
                    }
                    if (!part.renameTo(target)) throw new java.io.IOException("cannot write " + path);
                    post(new Runnable() { public void run() { listener.completed(task); } });
                } catch (final Exception e) {
                    part.delete();
                    post(new Runnable() { public void run() { listener.error(task, e); } });
                }
            }
        }).start();
        // The id is url.hashCode(), so tasks for one url share it whatever their path; the
        // library's id also depends on the path.
        return url.hashCode();
    }

    private static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
