/*
 * Lists the ringtones stored through FavoritesDb.queryFavorites, each showing a title and a URL,
 * in a one-column list backed by RingtoneAdapter2. The rows are read once, when the view is
 * created. onPause stops the adapter's playback and clears its playing and selected states.
 */
package com.ellatro.ringtone98.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ellatro.ringtone98.R;
import com.ellatro.ringtone98.adapter.RingtoneAdapter2;
import com.ellatro.ringtone98.adapter.RingtoneItem;
import com.ellatro.ringtone98.db.FavoritesDb;
import com.melledex.Views.AATextView;

import java.util.ArrayList;

public class FavoritesFragment extends BaseFragment {
    private RingtoneAdapter2 adapter;
    ArrayList<RingtoneItem> items = new ArrayList<RingtoneItem>();
    private FavoritesDb dbHelper;
    private AATextView infoText;
    private LinearLayout loadingLayout;

    /**
     * Opens the database, copies columns 2 and 3 of every row into RingtoneItem title and URL,
     * closes the cursor and then the database. The caller gets a new list each time.
     */
    private ArrayList<RingtoneItem> loadFavorites() {
        dbHelper.open();
        ArrayList<RingtoneItem> output = new ArrayList<>();
        Cursor cursor = dbHelper.queryFavorites();
        // moveToFirst followed by getCount iterations visits each row exactly once; with zero rows
        // the loop body never runs.
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            // Hides the loading layout only when there is at least one row. With an empty table it
            // stays as the layout file sets it, and infoText's message remains in place.
            loadingLayout.setVisibility(View.GONE);
            RingtoneItem item = new RingtoneItem();
            item.setTitle(cursor.getString(2));
            item.setUrl(cursor.getString(3));
            output.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        dbHelper.close();
        return output;
    }

    private void setupRecycler(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_page);
        //if you are sure that layout changes will not occur, it will impove performance
        recyclerView.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        ArrayList<RingtoneItem> ringtoneList = loadFavorites();
        adapter = new RingtoneAdapter2(getActivity(), ringtoneList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View view = ((LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.content_main, parent, false);
        // infoText, loadingLayout and dbHelper must be set before setupRecycler, because
        // loadFavorites uses all three.
        infoText = (AATextView) view.findViewById(R.id.tv_info);
        loadingLayout = (LinearLayout) view.findViewById(R.id.downloading_data);
        infoText.setText("هنور فایلی ذخیره نشده است !");
        dbHelper = new FavoritesDb(getActivity());
        setupRecycler(view);
        return view;

    }



    /**
     * Stops playback and clears the playing and selected rows so that nothing keeps playing after
     * the fragment leaves the front.
     */
    @Override
    public void onPause() {
        super.onPause();
        adapter.stopPlayback();
        adapter.clearPlaying();
        adapter.clearSelected();

    }

}
