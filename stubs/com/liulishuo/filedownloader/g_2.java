// Stand-in for the obfuscated download listener com.liulishuo.filedownloader.g_2. The task calls
// a(task, long, long) pending, a(task) started, a(task, etag, ...) connected, b(task, long, long)
// progress, b(task) completed and a(task, Throwable) error; the paused / warn and int forms are
// there for the callers that override them.
package com.liulishuo.filedownloader;

public abstract class g_2 {

    protected void a(a_2 task, long soFarBytes, long totalBytes) {
    }

    protected void a(a_2 task, int soFarBytes, int totalBytes) {
    }

    protected void a(a_2 task) {
    }

    protected void a(a_2 task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
    }

    protected void b(a_2 task, long soFarBytes, long totalBytes) {
    }

    protected void b(a_2 task, int soFarBytes, int totalBytes) {
    }

    protected void b(a_2 task) {
    }

    protected void a(a_2 task, Throwable e) {
    }

    protected void c(a_2 task, long soFarBytes, long totalBytes) {
    }

    protected void c(a_2 task, int soFarBytes, int totalBytes) {
    }

    protected void c(a_2 task) {
    }
}
