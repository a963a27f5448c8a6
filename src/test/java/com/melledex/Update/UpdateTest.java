/*
 * Tests the update flow. UpdateService gets the app code name and the current version code, and it
 * starts ActivityUpdate only when the server offers something newer. ActivityUpdate shows the
 * change notes and hides the negative button when the update is forced. It downloads from its link
 * while showing byte progress, then hands the saved apk to the installer. A failed download ends
 * with a toast instead. The tests change extras on the started intent to steer these branches.
 */
package com.melledex.Update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ellatro.ringtone98.AppTestBase;
import com.melledex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTestBase {

    private static Intent check(int currentVersion) {
        Application app = RuntimeEnvironment.getApplication();
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        // onHandleIntent is called directly, so the check has finished by the time the started
        // activity is read.
        service.onHandleIntent(new Intent().putExtra("APP_CODE_NAME", "ringtone98").putExtra("CURRENT_VERSION_CODE", currentVersion));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aNewerVersionOpensTheUpdateWhichDownloadsAndHandsTheApkToTheInstaller() throws Exception {
        // Version 1 is lower than the offered version, so the update activity is started.
        // theSameVersionOpensNothing shows that version 2 starts nothing.
        Intent opened = check(1);
        assertEquals(ActivityUpdate.class.getName(), opened.getComponent().getClassName());
        // A forced update hides the negative button, so the dialog cannot be declined.
        opened.putExtra("INTENT_UPDATE_IS_FORCED", 1);
        ActivityUpdate update = Robolectric.buildActivity(ActivityUpdate.class, opened).setup().get();
        assertEquals("رفع اشکال‌ها و دسته‌بندی‌های تازه", ((TextView) update.findViewById(R.id.tv_dialog_description)).getText().toString());
        assertEquals(View.GONE, update.findViewById(R.id.tv_dialog_negative).getVisibility());

        update.findViewById(R.id.tv_dialog_positive).performClick();
        // The activity finishes once the download is done and the installer has been started.
        waitUntil(update::isFinishing);
        // The progress text shows downloaded and total bytes in the form "<n> B/<n> B".
        assertTrue(((TextView) update.findViewById(R.id.tv_percent)).getText().toString().matches("\\d+ B/\\d+ B"));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/ringtone98-1.1.apk"));
    }

    @Test
    public void theSameVersionOpensNothing() {
        // A version equal to the offered one starts nothing.
        assertNull(check(2));
    }

    @Test
    public void aFailedDownloadToasts() throws Exception {
        // A link to a missing file makes the download fail. The update is not forced here, so the
        // negative button stays visible.
        Intent opened = check(1).putExtra("INTENT_UPDATE_DL_LINK", "https://www.updates.example/developer/missing.apk");
        ActivityUpdate update = Robolectric.buildActivity(ActivityUpdate.class, opened).setup().get();
        assertEquals(View.VISIBLE, update.findViewById(R.id.tv_dialog_negative).getVisibility());
        update.findViewById(R.id.tv_dialog_positive).performClick();
        waitUntil(() -> "خطایی در دانلود رخ داد".equals(ShadowToast.getTextOfLatestToast()));
    }
}
