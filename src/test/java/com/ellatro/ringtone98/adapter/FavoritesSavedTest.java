package com.ellatro.ringtone98.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.ringtone98.AppTestBase;
import com.ellatro.ringtone98.MainActivity;
import com.ellatro.ringtone98.MediaStoreHost;
import com.ellatro.ringtone98.R;
import com.ellatro.ringtone98.db.FavoritesDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FavoritesSavedTest extends AppTestBase {

    /** Downloads and likes the first home row through its own buttons. */
    private static MainActivity likeTheFirstHomeRow() throws Exception {
        MainActivity activity = startMain();
        click(list(activity), 0, R.id.img_play);
        waitUntil(() -> tone("tone1.mp3").exists());
        click(list(activity), 0, R.id.favorite_border);
        return activity;
    }

    private static ListView open(MainActivity activity, int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        idle();
        return list(activity);
    }

    private static int visibility(ListView list, int id) {
        return row(list, 0).findViewById(id).getVisibility();
    }

    @Test
    public void favoritesListTheLikedRingtoneWithItsRowActions() throws Exception {
        MainActivity activity = likeTheFirstHomeRow();
        ListView list = open(activity, R.id.menu_favorites);
        assertEquals(1, list.getCount());
        assertEquals("رینگتون پاییز", ((TextView) row(list, 0).findViewById(R.id.tv_ringtone)).getText().toString());

        click(list, 0, R.id.img_play);
        assertEquals(View.VISIBLE, visibility(list, R.id.img_pause));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, visibility(list, R.id.img_play));

        click(list, 0, R.id.tv_ringtone);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, visibility(list, R.id.ll_set_ringtone));
        click(list, 0, R.id.set_call);
        assertEquals(Boolean.TRUE, MediaStoreHost.rows.get(0).getAsBoolean("is_ringtone"));
        assertTrue(Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE).endsWith("/audio/media/1"));
        click(list, 0, R.id.share_link_m);
        assertEquals("غیر فعال", ShadowToast.getTextOfLatestToast());
        click(list, 0, R.id.set_call_contact);
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        click(list, 0, R.id.favorite_border);
        FavoritesDb db = new FavoritesDb(activity);
        db.open();
        assertEquals(0, db.getFavorites().getCount());
        db.close();

        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        click(list, 0, R.id.img_play);
        assertEquals(View.VISIBLE, visibility(list, R.id.img_play));

        tone("tone1.mp3").delete();
        click(list, 0, R.id.img_play);
        assertEquals("فایل پاک شده", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedListsTheDownloadAndLeavingStopsItsPreview() throws Exception {
        MainActivity activity = likeTheFirstHomeRow();
        ListView list = open(activity, R.id.menu_saved);
        assertEquals(1, list.getCount());
        assertEquals("رینگتون پاییز", ((TextView) row(list, 0).findViewById(R.id.tv_ringtone)).getText().toString());
        ImageView heart = row(list, 0).findViewById(R.id.favorite_border);
        assertEquals(R.drawable.ic_favorite_black_24dp, shadowOf(heart.getDrawable()).getCreatedFromResId());

        click(list, 0, R.id.img_play);
        RingtoneAdapter2 adapter = (RingtoneAdapter2) list.getAdapter();
        assertTrue(adapter.mediaPlayer.isPlaying());
        open(activity, R.id.menu_home);
        assertNull(adapter.mediaPlayer);
    }

    @Test
    public void emptyFavoritesShowTheInfoText() {
        MainActivity activity = startMain();
        assertEquals(0, open(activity, R.id.menu_favorites).getCount());
        TextView info = activity.findViewById(R.id.tv_info);
        assertTrue(info.isShown());
        assertEquals("هنور فایلی ذخیره نشده است !", info.getText().toString());
    }

    @Test
    public void aLikeReplacesTheEarlierLikeOfItsIdAndDownloadsStayApart() {
        FavoritesDb db = new FavoritesDb(startMain());
        db.open();
        db.addLike("101", "old", "/a.mp3");
        db.deleteLike("101");
        db.addLike("101", "new", "/a.mp3");
        db.addLike("102", "other", "/b.mp3");
        db.addDownload("saved", "/c.mp3");
        Cursor likes = db.getLikes();
        assertEquals(2, likes.getCount());
        likes.moveToFirst();
        assertEquals("101", likes.getString(1));
        assertEquals("new", likes.getString(2));
        likes.close();
        db.deleteFavorite("other");
        assertEquals(1, db.queryFavorites().getCount());
        Cursor saved = db.querySaved();
        saved.moveToFirst();
        assertEquals(1, saved.getCount());
        assertEquals("/c.mp3", saved.getString(3));
        saved.close();
        db.close();
    }
}
