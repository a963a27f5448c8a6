/*
 * Shows an ad of the "app_with_detail" kind from a JSON string passed in the launching intent. The
 * cover, icon, header, details and button label come from the "ad_info" object, and the ad id and
 * web url are kept for the button. onCreate binds the views, attaches the listeners, fills the
 * views from the JSON and starts a five second countdown. The back key is refused until that
 * countdown ends, while the close layout finishes the activity at once. Tapping the button hands
 * the ad id and url to AdApi.AdViewTask, which reports the view, opens the url and then finishes
 * this activity.
 */
package com.melledex.Avazegar;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.melledex.AppUtil;
import com.melledex.R;
import com.melledex.Views.AATextView;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAdsAppWithDetail extends AppCompatActivity {

    ImageView ivCover, ivIcon;

    AATextView tvHeader, tvDetails, tvButton, tvTimer;

    ViewSwitcher viewSwitcher;

    LinearLayout closeAdLayout;

    ProgressBar progressBar;

    String webUrl;

    String adId;

    boolean timerFinished = false;

    /**
     * Last value from onTick. It stays 0 until the first tick, so a back press before then reports
     * 0 seconds.
     */
    long remainingMillis = 0;

    /**
     * parse json and set views data
     *
     * @param jsonString json response from server
     */
    void populateAd(String jsonString) {
        // Bad JSON or any missing key throws into the catch and stops filling at that point, so
        // values set before it stay and later ones stay empty. adId is read first, so webUrl can
        // still be null when the button is pressed.
        try {
            JSONObject jsonResponse = new JSONObject(jsonString);

            // set ad id
            adId = jsonResponse.getString("ad_id");

            // The cover path is BASE_URL_IMAGES, then the density folder from
            // AdApi.getDensityFolder, then the "cover" name. The "icon" value is loaded as given,
            // so it has to be a full url.
            JSONObject adInfo = jsonResponse.getJSONObject("ad_info");

            // set cover
            Picasso.with(this)
                    .load(AdApi.BASE_URL_IMAGES + AdApi.getDensityFolder(this) + adInfo.getString
                            ("cover"))
                    .into(ivCover);

            // set icon
            Picasso.with(this)
                    .load(adInfo.getString("icon"))
                    .into(ivIcon);

            // check if icon should be in the left side or right side
            switch (adInfo.getString("icon_gravity")) {
                // The cast needs ivIcon's parent to be a CoordinatorLayout, and the params object
                // is changed in place. Any value other than "left" or "right" keeps the gravity
                // set in the layout.
                case "left":

                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ivIcon.getLayoutParams();
                    params.gravity = Gravity.BOTTOM | Gravity.LEFT;

                    break;

                case "right":
                    params = (CoordinatorLayout.LayoutParams) ivIcon.getLayoutParams();
                    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;

                    break;

            }

            // set header text
            tvHeader.setText(adInfo.getString("header"));

            // set details
            tvDetails.setText(adInfo.getString("details"));

            // set button type
            tvButton.setText(adInfo.getString("button_type"));

            // store web url for later
            webUrl = adInfo.getString("web_url");

        } catch (JSONException e) {
            // Errors are only printed, so the activity stays open with whatever was filled before
            // the failure.
            e.printStackTrace();
        }
    }

    /**
     * bind views
     */
    void bindViews() {
        // Must run after setContentView and before setListeners and populateAd, which both use
        // these fields.
        tvHeader = (AATextView) findViewById(R.id.tv_header);
        tvDetails = (AATextView) findViewById(R.id.tv_details);
        tvButton = (AATextView) findViewById(R.id.tv_btn);
        tvTimer = (AATextView) findViewById(R.id.tv_timer);

        viewSwitcher = (ViewSwitcher) findViewById(R.id.vs);

        closeAdLayout = (LinearLayout) findViewById(R.id.ll_close_ad);

        ivCover = (ImageView) findViewById(R.id.iv_cover);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);

        progressBar = (ProgressBar) findViewById(R.id.progress);

    }

    /**
     * set listeners
     */
    void setListeners() {
        // open the link to the web
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adId and webUrl are read at click time, so the task uses whatever populateAd
                // stored. The task finishes this activity when it is done.
                new AdApi.AdViewTask(adId, webUrl, progressBar, ActivityAdsAppWithDetail.this)
                        .execute();
            }
        });

        // close ad
        closeAdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through this layout does not check timerFinished, unlike the back key.
                finish();
            }
        });
    }

    /**
     * start wait time
     */
    void startCountdown() {
        // Runs for 5000 ms with a tick every 1000 ms. Each tick shows the whole seconds left by
        // integer division, e.g. 3700 ms shows 3.
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                tvTimer.setText((millisUntilFinished / 1000) + " ثانیه");
            }

            @Override
            public void onFinish() {
                // Advances the switcher to its next child once, then lets onBackPressed pass
                // through.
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
        // Before the countdown ends, a back press shows a toast with remainingMillis in whole
        // seconds instead of closing.
        if (timerFinished) {
            super.onBackPressed();
        } else {
            AppUtil.showShortToast((remainingMillis / 1000) + " ثانیه دیگر صبر کنید", this, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ads_app_with_detail);

        bindViews();

        setListeners();

        // get ad info json
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no ad to show, so the activity closes without starting the
        // countdown.
        if (bundle != null) {
            populateAd(bundle.getString(AdService.INTENT_AD_JSON));

            // start the countdown
            startCountdown();
        } else {
            finish();
        }
    }

}
