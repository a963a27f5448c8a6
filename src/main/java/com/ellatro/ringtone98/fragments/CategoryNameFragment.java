/*
 * Shows the categories as a one-column list of names and links, built from the same cached
 * category string that CategoryImageFragment reads under cacheKey. onCreateView draws the cache at
 * once and, when the network is available, starts CategoryNameLoadTask. That task fetches on a
 * worker thread, stores any non-empty reply and redraws. parseCategories turns the string into
 * SettingItem rows: a title row for each group, then its entries. The options menu swaps this
 * fragment for CategoryImageFragment.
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
import com.ellatro.ringtone98.adapter.CategoryAdapter;
import com.ellatro.ringtone98.adapter.SettingItem;
import com.melledex.AppUtil;
import com.melledex.a.ProgressDialog;
import com.melledex.b.PreferenceStore;

import java.io.IOException;
import java.util.ArrayList;

public class CategoryNameFragment extends BaseFragment {


    public String placeholder = "hhhh";
    private final String categoryUrl = "http://media-host.example/api/GetCatgory.php";


    private RecyclerView recyclerView;
    private PreferenceStore prefs;
    /**
     * Shared with CategoryImageFragment, so a reply cached by either fragment is what the other
     * one draws next.
     */
    public String cacheKey = "json_cat";

    w httpClient = new w();
    private View rootView;

    /**
     * Reads only the cache, so its output depends on which fetch last stored a non-empty string.
     * rootView and prefs must already be set by onCreateView.
     */
    private void populateList() {
        // A fragment left before the categories came back has no activity: the cache is kept.
        if (getActivity() == null) return;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.card_recycler_view);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        String storedCategories = prefs.getStringOrEmpty(cacheKey);
        ArrayList<SettingItem> mediaInfoItems = parseCategories(storedCategories);

        CategoryAdapter mAdapter = new CategoryAdapter(getActivity().getApplicationContext(), mediaInfoItems, this);
        recyclerView.setAdapter(mAdapter);

    }


    /**
     * Same layout as in CategoryImageFragment: '#' between groups, '&' between title and entries,
     * ',' between entries, '::' inside an entry. Only the first two entry parts are used here.
     * Example: "Pop&A::l1::i1,B" gives a Pop title row and A; the image part is ignored, and B
     * throws on its missing link and is dropped.
     */
    private ArrayList<SettingItem> parseCategories(String storedCateryData) {
        ArrayList<SettingItem> output = new ArrayList<>();
        if (storedCateryData != null) {
            String[] categoryGroups = storedCateryData.split("#");

            for (int i = 0; i < categoryGroups.length; i++) {
                SettingItem cat_title = new SettingItem();

                try {
                    String[] categoryParts = categoryGroups[i].split("&");
                    // An empty entry part, a missing '&' or an empty input skips the whole group;
                    // the last two throw and are caught below.
                    if (!categoryParts[1].equals("")) {
                        cat_title.setSelectedName(categoryParts[0]);
                        cat_title.setName(categoryParts[0]);
                        // Added before its entries, so a title row appears even when all of its
                        // entries are malformed.
                        output.add(cat_title);
                        String[] cat_childs = categoryParts[1].split(",");
                        for (int j = 0; j < cat_childs.length; j++) {
                            SettingItem option = new SettingItem();

                            try {
                                String[] optionParts = cat_childs[j].split("::");

                                option.setName(optionParts[0]);
                                option.setLink(optionParts[1]);
                                // Reached only when both name and link exist, so every entry row
                                // added carries a link.
                                output.add(option);
                            } catch (Exception ex) {
                            }
                        }
                    }
                } catch (Exception e) {

                }

            }

        } else {
            // Only a null string reaches this branch, and the list returned is then empty.
            Log.e("TAG", "Couldn't get json from server.");
        }
        return output;
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.layout_category, container, false);
        setHasOptionsMenu(true);
        // Set before the task starts, because onPostExecute writes the cache through prefs.
        prefs = new PreferenceStore(getActivity());

        if (AppUtil.isNetworkAvailable(getActivity())) {
            new CategoryNameLoadTask().execute();
        }


        // Draws the cached list at once; the task calls this again after its fetch.
        populateList();

        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.category_name, menu);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_name) {
            // Switches to the image list and records "image" under ch_menu. Any other item falls
            // through to the default handling.
            showFragment(new CategoryImageFragment());
            prefs.putString("ch_menu", "image");
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }


    /**
     * Sends key under the field name key_catgory together with categoryUrl through the request
     * chain and returns the resulting string. IOException reaches the caller.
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
     * Runs fetchCategories on a worker thread behind a progress dialog, then refreshes the cache
     * and the list on the main thread.
     */
    private class CategoryNameLoadTask extends AsyncTask<Void, Void, String> {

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
                // An IOException leaves this null, which onPostExecute treats as "keep the cache".
                jsonString = fetchCategories("key_wait_catgory");
            } catch (IOException e) {
                e.printStackTrace();

            }
            return jsonString;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // A null or empty reply leaves the cache as it was. Both branches redraw, so the list
            // always reflects the cache after the task.
            if (result != null && !result.equals("")) {

                prefs.putString(cacheKey, result);
                populateList();

            } else {
                populateList();
            }
        }
    }


}
