/*
 * Tests three helpers on one plain Activity. RateManager decides from a count whether to show a
 * rating dialog, and runs its callback when it does not or when the dialog is declined. AATextView
 * and AAEditText take a cached typeface chosen by their language and style attributes.
 * PreferenceStore keeps key-value preferences with defaults and refuses null keys and values. The
 * dismissed list records the count of every manager whose callback ran, so a count missing from it
 * means the dialog was shown.
 */
package com.melledex.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.AttributeSet;

import com.melledex.R;
import com.melledex.Views.AAEditText;
import com.melledex.Views.AATextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RatingFontsPrefsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> dismissed = new ArrayList<>();

    private RateManager rate(int count) {
        // The callback records its own count, and 3 is the threshold passed to RateManager.
        return new RateManager(() -> dismissed.add(count), 3, activity, "t", "d", "yes", "no");
    }

    private void answer(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void theDialogShowsAtTheThresholdAndEveryFifthCountAfter() {
        for (int count = 0; count <= 15; count++) {
            rate(count).showRatingDialog();
        }
        List<Integer> shown = new ArrayList<>();
        for (int count = 0; count <= 15; count++) if (!dismissed.contains(count)) shown.add(count);
        // Worked example: the dialog shows at 3 and then at 5, 10 and 15. Every other count from 0
        // to 15 runs the callback, including 0, which is below the threshold.
        assertEquals(List.of(3, 5, 10, 15), shown);

        // Declining the dialog that is still open, from count 15, runs the callback too.
        answer(R.id.tv_dialog_negative);
        assertTrue(dismissed.contains(15));
    }

    @Test
    public void yesOpensPlayAndIsRemembered() {
        new PreferenceStore(activity).putInt("STAR_COUNTER", 3);
        rate(3).showRatingDialog();
        // A yes is remembered. At count 5 the dialog is not shown and the callback runs, and the
        // yes itself never added anything to dismissed.
        answer(R.id.tv_dialog_positive);
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        new PreferenceStore(activity).putInt("STAR_COUNTER", 5);
        rate(5).showRatingDialog();
        assertEquals(List.of(5), dismissed);
    }

    @Test
    public void aBetaVersionOpensBazaarFallingBackToPlaysWebAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A version name containing "beta" makes a yes take a different store route. Turning on
        // checkActivities means a start succeeds only for a resolvable intent, and the Play web
        // address registered below is the one that resolves.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0-beta";
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);

        new PreferenceStore(activity).putInt("STAR_COUNTER", 3);
        rate(3).showRatingDialog();
        answer(R.id.tv_dialog_positive);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // The click is saved under IS_BAZAAR_CLICKED, and that also keeps the dialog from showing
        // at count 5.
        assertTrue(new PreferenceStore(activity).getBoolean("IS_BAZAAR_CLICKED", false));
        new PreferenceStore(activity).putInt("STAR_COUNTER", 5);
        rate(5).showRatingDialog();
        assertEquals(List.of(5), dismissed);
    }

    @Test
    public void theViewsTakeTheFontTheirLanguageAndStyleName() {
        // Language "en" with style "bold" maps to roboto_bold, "pe" with "lightfa" maps to
        // yekan_light_fa, and no attributes gives yekan_medium. assertSame shows FontCache returns
        // one Typeface instance per file name.
        AttributeSet boldEnglish = Robolectric.buildAttributeSet().addAttribute(R.attr.language, "en").addAttribute(R.attr.style, "bold").build();
        assertSame(FontCache.loadTypeface(activity, "roboto_bold.ttf"), new AATextView(activity, boldEnglish).getTypeface());
        AttributeSet lightPersian = Robolectric.buildAttributeSet().addAttribute(R.attr.language, "pe").addAttribute(R.attr.style, "lightfa").build();
        assertSame(FontCache.loadTypeface(activity, "yekan_light_fa.ttf"), new AAEditText(activity, lightPersian).getTypeface());
        assertSame(FontCache.loadTypeface(activity, "yekan_medium.ttf"), new AATextView(activity).getTypeface());
    }

    @Test
    public void preferencesKeepValuesAndRefuseNullKeysAndValues() {
        PreferenceStore prefs = new PreferenceStore(activity);
        // A missing int reads as 0 and a missing string as "", and getBoolean returns the default
        // it is given.
        assertEquals(0, prefs.getInt("missing"));
        prefs.putInt("n", 4);
        prefs.putString("s", "v");
        prefs.putBoolean("b", true);
        assertEquals(4, prefs.getInt("n"));
        assertEquals("v", prefs.getStringOrEmpty("s"));
        assertEquals("", prefs.getStringOrEmpty("missing"));
        assertTrue(prefs.getBoolean("b", false));
        // Each null key or null value throws NullPointerException, and the check after the loop
        // shows the value stored earlier under "s" is kept.
        for (Runnable refused : new Runnable[]{() -> prefs.putInt(null, 1), () -> prefs.putString("s", null), () -> prefs.putBoolean(null, true)}) {
            try {
                refused.run();
                fail();
            } catch (NullPointerException expected) {
                assertNotNull(expected);
            }
        }
        assertEquals("v", prefs.getStringOrEmpty("s"));
    }
}
