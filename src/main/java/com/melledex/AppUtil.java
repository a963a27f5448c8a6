package com.melledex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

/**
 * Small static helpers shared by the library's screens and the app.
 */
public class AppUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static void showError(String text, Context context, Activity activity) {
        showToast(text, context, activity, Toast.LENGTH_LONG);
    }

    public static void showWarning(String text, Context context, Activity activity) {
        showToast(text, context, activity, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String text, Context context, Activity activity) {
        showToast(text, context, activity, Toast.LENGTH_LONG);
    }

    public static void showShortToast(String text, Context context, Activity activity) {
        showToast(text, context, activity, Toast.LENGTH_SHORT);
    }

    private static void showToast(final String text, final Context context, Activity activity, final int length) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, length).show();
            }
        });
    }

    public static String getPackageName(Activity activity) {
        return activity.getPackageName();
    }

    /** A version whose name says beta. */
    public static boolean isBetaVersion(PackageInfo packageInfo) {
        return packageInfo.versionName != null && packageInfo.versionName.toLowerCase(Locale.US).contains("beta");
    }

    /** Example: 1536 gives "1.5 KB" with si, "1.5 KiB" without. */
    public static String formatFileSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = "KMGTPE".charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    /** The last segment of a url: ".../app-2.apk" gives "app-2.apk". */
    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** Hands the APK to the system installer. */
    public static void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        android.app.AppGlobals.getInitialApplication().startActivity(intent);
    }

    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Groups thousands: "1250000" gives "1,250,000". */
    public static String formatNumber(String digits) {
        return String.format(Locale.US, "%,d", Long.parseLong(digits));
    }

    public static String removeLastChar(String text) {
        return text.substring(0, text.length() - 1);
    }
}
