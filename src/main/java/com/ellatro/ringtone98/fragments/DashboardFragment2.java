/*
 * Shows a scrolling list of ringtone entries fetched page by page from the dashboard endpoint.
 * newInstance stores a category id and a starting page, and onViewCreated reads them back, builds
 * the RecyclerView around the shared posts list and starts a DashboardLoadTask. That task posts
 * cat_id and page on a worker thread, then on the main thread appends the parsed items to posts
 * and refreshes the adapter. Scrolling near the end starts more tasks with the listener's page
 * number. onStop empties the list, onResume loads the starting page again, and onPause calls the
 * adapter's stopPlayer and resetPlayStates.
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

public class DashboardFragment2 extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private RingtoneAdapter postAdapter;
    private String catId;
    private String page;


    private LinearLayout loadingLayout;
    private LinearLayout noNetLayout;
    private LinearLayout notDownloadedLayout;
    private AATextView refreshButton;
    private AATextView offlineButton;

    /**
     * Static, so every DashboardFragment2 instance shares one flag: it is true between onResume
     * and onPause of whichever instance ran them last.
     */
    public static boolean resumed = false;
    /**
     * Set by onStop and read by onResume, so the list is fetched again only after a stop. The
     * first resume after onViewCreated's own load does not fetch a second time.
     */
    private boolean stopped = false;
    public String logTag="hhhh";
    /**
     * Handed to RingtoneAdapter by reference. Tasks append to it and onStop clears it, each
     * followed by notifyDataSetChanged, and all of this runs on the main thread.
     */
    ArrayList<RingtoneItem> posts = new ArrayList<>();
    w httpClient = new w();
    private final String apiUrl = "http://media-host.example/api/get_dashboard.php";

    /**
     * onViewCreated reads the values back under the same keys "id" and "page". A fragment built
     * without these arguments gets null from getArguments() there.
     */
    public static DashboardFragment2 newInstance(String cat_id, String page){
        Bundle args = new Bundle();
        args.putString("id", cat_id);
        args.putString("page", page);
        DashboardFragment2 fragment = new DashboardFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.content_main, container, false);

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.downloading_data);
        noNetLayout = (LinearLayout) rootView.findViewById(R.id.not_net);
        notDownloadedLayout = (LinearLayout) rootView.findViewById(R.id.not_downloaded);
        refreshButton= (AATextView) rootView.findViewById(R.id.b_refresh);
        offlineButton = (AATextView) rootView.findViewById(R.id.bottom_offline);


        // Only chooses which placeholder shows first. The initial load in onViewCreated runs
        // either way, and a request that fails then shows notDownloadedLayout.
        boolean isNetAvailable = AppUtil.isNetworkAvailable(getActivity());
        if (isNetAvailable) {
            loadingLayout.setVisibility(View.VISIBLE);
        }else{
            noNetLayout.setVisibility(View.VISIBLE);
        }

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked again when the button is tapped. On success the starting
                // page from the arguments is requested again, and its items are appended after
                // whatever posts already holds.
                if (AppUtil.isNetworkAvailable(getActivity())) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadPosts(catId, page);
                    noNetLayout.setVisibility(View.GONE);
                }else{
                    Toast.makeText(getActivity(),"اتصال به اینترنت را بررسی کنید",Toast.LENGTH_SHORT).show();
                }
            }
        });
        offlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noNetLayout.setVisibility(View.GONE);
                showFragment(new FavoritesFragment());
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read here rather than in onCreateView, so catId and page are still null
        // when the button listeners are attached. The listeners read the fields only when tapped,
        // which is after this has run.
        catId = getArguments().getString("id");
        page = getArguments().getString("page");
        setupRecyclerView(view);
        loadPosts(catId, page);
    }

    private void setupRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_page);
        recyclerView.setHasFixedSize(true);

        // This grid manager is replaced a few lines below. The LinearLayoutManager is the one left
        // on the view, and it is the one EndlessScrollListener watches.
        GridLayoutManager gridLinearLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1);
        recyclerView.setLayoutManager(gridLinearLayoutManager);

        postAdapter = new RingtoneAdapter(getActivity(), posts);
        recyclerView.setAdapter(postAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // EndlessScrollListener decides when onLoadMore is called and with which page number. Each
        // call starts a separate task whose items are appended after those already shown. The page
        // field is never updated, so a later reload starts again from the argument page.
        recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int pageNumber) {
                new DashboardLoadTask(catId, pageNumber + "").execute();
            }
        });
    }

    public void loadPosts(String cat_id, String page) {
        new DashboardLoadTask(cat_id, page).execute();
    }

    /**
     * Each instance runs one request: doInBackground on a worker thread and onPostExecute on the
     * main thread. That is why only onPostExecute touches views and posts.
     */
    private class DashboardLoadTask extends AsyncTask<Void, Void, String> {
        /**
         * Shadows the fragment's catId, so each task keeps the values it was created with while
         * scrolling starts other tasks.
         */
        String catId = "";
        String pageNumber = "";

        public DashboardLoadTask(String cat_id, String page) {
            catId = cat_id;
            pageNumber = page;
        }

        protected String doInBackground(Void... args) {
            // Stays null when requestPosts throws IOException, and onPostExecute treats null as a
            // failed download.
            String json = null;
            try {
                json = requestPosts(catId, pageNumber);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return json;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            loadingLayout.setVisibility(View.GONE);
            // A network failure gives null, so the not-downloaded view appears and parsePosts only
            // logs. Any non-null text hides the view, even text that then fails to parse.
            notDownloadedLayout.setVisibility(json == null ? View.VISIBLE : View.GONE);
            parsePosts(json);
            postAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Blocks the calling thread until the call chain returns, which is why only doInBackground
     * calls it. It posts the fields cat_id and page to apiUrl and returns the String at the end of
     * the chain. Failures surface as IOException.
     */
    public String requestPosts(String cat_id, String page) throws IOException {


        q formBody = new q.a_2()
                .a("cat_id", cat_id)
                .a("page", page)
                .a();

        z request = new z.a_2()
                .a(apiUrl)
                .a(formBody)
                .a();
        return httpClient.a(request).a().e().d();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // onStop emptied the list: it loads again when the fragment comes back.
        if (stopped) {
            stopped = false;
            loadPosts(catId, page);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs every time the fragment leaves the foreground, so the adapter's playback and play
        // states are reset before the list is cleared in onStop.
        postAdapter.stopPlayer();
        postAdapter.resetPlayStates();
        resumed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Because the list is emptied on every stop, coming back shows a fresh copy of the
        // starting page rather than the pages scrolled through before.
        posts.clear();
        postAdapter.notifyDataSetChanged();
        stopped = true;
    }

    /**
     * Appends one RingtoneItem per array element to posts and removes nothing. Every key must be
     * present, because getString throws JSONException on a missing one. That ends the loop, keeps
     * the items already added and only logs the error.
     */
    private void parsePosts(String json) {
        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);

                // looping through All posts
                for (int i = 0; i < jsonArray.length(); i++) {
                    RingtoneItem mRingtoneItem = new RingtoneItem();

                    JSONObject object = jsonArray.getJSONObject(i);


                    // getString also converts numeric JSON values to text, so ids and like counts
                    // given as numbers are accepted.
                    String id = object.getString("post_id");
                    String url = object.getString("post_content");
                    String likes = object.getString("like");
                    String title = object.getString("post_title");
                    mRingtoneItem.setId(id);
                    mRingtoneItem.setUrl(url);
                    mRingtoneItem.setLikes(likes);
                    mRingtoneItem.setTitle(title);

                    posts.add(mRingtoneItem);
                }
            } catch (JSONException e) {
                Log.e("TAG", "Json parsing error: " + e.getMessage());
            }

        } else {
            Log.e("TAG", "Couldn't get json from server.");
        }
    }
}
