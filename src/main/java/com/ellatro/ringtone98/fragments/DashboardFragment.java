/*
 * Shows one category's ringtone posts in a scrolling list that loads further pages as the user
 * scrolls. The category id and the first page come from the arguments set by newInstance. Each
 * DashboardLoadTask fetches one page on a worker thread and appends its parsed posts to posts,
 * which the adapter displays. Loading, offline and failure layouts are switched as fetches start
 * and end. onPause stops the adapter's playback, and onStop drops every post so that onResume
 * reloads from the starting page.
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

public class DashboardFragment extends BaseFragment   {
    /**
     * Static, so it is shared by every instance: true between onResume and onPause of whichever
     * instance ran last.
     */
    public static boolean resumed = false;
    /**
     * Set by onStop, then read and cleared by onResume to decide whether the list must be fetched
     * again.
     */
    private boolean stopped = false;
    private final String dashboardUrl = "http://media-host.example/api/get_dashboard.php";
    public String placeholder = "hhhh";
    /**
     * Filled only by parsePosts, which appends, and emptied only by onStop. The adapter is built
     * on this same list, so a change becomes visible after notifyDataSetChanged.
     */
    ArrayList<RingtoneItem> posts = new ArrayList<RingtoneItem>();
    private RecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout offlineLayout;
    private LinearLayout notDownloadedLayout;
    private AATextView refreshButton;
    private AATextView offlineLabel;
    private RingtoneAdapter adapter;
    w httpClient = new w();
    private String categoryId;

    private View rootView;

    private String pageParam;

    /**
     * The fragment must be created this way, or at least with "id" and "page" arguments, because
     * onViewCreated reads both from getArguments().
     */
    public static DashboardFragment newInstance(String id, String page) {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("page", page);
        DashboardFragment fragment = new DashboardFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The grid manager is replaced a few steps later by the linear manager. The linear one stays
     * in use and is also the one the scroll listener watches.
     */
    private void setupRecycler(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_page);
        recyclerView.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new RingtoneAdapter(getActivity(), posts);
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int next) {
                // Each page requested on scroll uses the category from the arguments and next as a
                // decimal string. Its posts are appended after the ones already shown.
                new DashboardLoadTask(categoryId, next + "").execute();
            }
        });
    }

    /**
     * Expects a JSON array of objects, each with post_id, post_content, like and post_title. A
     * missing key or a non-array reply throws JSONException, which is only logged. Items parsed
     * before the failure stay in posts: with three objects where the second lacks "like", only the
     * first is added. An empty reply is not null, so it gets here and fails as invalid JSON.
     */
    private void parsePosts(String jsonString) {

        if (jsonString != null) {
            try {
                JSONArray postArray = new JSONArray(jsonString);

                for (int i = 0; i < postArray.length(); i++) {
                    RingtoneItem itemAt = new RingtoneItem();
                    JSONObject postObject = postArray.getJSONObject(i);
                    String id = postObject.getString("post_id");
                    String url = postObject.getString("post_content");
                    String likes = postObject.getString("like");
                    String title = postObject.getString("post_title");

                    itemAt.setId(id);
                    itemAt.setUrl(url);
                    itemAt.setLikes(likes);
                    itemAt.setTitle(title);
                    // Appends rather than replaces, so successive pages accumulate in one list.
                    posts.add(itemAt);
                }
            } catch (JSONException e) {
                Log.e("TAG", "Json parsing error: " + e.getMessage());
            }

        } else {
            Log.e("TAG", "Couldn't get json from server.");
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept in fields because the refresh button, onResume and the scroll listener all reload
        // with this same category.
        categoryId = getArguments().getString("id");
        pageParam = getArguments().getString("page");

        setupRecycler(view);
        // The first load happens here, after setupRecycler, because onPostExecute calls
        // adapter.notifyDataSetChanged and needs the adapter.
        loadPosts(categoryId, pageParam);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.content_main, container, false);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.downloading_data);
        offlineLayout = (LinearLayout) rootView.findViewById(R.id.not_net);
        notDownloadedLayout = (LinearLayout) rootView.findViewById(R.id.not_downloaded);
        refreshButton = (AATextView) rootView.findViewById(R.id.b_refresh);
        offlineLabel = (AATextView) rootView.findViewById(R.id.bottom_offline);


        // Only one of the two layouts is made visible; the other keeps the visibility the layout
        // file gives it.
        if (AppUtil.isNetworkAvailable(getActivity())) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            offlineLayout.setVisibility(View.VISIBLE);
        }

        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Retries only when the network is available again, using the starting page from
                // the arguments. Otherwise it shows a short toast and changes nothing.
                if (AppUtil.isNetworkAvailable(getActivity())) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadPosts(categoryId, pageParam);
                    offlineLayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getActivity(), "اتصال به اینترنت را بررسی کنید", Toast.LENGTH_SHORT).show();
                }
            }
        });

        offlineLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                offlineLayout.setVisibility(View.GONE);
                // Leaves the offline state by opening the saved favorites list instead.
                showFragment(new FavoritesFragment());
            }
        });
        return rootView;
    }

    public void loadPosts(String categoryId, String pageNum) {
        new DashboardLoadTask(categoryId, pageNum).execute();
    }

    /**
     * Sends cat_id and page with dashboardUrl through the request chain and returns the reply as a
     * string. IOException goes to the caller, which DashboardLoadTask turns into null.
     */
    public String fetchDashboard(String categoryId, String pageNum) throws IOException {
        q formBody = new q.a_2()
                .a("cat_id", categoryId)
                .a("page", pageNum)
                .a();
        z request = new z.a_2()
                .a(dashboardUrl)
                .a(formBody)
                .a();
        String body = httpClient.a(request).a().e().d();
        return body;
    }


    /**
     * Fetches one page in the background and merges it into posts on the main thread. An
     * IOException yields null, which shows the not_downloaded layout.
     */
    private class DashboardLoadTask extends AsyncTask<Void, Void, String> {

        /**
         * These shadow the fragment's own categoryId, so each task keeps the page it was started
         * with.
         */
        String categoryId = "";
        String pageNum = "";

        public DashboardLoadTask(String categoryId, String pageNum) {
            this.categoryId = categoryId;
            this.pageNum = pageNum;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(Void... params) {
            String fechPosts = null;
            try {
                fechPosts = fetchDashboard(categoryId, pageNum);
            } catch (IOException e) {
                e.printStackTrace();

            }
            return fechPosts;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            loadingLayout.setVisibility(View.GONE);
            // A reply that is present but cannot be parsed hides this layout just as a good one
            // does; only null shows it.
            notDownloadedLayout.setVisibility(result == null ? View.VISIBLE : View.GONE);


            parsePosts(result);

            // Called even when nothing was added, so the list redraws after every fetch.
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, whether or not a reload follows.
        resumed = true;
        // onStop emptied the list: it loads again when the fragment comes back.
        if (stopped) {
            stopped = false;
            loadPosts(categoryId, pageParam);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops playback and resets play and expanded states so that no row is left playing or
        // open while the fragment is not in front.
        adapter.stopPlayer();
        adapter.resetPlayStates();
        adapter.collapseAll();

        resumed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops every loaded page; onResume loads the first again.
        posts.clear();
        adapter.notifyDataSetChanged();
        stopped = true;
    }
}
