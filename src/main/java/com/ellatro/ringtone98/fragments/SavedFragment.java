/*
 * Lists the ringtones returned by FavoritesDb.querySaved in a one-column list backed by
 * RingtoneAdapter2, with each row showing a title and a URL. The rows are read once, when the view
 * is created. onPause stops the adapter's playback and clears its playing and selected states.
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

public class SavedFragment extends BaseFragment {
    private RingtoneAdapter2 adapter;
    ArrayList<RingtoneItem> items = new ArrayList<RingtoneItem>();
    private FavoritesDb dbHelper;
    private AATextView infoText;
    private LinearLayout loadingLayout;

    /**
     * Opens the database, reads columns 2 and 3 of each row as title and URL, then closes the
     * cursor before closing the database.
     */
    private ArrayList<RingtoneItem> loadSavedRingtones() {
        dbHelper.open();
        ArrayList<RingtoneItem> output = new ArrayList<>();
        Cursor cursor = dbHelper.querySaved();
        cursor.moveToFirst();
        // Runs once per row after moveToFirst; zero rows leaves the loading layout untouched and
        // returns an empty list.
        for (int i = 0; i < cursor.getCount(); i++) {
            loadingLayout.setVisibility(View.GONE);
            RingtoneItem item = new RingtoneItem();
            item.setTitle(cursor.getString(2));
            item.setUrl(cursor.getString(3));
            output.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        dbHelper.close();

        // Empties the items field. The adapter receives output, which is a separate list.
        items.clear();
        return output;
    }

    private void setupRecycler(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_page);
        recyclerView.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        ArrayList<RingtoneItem> ringtoneList = loadSavedRingtones();
        adapter = new RingtoneAdapter2(getActivity(), ringtoneList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View view = ((LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.content_main, parent, false);
        infoText = (AATextView) view.findViewById(R.id.tv_info);
        loadingLayout = (LinearLayout) view.findViewById(R.id.downloading_data);
        infoText.setText("هنور فایلی ذخیره نشده است !");
        // Must be created before setupRecycler, which reads through it; loadingLayout has to be
        // set by then as well.
        dbHelper = new FavoritesDb(getActivity());
        setupRecycler(view);
        return view;
    }


    /**
     * Stops playback and clears playing and selected states when the fragment loses the front.
     */
    @Override
    public void onPause() {
        super.onPause();

        adapter.stopPlayback();
        adapter.clearPlaying();
        adapter.clearSelected();

    }
}
