// Stand-in for the file downloader's utilities: the default save folder is the public Download
// folder of external storage.
package com.liulishuo.filedownloader.util;

import android.os.Environment;

public class FileDownloadUtils {

    public static String getDefaultSaveRootPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    }
}
