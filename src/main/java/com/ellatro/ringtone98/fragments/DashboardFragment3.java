/*
 * Shows one category's ringtones as a paged list. onViewCreated reads the category id and start
 * page from the arguments, builds the list and starts a DashboardTask. The task runs
 * fetchDashboardJson in the background and passes the JSON text to parseItems on the main thread.
 * parseItems appends to the shared items list, which the adapter reads directly, so each change is
 * followed by notifyDataSetChanged. Scrolling near the end starts a task for the next page, and
 * onStop clears the list so that onResume loads it again.
 */
package com.ellatro.ringtone98.fragments;

import a.q;
import a.w;
import a.z;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ellatro.ringtone98.R;
import com.ellatro.ringtone98.adapter.EndlessScrollListener;
import com.ellatro.ringtone98.adapter.RingtoneAdapter;
import com.ellatro.ringtone98.adapter.RingtoneItem;
import com.melledex.AppUtil;
import com.melledex.Views.AATextView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment3 extends BaseFragment {

    public String logTag = "hhhh";

    /**
     * Both are null until onViewCreated copies them from the arguments; refresh and resume reuse
     * them unchanged.
     */
    private String categoryId;
    private String page;

    private View rootView;
    private RecyclerView recyclerView;
    private RingtoneAdapter adapter;
    private LinearLayout loadingLayout;
    private LinearLayout noNetLayout;
    private LinearLayout notDownloadedLayout;
    private AATextView refreshButton;
    private AATextView offlineButton;

    /**
     * The adapter holds this same list, so parseItems' appends and onStop's clear show on screen
     * only after notifyDataSetChanged.
     */
    ArrayList<RingtoneItem> items = new ArrayList<>();
    w httpClient = new w();



    private final String url = "http://api-host.example/api/get_dashboard.php";

    /**
     * Static, so every instance of this class shares one value: true from onResume until onPause.
     */
    public static boolean resumed = false;
    /**
     * Set only by onStop and cleared by onResume, so each stop leads to exactly one reload.
     */
    private boolean stopped = false;

    /**
     * Stores the values under the keys "id" and "page" that onViewCreated reads back; a fragment
     * made without these arguments would throw there.
     */
    public static DashboardFragment3 newInstance(String id, String page) {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("page", page);
        DashboardFragment3 fragment = new DashboardFragment3();
        fragment.setArguments(args);
        return fragment;
    }

    // recyclerview
    private void setupRecycler(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_page);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new RingtoneAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);

        // This manager replaces the grid manager set above and is the one passed to the scroll
        // listener, so load-more follows its positions.
        LinearLayoutManager layoutManger = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManger);

        EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManger) {
            @Override
            public void onLoadMore(int page) {
                // Each call makes a new task for the page number the listener supplies; its
                // results are appended after the items already shown.
                new DashboardTask(categoryId, "" + page).execute();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    // parsing
    private void parseItems(String json) {
        // A null json, which doInBackground returns when the fetch throws IOException, is only
        // logged and items stay as they were.
        if (json != null) {
            try {
                // Items are appended one at a time, so a missing key or a bad element stops the
                // loop but keeps the items read before it.
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    RingtoneItem item = new RingtoneItem();
                    JSONObject json_obj = jsonArray.getJSONObject(i);
                    String post_id = json_obj.getString("post_id");
                    String post_content = json_obj.getString("post_content");
                    String like = json_obj.getString("like");
                    String composer = json_obj.getString("composer");
                    String post_title = json_obj.getString("post_title");
                    // create obj
                    item.setId(post_id);
                    item.setUrl(post_content);
                    item.setLikes(like);
                    item.setComposer(composer);
                    item.setTitle(post_title);

                    items.add(item);
                }
            } catch (JSONException e) {
                Log.e("TAG", "Json parsing error: " + e.getMessage());
            }
        } else {
            Log.e("TAG", "Couldn't get json from server.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.content_main, container, false);

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.downloading_data);
        noNetLayout = (LinearLayout) rootView.findViewById(R.id.not_net);
        notDownloadedLayout = (LinearLayout) rootView.findViewById(R.id.not_downloaded);
        refreshButton = (AATextView) rootView.findViewById(R.id.b_refresh);
        offlineButton = (AATextView) rootView.findViewById(R.id.bottom_offline);

        // Only one of the two panels is shown at start, but the load in onViewCreated still runs
        // either way.
        if (AppUtil.isNetworkAvailable(getActivity())) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            noNetLayout.setVisibility(View.VISIBLE);
        }
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isNetworkAvailable(getActivity())) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    // This reloads the original page and appends to items without clearing them
                    // first.
                    startLoad(categoryId, page);

                    noNetLayout.setVisibility(View.GONE);

                } else {
                    Toast.makeText(getActivity(), "اتصال به اینترنت را بررسی کنید", Toast.LENGTH_SHORT).show();
                }
            }
        });

        offlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noNetLayout.setVisibility(View.GONE);
                // Hides the no-network panel and opens a new FavoritesFragment through
                // showFragment.
                showFragment(new FavoritesFragment());
            }
        });

        return rootView;
    }


    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        categoryId = this.getArguments().getString("id");
        page = this.getArguments().getString("page");
        setupRecycler(rootView);
        // The adapter already exists from setupRecycler, and onPostExecute runs on the main thread
        // only after this method returns.
        startLoad(categoryId, page);
    }

    public void startLoad(String categoryId, String page) {
        DashboardTask DashboardTask = new DashboardTask(categoryId, page);
        DashboardTask.execute();
    }

    /**
     * Inner class, so it uses the fragment's views, adapter and items; it keeps its own copy of
     * the category and page.
     */
    private class DashboardTask extends AsyncTask<Void, Void, String> {

        String categoryId = "";
        String page = "";

        public DashboardTask(String categoryId, String page) {
            this.categoryId = categoryId;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String json = null;
            try {
                // Runs off the main thread; an IOException is printed and turned into a null
                // result.
                json = fetchDashboardJson(categoryId, page);


            } catch (IOException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            loadingLayout.setVisibility(View.GONE);
            // The failure panel is shown only for a null result; an empty or unparsable string
            // hides it and adds no items.
            notDownloadedLayout.setVisibility(json == null ? View.VISIBLE : View.GONE);
            parseItems(json);
            adapter.notifyDataSetChanged();

        }

    }

    public String fetchDashboardJson(String categoryId, String page) throws IOException {
        // Sends cat_id and page with the request to url; the string from the chained calls on
        // httpClient is returned as it is.
        q formBody = new q.a_2()
                .a("cat_id", categoryId)
                .a("page", page)
                .a();
        z request = new z.a_2()
                .a(url)
                .a(formBody)
                .a();
        String responseString = httpClient.a(request).a().e().d();
        return responseString;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // s() emptied the list: it loads again when the fragment comes back.
        if (stopped) {
            stopped = false;
            startLoad(categoryId, page);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the adapter's player and row states before the fragment leaves the foreground.
        adapter.stopPlayer();
        adapter.resetPlayStates();
        adapter.collapseAll();
        resumed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The list is emptied on every stop and the flag tells onResume to refill it.
        items.clear();
        adapter.notifyDataSetChanged();
        stopped = true;
    }
}
