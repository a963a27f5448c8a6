package com.ellatro.ringtone98;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.SearchView;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.ellatro.ringtone98.fragments.CategoryImageFragment;
import com.ellatro.ringtone98.fragments.CategoryNameFragment;
import com.ellatro.ringtone98.fragments.DashboardFragment2;
import com.ellatro.ringtone98.fragments.DashboardFragment3;
import com.ellatro.ringtone98.fragments.FavoritesFragment;
import com.ellatro.ringtone98.fragments.HomeFragment;
import com.ellatro.ringtone98.fragments.PopularFragment;
import com.ellatro.ringtone98.fragments.SavedFragment;
import com.ellatro.ringtone98.fragments.SearchFragment;
import com.melledex.Avazegar.AdService;
import com.melledex.Update.UpdateService;
import com.melledex.b.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    /** Also the README's start: draws the started screen to target/main-activity.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startsOnTheHomeList() throws Exception {
        MainActivity activity = startMain();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        ListView list = activity.findViewById(R.id.recycler_view_page);
        assertEquals(20, list.getAdapter().getCount());
        assertTrue(texts(list).contains("رینگتون پاییز"));

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-activity.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Class<?> shown(MainActivity activity, int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.container).getClass();
    }

    @Test
    public void eachMenuItemShowsItsScreen() {
        MainActivity activity = startMain();
        assertEquals(DashboardFragment2.class, shown(activity, R.id.menu_newest));
        assertEquals(DashboardFragment3.class, shown(activity, R.id.menu_suggested));
        assertEquals(PopularFragment.class, shown(activity, R.id.menu_popular));
        assertEquals(CategoryImageFragment.class, shown(activity, R.id.menu_categories));
        new PreferenceStore(activity).putString("ch_menu", "name");
        assertEquals(CategoryNameFragment.class, shown(activity, R.id.menu_categories));
        assertEquals(FavoritesFragment.class, shown(activity, R.id.menu_favorites));
        assertEquals(SavedFragment.class, shown(activity, R.id.menu_saved));
        assertEquals(HomeFragment.class, shown(activity, R.id.menu_home));
        ((SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).getActionView()).setQuery("نی", true);
        idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof SearchFragment);
    }

    @Test
    public void thePickedContactGetsTheRingtone() {
        MainActivity activity = startMain();
        activity.setContactRingtone("/sdcard/Ringtone98/tone1.mp3", "tone1.mp3");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());

        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        assertTrue(resolver.getUpdateStatements().isEmpty());

        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        ShadowContentResolver.UpdateStatement update = resolver.getUpdateStatements().get(0);
        assertEquals(contact, update.getUri());
        assertEquals("file:///sdcard/Ringtone98/tone1.mp3", update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
    }

    @Test
    public void startsTheUpdateAndAdServicesAndBackAsksTheRating() {
        MainActivity activity = startMain();
        Intent update = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        assertEquals("ringtone98", update.getStringExtra("APP_CODE_NAME"));
        assertEquals(1, update.getIntExtra("CURRENT_VERSION_CODE", -1));
        Intent ad = shadowOf(activity).getNextStartedService();
        assertEquals(AdService.class.getName(), ad.getComponent().getClassName());
        assertEquals("com.avazegar.action.RUN", ad.getAction());
        assertEquals("com.ellatro.ringtone98", ad.getStringExtra(AdService.INTENT_PACKAGE));

        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAtTheRatingThresholdShowsTheRatingDialog() {
        MainActivity activity = startMain();
        new PreferenceStore(activity).putInt("STAR_COUNTER", 3);
        activity.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
