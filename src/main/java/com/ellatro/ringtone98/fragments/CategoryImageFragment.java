/*
 * Shows the categories as a one-column list of title rows and image entries, built from a category
 * string kept in preferences under cacheKey. onCreateView first draws whatever the cache holds.
 * When the network is available it also starts CategoryImageLoadTask, which fetches a fresh string
 * on a worker thread, stores it if it is non-empty, and draws the list again. parseCategories
 * turns the string into MediaInfo rows: a title row for each group, followed by that group's
 * entries. The options menu replaces this fragment with CategoryNameFragment.
 */
package com.ellatro.ringtone98.fragments;

import a.q;
import a.w;
import a.z;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ellatro.ringtone98.R;
import com.ellatro.ringtone98.adapter.AndroidAdapter;
import com.ellatro.ringtone98.adapter.MediaInfo;
import com.melledex.AppUtil;
import com.melledex.a.ProgressDialog;
import com.melledex.b.PreferenceStore;

import java.io.IOException;
import java.util.ArrayList;

public class CategoryImageFragment extends BaseFragment {

    public String placeholder = "hhhh";
    private final String categoryUrl = "http://media-host.example/api/GetCatgory.php";


    private RecyclerView recyclerView;
    private PreferenceStore prefs;
    /**
     * CategoryNameFragment uses the same key and the same '#', '&', ',' and '::' layout, but reads
     * only two parts of each entry.
     */
    public String cacheKey = "json_cat";
    w httpClient = new w();
    private View rootView;


    /**
     * Always rebuilds the list from the cache, never from a fetched string directly. The first
     * call therefore shows the old cache and the call after the fetch shows the new one. rootView
     * and prefs must already be set by onCreateView.
     */
    private void populateList() {
        // A fragment left before the categories came back has no activity: the cache is kept.
        if (getActivity() == null) return;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.card_recycler_view);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        // If this is the empty string, parseCategories returns an empty list, so the view shows no
        // rows.
        String storedCategories = prefs.getStringOrEmpty(cacheKey);
        ArrayList<MediaInfo> mediaInfoItems = parseCategories(storedCategories);
        AndroidAdapter mAdapter = new AndroidAdapter(getActivity().getApplicationContext(), mediaInfoItems, this);
        recyclerView.setAdapter(mAdapter);
    }


    /**
     * Expects groups joined by '#', each written 'title&entries', with entries joined by ',' and
     * each entry 'title::link::imageUrl'. Example: "Pop&A::l1::i1,B::l2#Rock&" gives a Pop title
     * row followed by A. B has only two parts, so reading the third throws and B is dropped.
     * "Rock&" splits into a single part, because split drops trailing empty strings, so the Rock
     * group is skipped.
     */
    private ArrayList<MediaInfo> parseCategories(String storedCateryData) {
        ArrayList<MediaInfo> output = new ArrayList<>();
        if (storedCateryData != null) {

            String[] categoryGroups = storedCateryData.split("#");

            for (int i = 0; i < categoryGroups.length; i++) {
                MediaInfo cat_title = new MediaInfo();
                try {
                    String[] categoryParts = categoryGroups[i].split("&");
                    // A group whose entry part is empty, such as "X&&y", is skipped. A group with
                    // no '&' throws here and is skipped by the outer catch, which is also how an
                    // empty input yields an empty list.
                    if (!categoryParts[1].equals("")) {
                        cat_title.setMarker(categoryParts[0]);
                        cat_title.setTitle(categoryParts[0]);
                        // The title row goes in before its entries, so it stays even when every
                        // entry below it is dropped.
                        output.add(cat_title);
                        String[] cat_childs = categoryParts[1].split(",");
                        for (int j = 0; j < cat_childs.length; j++) {
                            MediaInfo option = new MediaInfo();
                            try {
                                // An entry with fewer than three parts throws before output.add,
                                // so partly filled rows never reach the list. Any fourth or later
                                // part is ignored.
                                String[] optionParts = cat_childs[j].split("::");

                                option.setTitle(optionParts[0]);
                                option.setLink(optionParts[1]);
                                option.setImageUrl(optionParts[2]);
                                output.add(option);

                            } catch (Exception ex) {
                            }
                        }
                    }
                } catch (Exception e) {

                }


            }

        } else {
            // Only a null string reaches this branch; the list returned is then empty.
            Log.e("TAG", "Couldn't get json from server.");
        }
        return output;
    }



    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.layout_category, container, false);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        // Assigned before the task starts, because its onPostExecute writes through prefs.
        prefs = new PreferenceStore(getActivity());

        // When offline, no fetch runs and the list shows only the cached string.
        if (AppUtil.isNetworkAvailable(getActivity())) {
            new CategoryImageLoadTask().execute();
        }


        // Runs before the task can finish, so the cached categories appear at once.
        populateList();

        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.category_image, menu);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action) {
            // Switches to the name list and records "name" under ch_menu. Any other item goes to
            // the default handling, whose result is returned.
            showFragment(new CategoryNameFragment());
            prefs.putString("ch_menu", "name");
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }


    /**
     * Pairs key with the field name key_catgory, passes it with categoryUrl to the request chain,
     * and returns the string the chain produces. An IOException propagates, and the load task
     * turns it into null.
     */
    public String fetchCategories(String key) throws IOException {
        q formBody = new q.a_2()
                .a("key_catgory", key)
                .a();
        z request = new z.a_2()
                .a(categoryUrl)
                .a(formBody)
                .a();
        String body = httpClient.a(request).a().e().d();
        return body;
    }
    /**
     * Shows a progress dialog while fetchCategories runs on a worker thread, then updates the
     * cache and the list on the main thread.
     */
    private class CategoryImageLoadTask extends AsyncTask<Void, Void, String> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity(), getActivity(), getString(R.string.waiting), getString(R.string.receiving_data), 10);

            dialog.show();

        }

        protected String doInBackground(Void... params) {
            String jsonString = null;
            try {
                // The task always sends the fixed key value key_wait_catgory.
                jsonString = fetchCategories("key_wait_catgory");
            } catch (IOException e) {
                e.printStackTrace();

            }
            return jsonString;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the list is rebuilt, in both branches.
            dialog.dismiss();
            // Only a non-null, non-empty result replaces the cache. A failed fetch (null) or an
            // empty reply keeps the old string, and the list is redrawn from the cache either way.
            if (result != null && !result.equals("")) {

                prefs.putString(cacheKey, result);

                populateList();

            } else {
                populateList();
            }
        }
    }
}
