// Stand-in for the file downloader (the library is served only as an AAR that needs its own
// download service): FileDownloader.getImpl().create(url).setPath(path).setListener(listener).start()
// downloads url to path with the HTTP client a.w on a background thread and reports to the listener
// on the main thread.
package com.liulishuo.filedownloader;

public class FileDownloader {

    private static final FileDownloader instance = new FileDownloader();

    public static FileDownloader getImpl() {
        return instance;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }
}
