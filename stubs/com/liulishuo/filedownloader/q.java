// Stand-in for the obfuscated download manager com.liulishuo.filedownloader.q (the library cannot
// be had under this name): q.a().a(url).a(path).a(listener).c() downloads url to path with the
// HTTP client a.w on a background thread and reports to the listener on the main thread.
package com.liulishuo.filedownloader;

public class q {

    private static final q instance = new q();

    public static q a() {
        return instance;
    }

    public a_2 a(String url) {
        return new a_2(url);
    }
}
