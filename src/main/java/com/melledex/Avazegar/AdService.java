/*
 * Runs only for intents with the action "com.avazegar.action.RUN". It takes the package and
 * requested ad type from the extras and asks AdApi.fetchAd for an ad, then reads "ad_type" from
 * the JSON answer to pick a screen. The answer is passed on unchanged as a string under
 * INTENT_AD_JSON, and the chosen activity parses it again. "server_error" and "disable" answers
 * are only logged.
 */
package com.melledex.Avazegar;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This service fetches an ad from the ad server and, if everything was ok, launches the activity
 * matching its type
 */
public class AdService extends IntentService {

    public static final String INTENT_PACKAGE = "INTENT_PACKAGE";

    public static final String INTENT_AD_TYPE = "INTENT_AD_TYPE";

    public static final String INTENT_AD_JSON = "AD_JSON";

    public AdService() {
        super("AdService");
    }

    /**
     * make a connection to server and if everything was ok, starts a new activity and pass the json
     * response to it
     *
     * @param packageName app package name
     * @param adType      ad type, given from application
     */
    private void fetchAndDispatch(String packageName, String adType) {
        try {
            // get ad info
            String jsonResponse = AdApi.fetchAd(packageName, adType);

            // parse the ad json to get ad_type
            JSONObject jsonResponseObject = new JSONObject(jsonResponse);
            String responseAdType = jsonResponseObject.getString("ad_type");

            // Any other value starts nothing, and a missing key throws into the catch. Failures
            // are only logged, so the caller gets no result back.
            switch (responseAdType) {
                case "banner_full_screen":
                    launchFullscreenBanner(jsonResponse);
                    break;

                case "app_with_detail":
                    launchAppWithDetail(jsonResponse);
                    break;

                case "server_error":
                    Log.e("ad_tag", "known error in receiving data");
                    break;

                case "disable":
                    Log.e("ad_tag", "ad is not available for this app");
                    break;
            }

        } catch (IOException | JSONException e) {
            Log.e("ad_tag", "unknown error in receiving data : " + e);
            e.printStackTrace();
        }
    }

    void launchAppWithDetail(String jsonString) {

        Intent appWithDetailIntent = new Intent(this, ActivityAdsAppWithDetail.class);
        // Needed because the activity is started from a service context, which has no task of its
        // own.
        appWithDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The raw response is passed, so each activity reads "ad_id" and "ad_info" itself.
        appWithDetailIntent.putExtra(INTENT_AD_JSON, jsonString);
        startActivity(appWithDetailIntent);
    }

    void launchFullscreenBanner(String jsonString) {

        Intent appWithDetailIntent = new Intent(this, ActivityAdsFullscreenBanner.class);
        appWithDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appWithDetailIntent.putExtra(INTENT_AD_JSON, jsonString);
        startActivity(appWithDetailIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // A null intent or any other action is ignored. Missing extras reach fetchAd as null.
            final String actionRun = "com.avazegar.action.RUN";
            if (actionRun.equals(action)) {
                fetchAndDispatch(intent.getStringExtra(INTENT_PACKAGE),
                        intent.getStringExtra(INTENT_AD_TYPE));
            }
        }
    }


}
