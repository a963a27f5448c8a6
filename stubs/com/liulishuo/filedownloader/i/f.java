// Stand-in for the obfuscated download utilities com.liulishuo.filedownloader.i.f: c() is the
// default save folder, the public Download folder of external storage.
package com.liulishuo.filedownloader.i;

import android.os.Environment;

public class f {

    public static String c() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    }
}
