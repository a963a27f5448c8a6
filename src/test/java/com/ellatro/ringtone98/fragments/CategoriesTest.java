/*
 * Tests the categories screen under Robolectric. Opening it from the menu fetches the category
 * list and caches the raw text in PreferenceStore under "json_cat". The list is then drawn as
 * image rows in CategoryImageFragment or as name rows in CategoryNameFragment, and the "ch_menu"
 * preference picks which one. The helpers read the shared category ListView, a row's caption and
 * the fragment currently in the container. Preferences written by one step stay visible to the
 * later clicks in the same test.
 */
package com.ellatro.ringtone98.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.ringtone98.AppTestBase;
import com.ellatro.ringtone98.MainActivity;
import com.ellatro.ringtone98.R;
import com.melledex.b.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest extends AppTestBase {

    /**
     * Both category views put their rows in the same card_recycler_view list, so the image and
     * name checks share this lookup.
     */
    private static ListView categories(MainActivity activity) {
        return activity.findViewById(R.id.card_recycler_view);
    }

    /**
     * Reads a row's tv_android caption. In the image view a group-title row has an empty caption,
     * which is how the assertions tell titles from children.
     */
    private static String caption(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_android)).getText().toString();
    }

    /**
     * The tests check this fragment's type to learn which screen a click led to.
     */
    private static Object shown(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void imageViewShowsTheServersCategoriesAndAChildOpensItsPosts() throws Exception {
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.menu_categories);
        idle();
        // The latest dialog is the progress dialog raised while the categories load. Once the
        // looper is idle it must already be dismissed.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("لطفا صبر کنید", ((TextView) progress.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("در حال دریافت اطلاعات", ((TextView) progress.findViewById(R.id.tv_dialog_description)).getText().toString());
        assertFalse(progress.isShowing());
        // The prefix check shows that the fetched text was stored in the cache and not only drawn.
        assertTrue(new PreferenceStore(activity).getStringOrEmpty("json_cat").startsWith("سبک&پاپ::pop::"));

        ListView list = categories(activity);
        // Five rows: rows 0 and 3 are group titles with empty captions, and rows 1 and 4 are
        // children. The name view lists the same five entries.
        assertEquals(5, list.getCount());
        assertEquals(Arrays.asList("", "شاد"), Arrays.asList(caption(list, 3), caption(list, 4)));
        assertEquals(Arrays.asList("", "پاپ"), Arrays.asList(caption(list, 0), caption(list, 1)));
        ImageView title = row(list, 0).findViewById(R.id.img_android);
        ImageView pop = row(list, 1).findViewById(R.id.img_android);
        // The child's image is set later than the row itself, so the test waits for it before
        // clicking.
        waitUntil(() -> pop.getDrawable() != null);

        // A group title opens nothing, so the image fragment stays in the container.
        title.performClick();
        idle();
        assertTrue(shown(activity) instanceof CategoryImageFragment);
        pop.performClick();
        idle();
        assertTrue(shown(activity) instanceof DashboardFragment);
        // Posts load in pages. The first page holds 20, and selecting the last item (index 19)
        // loads the next page, which brings the count to 22.
        ListView posts = list(activity);
        assertEquals(20, posts.getCount());
        posts.setSelection(19);
        idle();
        assertEquals(22, posts.getCount());
    }

    @Test
    public void nameViewHighlightsGroupTitlesThatOpenNothingAndTheMenuSwitchesViews() {
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.menu_categories);
        idle();
        // The action item switches to the name view and saves "name" in "ch_menu", so later
        // openings keep that view.
        shadowOf(activity).clickMenuItem(R.id.action);
        idle();
        assertTrue(shown(activity) instanceof CategoryNameFragment);
        assertEquals("name", new PreferenceStore(activity).getStringOrEmpty("ch_menu"));

        ListView list = categories(activity);
        assertEquals(Arrays.asList("سبک", "پاپ", "سنتی", "حال و هوا", "شاد"), texts(list));
        TextView group = row(list, 0).findViewById(R.id.tv_category);
        // Group titles are drawn in a highlight colour, and clicking one leaves the name fragment
        // in place.
        assertEquals(Color.parseColor("#64cefd"), group.getCurrentTextColor());
        group.performClick();
        idle();
        assertTrue(shown(activity) instanceof CategoryNameFragment);

        row(list, 4).findViewById(R.id.tv_category).performClick();
        idle();
        assertTrue(shown(activity) instanceof DashboardFragment);
        // Clicking the last child opens the dashboard with that category's posts, and the first
        // post is checked by its ringtone title.
        assertEquals("رینگتون جشن", ((TextView) row(list(activity), 0).findViewById(R.id.tv_ringtone)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.menu_categories);
        idle();
        // action_name switches back to the image view and stores "image".
        shadowOf(activity).clickMenuItem(R.id.action_name);
        idle();
        assertTrue(shown(activity) instanceof CategoryImageFragment);
        assertEquals("image", new PreferenceStore(activity).getStringOrEmpty("ch_menu"));
    }

    @Test
    public void leavingEitherViewBeforeTheCategoriesComeBackStillCachesThem() {
        MainActivity activity = startMain();
        // Each pass sets the view style before opening the screen, so the matching fragment is the
        // one that starts the fetch.
        for (String view : new String[]{"image", "name"}) {
            new PreferenceStore(activity).putString("ch_menu", view);
            shadowOf(activity).clickMenuItem(R.id.menu_categories);
            // Running pending transactions right away puts the home screen in place before the
            // fetch has finished.
            activity.getFragmentManager().executePendingTransactions();
            shadowOf(activity).clickMenuItem(R.id.menu_home);
            activity.getFragmentManager().executePendingTransactions();
            // The cache is cleared before idling, so any value read afterwards was written by the
            // fetch that completed after its fragment had left.
            new PreferenceStore(activity).putString("json_cat", "");
            idle();
            assertTrue(shown(activity) instanceof HomeFragment);
            assertTrue(new PreferenceStore(activity).getStringOrEmpty("json_cat").startsWith("سبک&پاپ::pop::"));
        }
    }

    @Test
    public void offlineBothViewsRenderTheCacheAloneByTheParseRules() {
        // While offline the fetch fails and nothing is cached yet, so the list is empty.
        setOnline(false);
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.menu_categories);
        idle();
        assertEquals(0, categories(activity).getCount());

        // Worked example of the cache format. '#' splits groups, '&' ends a title, ',' splits
        // children and '::' splits a child's fields. "bad" has no '::' and is dropped, and B has
        // no children and is dropped. y::k2 has no image field, so the image view shows A, x, C (3
        // rows) while the name view also keeps y.
        new PreferenceStore(activity).putString("json_cat", "A&x::k1::x.png,bad#B&#C&y::k2");
        shadowOf(activity).clickMenuItem(R.id.menu_home);
        shadowOf(activity).clickMenuItem(R.id.menu_categories);
        idle();
        ListView list = categories(activity);
        assertEquals(3, list.getCount());
        assertEquals(Arrays.asList("", "x", ""), Arrays.asList(caption(list, 0), caption(list, 1), caption(list, 2)));
        shadowOf(activity).clickMenuItem(R.id.action);
        idle();
        assertEquals(Arrays.asList("A", "x", "C", "y"), texts(categories(activity)));
    }
}
