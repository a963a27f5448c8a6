// Stand-in for the file downloader's listener. The task calls pending, started, connected, progress,
// completed and error with long byte counts; paused, warn and the int forms are there for the
// callers that override them.
package com.liulishuo.filedownloader;

/**
 * Every callback is an empty default here, where the library declares the long pending, progress
 * and paused forms and completed, error and warn abstract, so a subclass there must implement
 * them.
 */
public abstract class FileDownloadLargeFileListener {

    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
    }

    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void started(BaseDownloadTask task) {
    }

    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
    }

    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
    }

    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void completed(BaseDownloadTask task) {
    }

    protected void error(BaseDownloadTask task, Throwable e) {
    }

    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
    }

    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    protected void warn(BaseDownloadTask task) {
    }
}
