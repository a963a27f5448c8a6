package com.ellatro.ringtone98.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.ellatro.ringtone98.AppTestBase;
import com.ellatro.ringtone98.MainActivity;
import com.ellatro.ringtone98.MediaStoreHost;
import com.ellatro.ringtone98.R;
import com.ellatro.ringtone98.db.FavoritesDb;
import com.ellatro.ringtone98.fragments.DashboardFragment;
import com.ellatro.ringtone98.fragments.FavoritesFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RingtoneListsTest extends AppTestBase {

    private static String title(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_ringtone)).getText().toString();
    }

    private static SearchView search(MainActivity activity) {
        return (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).getActionView();
    }

    @Test
    public void homeLoadsTheNextPageOnlyWhenScrollingNearsTheEnd() {
        MainActivity activity = startMain();
        ListView list = list(activity);
        assertEquals(20, list.getAdapter().getCount());
        list.setSelection(19);
        idle();
        assertEquals(34, list.getAdapter().getCount());
        assertEquals("رینگتون سکوت", title(list, 33));
        list.setSelection(33);
        idle();
        assertEquals(34, list.getAdapter().getCount());
    }

    @Test
    public void newestAndSuggestedListTheDashboardWithTheSuggestedComposer() {
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.menu_newest);
        idle();
        assertEquals("رینگتون پاییز", title(list(activity), 0));
        shadowOf(activity).clickMenuItem(R.id.menu_suggested);
        idle();
        TextView composer = row(list(activity), 0).findViewById(R.id.tv_composer);
        assertEquals("پیشنهادی از: مریم", composer.getText().toString());
        assertEquals(View.VISIBLE, composer.getVisibility());
    }

    @Test
    public void popularIsOrderedByLikesAndPlaysTheUnwrappedMp3() throws Exception {
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.menu_popular);
        idle();
        ListView list = list(activity);
        assertEquals("رینگتون پرواز", title(list, 0));
        assertEquals("رینگتون ستاره", title(list, 1));
        click(list, 0, R.id.img_play);
        waitUntil(() -> tone("tone13.mp3").exists() && row(list, 0).findViewById(R.id.img_pause).getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchListsMatchesAndShowsNotDownloadedOnFailure() {
        MainActivity activity = startMain();
        SearchView search = search(activity);
        search.setQuery("باران", true);
        idle();
        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals("رینگتون باران", title(list(activity), 0));
        search.setQuery("هیچ", true);
        idle();
        assertEquals(0, list(activity).getAdapter().getCount());
        System.setProperty("stub.server", "http://127.0.0.1:9");
        search.setQuery("باران", true);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.not_downloaded).getVisibility());
    }

    @Test
    public void offlineShowsNotNetRetriesOnceOnlineAndOpensFavorites() {
        setOnline(false);
        MainActivity activity = startMain();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.not_net).getVisibility());
        activity.findViewById(R.id.b_refresh).performClick();
        assertEquals("اتصال به اینترنت را بررسی کنید", ShadowToast.getTextOfLatestToast());
        setOnline(true);
        activity.findViewById(R.id.b_refresh).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.not_net).getVisibility());
        assertTrue(list(activity).getAdapter().getCount() > 0);
        activity.findViewById(R.id.bottom_offline).performClick();
        idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof FavoritesFragment);
    }

    @Test
    public void playDownloadsOnceRecordsTheDownloadThenPlaysAndPauses() throws Exception {
        MainActivity activity = startMain();
        ListView list = list(activity);
        View first = row(list, 0), second = row(list, 1);
        TextView firstTitle = first.findViewById(R.id.tv_ringtone);
        first.findViewById(R.id.img_play).performClick();
        second.findViewById(R.id.img_play).performClick();
        assertEquals("در حال دانلود فایل قبلی !!", ShadowToast.getTextOfLatestToast());
        RingtoneAdapter adapter = (RingtoneAdapter) list.getAdapter();
        // idle() keeps the clock still, so no layout rebinds the row before its title is read.
        for (int i = 0; i < 250 && adapter.downloading; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("رینگتون پاییز", firstTitle.getText().toString());
        waitUntil(() -> tone("tone1.mp3").exists() && row(list, 0).findViewById(R.id.img_pause).getVisibility() == View.VISIBLE);
        assertFalse(tone("tone2.mp3").exists());
        assertTrue(adapter.player.isPlaying());
        assertEquals(DataSource.toDataSource(tone("tone1.mp3").getPath()), shadowOf(adapter.player).getDataSource());
        assertEquals("رینگتون پاییز", title(list, 0));
        FavoritesDb db = new FavoritesDb(activity);
        db.open();
        Cursor saved = db.querySaved();
        assertEquals(1, saved.getCount());
        saved.moveToFirst();
        assertEquals("رینگتون پاییز", saved.getString(2));
        assertEquals(tone("tone1.mp3").getPath(), saved.getString(3));
        db.close();

        click(list, 0, R.id.img_pause);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.img_play).getVisibility());
        click(list, 0, R.id.img_play);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.img_pause).getVisibility());

        setOnline(false);
        click(list, 1, R.id.img_play);
        assertEquals("اینترنت وصل نیست", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedDownloadRestoresTheTitleAndAllowsTheNextDownload() throws Exception {
        MainActivity activity = startMain();
        ListView list = list(activity);
        RingtoneAdapter adapter = (RingtoneAdapter) list.getAdapter();
        String server = System.getProperty("stub.server");
        System.setProperty("stub.server", "http://127.0.0.1:9");
        click(list, 0, R.id.img_play);
        waitUntil(() -> "خطایی در دانلود رخ داد".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(adapter.downloading);
        assertEquals("رینگتون پاییز", title(list, 0));
        System.setProperty("stub.server", server);
        click(list, 0, R.id.img_play);
        waitUntil(() -> tone("tone1.mp3").exists());
    }

    @Test
    public void popularAndSearchSkipAPostWhoseContentIsTooShortForTheUrl() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("[{\"ID\":\"1\",\"post_title\":\"کوتاه\",\"post_content\":\"[audio]\"},"
                    + "{\"ID\":\"2\",\"post_title\":\"رینگتون باران\",\"post_content\":\"[audio mp3=\\\"http://tones.example/files/tone2.mp3\\\"][/audio]\"}]")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            MainActivity activity = startMain();
            System.setProperty("stub.server", "http://127.0.0.1:" + server.getAddress().getPort());
            shadowOf(activity).clickMenuItem(R.id.menu_popular);
            idle();
            assertEquals(1, list(activity).getCount());
            assertEquals("رینگتون باران", title(list(activity), 0));
            search(activity).setQuery("باران", true);
            idle();
            assertEquals(1, list(activity).getCount());
            assertEquals("رینگتون باران", title(list(activity), 0));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void eachListComesBackLoadedAfterTheAppWasLeftAndPagesAgain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity activity = controller.get();
        list(activity).setSelection(19);
        idle();
        assertEquals(34, list(activity).getCount());
        controller.pause().stop().restart().resume();
        idle();
        assertEquals(20, list(activity).getCount());
        list(activity).setSelection(19);
        idle();
        assertEquals(34, list(activity).getCount());

        SearchView search = search(activity);
        Runnable[] opens = {() -> shadowOf(activity).clickMenuItem(R.id.menu_newest), () -> shadowOf(activity).clickMenuItem(R.id.menu_suggested),
                () -> shadowOf(activity).clickMenuItem(R.id.menu_popular), () -> search.setQuery("باران", true),
                () -> activity.showFragment(DashboardFragment.newInstance("pop", ""))};
        int[] counts = {20, 20, 20, 1, 20};
        for (int i = 0; i < opens.length; i++) {
            opens[i].run();
            idle();
            controller.pause().stop().restart().resume();
            idle();
            assertEquals(counts[i], list(activity).getCount());
        }
    }

    @Test
    public void likeNeedsTheFileThenCountsOnceAndReachesTheServer() throws Exception {
        MainActivity activity = startMain();
        ListView list = list(activity);
        click(list, 0, R.id.favorite_border);
        assertEquals("اول آهنگ را گوش فرا دهید!", ShadowToast.getTextOfLatestToast());
        click(list, 0, R.id.img_play);
        waitUntil(() -> tone("tone1.mp3").exists());
        click(list, 0, R.id.favorite_border);
        TextView likes = row(list, 0).findViewById(R.id.tv_like);
        assertEquals("8", likes.getText().toString());
        click(list, 0, R.id.favorite_border);
        assertEquals("شما قبلا این آهنگ پسندیدید", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.menu_home);
        waitUntil(() -> list(activity).getCount() > 0 && title(list(activity), 0).equals("رینگتون پاییز")
                && ((TextView) row(list(activity), 0).findViewById(R.id.tv_like)).getText().toString().equals("8"));
    }

    @Test
    public void setAsNeedsTheFileThenSetsCallSmsAlarmAndContact() throws Exception {
        MainActivity activity = startMain();
        ListView list = list(activity);
        click(list, 0, R.id.set_call);
        assertEquals("دانلود نشده !!!", ShadowToast.getTextOfLatestToast());
        click(list, 0, R.id.img_play);
        waitUntil(() -> tone("tone1.mp3").exists());
        click(list, 0, R.id.set_call);
        click(list, 0, R.id.set_sms);
        click(list, 0, R.id.set_alarm);
        assertEquals("تنظیم شد", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MediaStoreHost.rows.size());
        assertEquals(Boolean.TRUE, MediaStoreHost.rows.get(0).getAsBoolean("is_alarm"));
        for (String setting : new String[]{Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT}) {
            assertNotNull(setting, Settings.System.getString(activity.getContentResolver(), setting));
        }
        click(list, 0, R.id.set_call_contact);
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void shareBannerAndTheOneOpenSetAsPanel() {
        MainActivity activity = startMain();
        ListView list = list(activity);
        click(list, 2, R.id.share_link_m);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://tones.example/files/tone3.mp3"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("رینگتون ستاره"));

        assertEquals(View.VISIBLE, row(list, 10).findViewById(R.id.ll_telgram).getVisibility());
        click(list, 10, R.id.ll_telgram);
        assertEquals("https://t.me/example_channel", shadowOf(activity).getNextStartedActivity().getDataString());

        click(list, 1, R.id.ll_play);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ll_set_ringtone).getVisibility());
        click(list, 3, R.id.ll_play);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.ll_set_ringtone).getVisibility());
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.ll_set_ringtone).getVisibility());
    }

    @Test
    public void leavingTheScreenStopsPlaybackAndResetsTheRows() throws Exception {
        MainActivity activity = startMain();
        ListView list = list(activity);
        click(list, 0, R.id.img_play);
        waitUntil(() -> row(list, 0).findViewById(R.id.img_pause).getVisibility() == View.VISIBLE);
        RingtoneAdapter adapter = (RingtoneAdapter) list.getAdapter();
        shadowOf(activity).clickMenuItem(R.id.menu_suggested);
        idle();
        assertNull(adapter.player);
        assertEquals(0, adapter.getCount());
    }
}
