/*
 * Tests the ad flow. AdService is given a package name and an ad type, and it starts the matching
 * ad activity with the ad's JSON in the intent. The tests then build that activity from the same
 * intent. The fullscreen banner refuses back presses during a countdown, flips its ViewSwitcher,
 * and on click reports the click before opening the landing page and finishing. The
 * app-with-detail ad shows its texts and icon and finishes without opening anything when the click
 * report fails.
 */
package com.melledex.Avazegar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ellatro.ringtone98.AppTestBase;
import com.melledex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestBase {

    /** Runs AdService as its caller starts it and returns the activity it opened, or null. */
    private static Intent serve(String packageName, String adType) {
        Application app = RuntimeEnvironment.getApplication();
        // Only onHandleIntent is called, directly, so the work runs on the test thread and any
        // started activity can be read as soon as it returns.
        AdService service = Robolectric.buildService(AdService.class).create().get();
        service.onHandleIntent(new Intent(app, AdService.class).setAction("com.avazegar.action.RUN")
                .putExtra(AdService.INTENT_PACKAGE, packageName).putExtra(AdService.INTENT_AD_TYPE, adType));
        // This returns null when nothing was started, which aDisabledAnswerOpensNothing relies on.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theFullscreenBannerShowsCountsDownThenReportsTheClickAndOpensTheLink() throws Exception {
        Intent opened = serve("com.ellatro.ringtone98", "banner_full_screen");
        assertEquals(ActivityAdsFullscreenBanner.class.getName(), opened.getComponent().getClassName());
        ActivityAdsFullscreenBanner ad = Robolectric.buildActivity(ActivityAdsFullscreenBanner.class, opened).setup().get();
        ImageView image = ad.findViewById(R.id.iv);
        waitUntil(() -> image.getDrawable() != null);

        // A back press during the countdown is refused with a toast about the seconds left, and
        // the activity stays open.
        ad.onBackPressed();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("ثانیه دیگر صبر کنید"));
        assertFalse(ad.isFinishing());
        // Six seconds of main-looper time run the countdown out, after which the switcher shows
        // its second child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, ((ViewSwitcher) ad.findViewById(R.id.vs)).getDisplayedChild());

        // After the countdown a click on the image reports the click, opens the landing address
        // and finishes the ad.
        image.performClick();
        idle();
        assertEquals("http://www.ads.example/landing", shadowOf(ad).getNextStartedActivity().getDataString());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void theAppAdShowsItsTextsAndIconSideAndClosesOnAFailedReport() throws Exception {
        Intent opened = serve("com.ellatro.ringtone98", "app_with_detail");
        assertEquals(ActivityAdsAppWithDetail.class.getName(), opened.getComponent().getClassName());
        // Changing ad_id from 8 to 99 makes the click report fail, which drives the failure path:
        // nothing opens and the ad finishes.
        opened.putExtra(AdService.INTENT_AD_JSON, opened.getStringExtra(AdService.INTENT_AD_JSON).replace("\"ad_id\":\"8\"", "\"ad_id\":\"99\""));
        Activity ad = Robolectric.buildActivity(ActivityAdsAppWithDetail.class, opened).setup().get();
        assertEquals("برنامه آهنگ‌ساز", ((TextView) ad.findViewById(R.id.tv_header)).getText().toString());
        assertEquals("نصب", ((TextView) ad.findViewById(R.id.tv_btn)).getText().toString());
        ImageView cover = ad.findViewById(R.id.iv_cover), icon = ad.findViewById(R.id.iv_icon);
        // This ad anchors its icon at the bottom-left of the CoordinatorLayout.
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, ((CoordinatorLayout.LayoutParams) icon.getLayoutParams()).gravity);
        waitUntil(() -> cover.getDrawable() != null && icon.getDrawable() != null);

        ad.findViewById(R.id.tv_btn).performClick();
        idle();
        assertNull(shadowOf(ad).getNextStartedActivity());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void aDisabledAnswerOpensNothing() {
        // For an unknown package the answer is disabled, so no activity is started.
        assertNull(serve("com.example.unknown", "banner_full_screen"));
    }
}
