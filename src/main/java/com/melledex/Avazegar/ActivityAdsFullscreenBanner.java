/*
 * Shows a full screen image ad from the JSON string passed in the launching intent. "ad_id" and
 * the "ad_info" image and web url are read once, in onCreate. The whole image is the click target:
 * a tap hands the id and url to AdApi.AdViewTask, which reports the view and opens the url. A five
 * second countdown keeps the back key from closing the ad and then advances the view switcher,
 * while the close layout finishes the activity at any time.
 */
package com.melledex.Avazegar;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.melledex.AppUtil;
import com.melledex.R;
import com.melledex.Views.AATextView;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAdsFullscreenBanner extends AppCompatActivity {

    ImageView adImage;

    ProgressBar progressBar;

    FrameLayout closeLayout;

    AATextView timerText;

    ViewSwitcher viewSwitcher;

    String webUrl;

    String adId;

    /**
     * Starts false by Java default and is set only by the countdown's onFinish.
     */
    boolean timerFinished;

    long remainingMillis = 0;

    /**
     * parse json and set views data
     *
     * @param jsonString json response from server
     */
    void populateAd(String jsonString) {
        // On a JSONException the rest is skipped. A missing "image" leaves the view empty, and a
        // missing "ad_id" or "ad_info" also leaves webUrl null.
        try {
            JSONObject jsonResponse = new JSONObject(jsonString);

            // set ad id
            adId = jsonResponse.getString("ad_id");

            JSONObject adInfo = jsonResponse.getJSONObject("ad_info");

            // set image
            Log.d("ad_tag", "set_data: " + adInfo.getString("image"));

            // The "image" value goes to Picasso unchanged, unlike the detail ad's cover, so it has
            // to be a full url.
            Picasso.with(this)
                    .load(adInfo.getString("image"))
                    .into(adImage);

            // store web url for later
            webUrl = adInfo.getString("web_url");

            Log.d("ad_tag", "set_data: " + webUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * bind views
     */
    void bindViews() {

        adImage = (ImageView) findViewById(R.id.iv);

        progressBar = (ProgressBar) findViewById(R.id.progress);

        closeLayout = (FrameLayout) findViewById(R.id.fl_close);

        viewSwitcher = (ViewSwitcher) findViewById(R.id.vs);

        timerText = (AATextView) findViewById(R.id.tv_timer);

    }

    /**
     * set listeners
     */
    void setListeners() {
        // open the link to the web
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap starts a new task with the current adId and webUrl.
                new AdApi.AdViewTask(adId, webUrl, progressBar, ActivityAdsFullscreenBanner.this)
                        .execute();
            }
        });

        // close ad
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * start wait time
     */
    void startCountdown() {
        // Ticks once per second over five seconds, and the label shows the whole seconds left,
        // e.g. 2400 ms shows 2.
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                timerText.setText((millisUntilFinished / 1000) + " ثانیه");
            }

            @Override
            public void onFinish() {
                viewSwitcher.showNext();
                timerFinished = true;
            }
        }.start();
    }

    /**
     * make user wait
     */
    @Override
    public void onBackPressed() {
        if (timerFinished) {
            super.onBackPressed();
        } else {
            // remainingMillis is 0 until the first tick, so an early press reports 0 seconds.
            AppUtil.showShortToast((remainingMillis / 1000) + " ثانیه دیگر صبر کنید", this, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ads_fullscreen_banner);

        bindViews();

        setListeners();

        // get ad info json
        Bundle bundle = getIntent().getExtras();
        // Missing extras mean there is no ad JSON, so the activity finishes instead of counting
        // down.
        if (bundle != null) {
            populateAd(bundle.getString(AdService.INTENT_AD_JSON));

            // start the countdown
            startCountdown();
        } else {
            finish();
        }
    }
}
