/*
 * Talks to the ad server and turns its answers into screen actions. fetchAd and markViewed each
 * build a request to a script under BASE_URL with named fields, and they return a string that
 * callers parse as JSON. getDensityFolder picks the image folder used for cover urls. AdViewTask
 * runs markViewed off the main thread and maps the JSON "status" to a local code. Back on the main
 * thread, it opens the ad url only when the server answered "OK", and in every case it then
 * finishes the activity it was given.
 */
package com.melledex.Avazegar;

import a.q;
import a.w;
import a.z;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdApi {

    public static final String BASE_URL = "http://www.ads.example/agahi/";

    public static final String BASE_URL_IMAGES = "http://www.ads.example/agahi/assets/";

    /**
     * Maps the exact display density to a folder name with a slash on both sides. 0.75 and 1.0
     * give "/mdpi/", 1.5 gives "/hdpi/" and 2.0 gives "/xhdpi/". 3.0 or any other value, e.g.
     * 2.625 or 4.0, gives "/xxhdpi/".
     */
    public static String getDensityFolder(Context context) {
        String folderAddress = "";
        float density = context.getResources().getDisplayMetrics().density;

        if (density == 0.75) {
            folderAddress = "/mdpi/";
        } else if (density == 1.0) {
            folderAddress = "/mdpi/";
        } else if (density == 1.5) {
            folderAddress = "/hdpi/";
        } else if (density == 2.0) {
            folderAddress = "/xhdpi/";
        } else if (density == 3.0) {
            folderAddress = "/xxhdpi/";
        } else {
            folderAddress = "/xxhdpi/";
        }

        return folderAddress;
    }

    /**
     * reports to the ad server that the ad was viewed
     *
     * @return raw json response from server
     */
    public static String markViewed(String adId) throws IOException {
        // The request carries only "ad_id" to the agahi_viewed.php script. An IOException goes to
        // the caller, and AdViewTask maps it to statusError.
        w httpClient = new w();
        q body = new q.a_2()
                .a("ad_id", adId)
                .a();

        z.a_2 requestBuilder = new z.a_2();
        z request = requestBuilder
                .a(BASE_URL + "agahi_viewed.php")
                .a(body)
                .a();

        return httpClient.a(request).a().e().d();
    }

    /**
     * fetch ad for this app type and this package from server
     *
     * @param packageName name of the app
     * @param appType     ad type requested by the app
     * @return raw json response from server
     */
    public static String fetchAd(String packageName, String appType) throws IOException {

        // The request carries the requested "ad_type" and the app's "package". AdService reads
        // "ad_type" again from the answer to choose which activity to start.
        w httpClient = new w();
        q body = new q.a_2()
                .a("ad_type", appType)
                .a("package", packageName)
                .a();

        z.a_2 requestBuilder = new z.a_2();
        z request = requestBuilder
                .a(BASE_URL + "get_agahi.php")
                .a(body)
                .a();

        return httpClient.a(request).a().e().d();
    }

    /**
     * Holds the activity and its progress bar for the whole request. onPreExecute shows the bar,
     * doInBackground reports the view, and onPostExecute acts on the mapped code.
     */
    public static class AdViewTask extends AsyncTask<Void, Void, Integer> {

        // check response status code
        final int statusOk = 10;

        final int statusFailed = 11;

        final int statusError = 12;

        String adId, url;

        ProgressBar progressBar;

        Activity activity;

        /**
         * class constructor
         *
         * @param adId   ad id of the ad
         * @param url    url that should execute if the view was ok
         */
        public AdViewTask(String adId, String url,
                          ProgressBar progressBar,
                          Activity activity) {
            this.adId = adId;
            this.url = url;
            this.progressBar = progressBar;
            this.activity = activity;
        }

        /**
         * mark the ad as viewed and map the response status
         */
        @Override
        protected Integer doInBackground(Void... params) {
            // Stays null when "status" is neither "OK" nor "failed", e.g. "pending". onPostExecute
            // then does nothing except finish the activity.
            Integer status = null;

            try {
                // make direct call to server and parse response
                String string = markViewed(adId);
                JSONObject jsonObject = new JSONObject(string);

                // parse res
                String responseStatus = jsonObject.getString("status");

                switch (responseStatus) {
                    case "OK":
                        status = statusOk;
                        break;

                    case "failed":
                        status = statusFailed;
                        break;
                }

            } catch (SocketTimeoutException e) {
                // A timeout is a kind of IOException, and both catches give statusError, so a
                // network or parse failure never opens the url.
                e.printStackTrace();
                status = statusError;
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                status = statusError;
            }

            return status;
        }

        /**
         * based on the response open the url
         */
        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);

            // an unknown response status leaves status null
            if (status != null) {
                // Only statusOk opens the url; the other codes and null just lead to finish.
                switch (status) {
                    // everything was ok, continue with the url query
                    case statusOk:

                        try {
                            // If no installed app handles the view intent for this url,
                            // startActivity throws, and the activity is still finished.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            activity.startActivity(intent);
                            activity.finish();
                        } catch (ActivityNotFoundException e) {
                            activity.finish();
                            e.printStackTrace();
                        }

                        break;

                    case statusFailed:
                        activity.finish();
                        break;

                    case statusError:
                        activity.finish();

                        break;
                }
            }

            // Runs after every branch, so the activity is always finished once the task completes,
            // including the null case.
            activity.finish();
        }

        /**
         * when we are fetching data show progress bar
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before doInBackground, so the bar is visible while the
            // request is in flight.
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
