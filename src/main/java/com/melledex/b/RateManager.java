/*
 * Decides on each call whether to ask the user to rate the app, and sends them to a store if they
 * agree. A call counter and two store-clicked flags persist in the default shared preferences. The
 * dialog appears only on due counts, and only while the flag for the chosen store is false.
 * ConfirmDialog calls back into bindButtons. Its positive handler records the click and opens
 * Bazaar or Google Play; its negative handler reports onDismissed.
 */
package com.melledex.b;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.melledex.AppUtil;
import com.melledex.a.ConfirmDialog;

public class RateManager implements ConfirmDialog.ConfirmCallback {

    public interface RateCallback {
        void onDismissed();
    }

    private final String googlePlayKey = "IS_GOOGLE_PLAY_CLICKED";
    private final String bazaarKey = "IS_BAZAAR_CLICKED";
    private final String starCounterKey = "STAR_COUNTER";

    Activity activity;
    ConfirmDialog confirmDialog;
    String title;

    private RateCallback listener;
    private int threshold;
    boolean bazaarInstalled = false;
    private String description;
    private String positiveText;
    private String negativeText;
    private PreferenceStore prefs;


    public RateManager(RateCallback listener, int threshold, Activity activity, String title, String description, String positiveText, String negativeText) {
        this.activity = activity;
        this.threshold = threshold;
        this.title = title;
        this.description = description;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.listener = listener;
    }

    private void openGooglePlay() {
        Uri uri = Uri.parse("market://details?id=" + AppUtil.getPackageName(activity));
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_DOCUMENT exists only from API 21, so older devices get just the
        // no-history and multiple-task flags.
        if (Build.VERSION.SDK_INT >= 21)
            goMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        else goMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // If no app handles the market scheme, the same listing opens as a web URL instead.
        try {
            activity.startActivity(goMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + AppUtil.getPackageName(activity))));
        }
    }

    /**
     * The intent is restricted to the Bazaar package; if it cannot be started, the Google Play
     * path is used.
     */
    private void openBazaar() {
        Intent intents = new Intent(Intent.ACTION_EDIT);
        intents.setData(Uri.parse("bazaar://details?id=" + AppUtil.getPackageName(activity)));
        intents.setPackage("com.farsitel.bazaar");
        try {
            activity.startActivity(intents);
        } catch (ActivityNotFoundException e) {
            openGooglePlay();
        }
    }

    /**
     * This must run before any button is tapped, because it creates the prefs that the click
     * handlers use. The counter is read before it is increased, so the due check uses the old
     * value. With a threshold of 3, the dialog is due at counts 3, 5, 10, 15 and so on, but not at
     * 4 or 6.
     */
    public void showRatingDialog() {
        confirmDialog = new ConfirmDialog(this, activity, activity, title, description, positiveText, negativeText, 1);
        prefs = new PreferenceStore(activity);

        boolean isBazaarClicked = prefs.getBoolean(bazaarKey, false);
        boolean isGooglePlayClicked = prefs.getBoolean(googlePlayKey, false);
        int starCounter = prefs.getInt(starCounterKey);
        Log.d("rating_tag", "show_dialog: " + starCounter);
        prefs.putInt(starCounterKey, starCounter + 1);

        try {
            // The store is chosen from AppUtil.isBetaVersion applied to this app's own package
            // info. If the lookup fails, the catch runs and the call counts as dismissed.
            bazaarInstalled = AppUtil.isBetaVersion(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0));
            // Once the chosen store's clicked flag is true, the dialog stops appearing. Every call
            // that shows nothing still reports onDismissed.
            boolean showRateitDialog = bazaarInstalled & !isBazaarClicked;
            // the dialog is due when the counter hits the threshold and on every fifth count after it
            if (((starCounter >= threshold & starCounter % 5 == 0) | starCounter == threshold) & showRateitDialog)
                confirmDialog.show();

            else if (((starCounter >= threshold & starCounter % 5 == 0) | starCounter == threshold) & !bazaarInstalled & !isGooglePlayClicked)
                confirmDialog.show();
            else listener.onDismissed();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            listener.onDismissed();
        }
    }

    @Override
    public void bindButtons(View positiveButton, View negativeButton, int clickCode) {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                if (bazaarInstalled) {
                    prefs.putBoolean(bazaarKey, true);
                    openBazaar();
                } else {
                    prefs.putBoolean(googlePlayKey, true);
                    openGooglePlay();
                }
            }
        });
        // Only this handler reports onDismissed; the positive handler does not call it.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                listener.onDismissed();
            }
        });
    }
}
