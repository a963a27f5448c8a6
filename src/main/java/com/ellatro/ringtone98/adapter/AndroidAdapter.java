/*
 * Shows media entries in a RecyclerView, one row each with a caption and an image, from a list
 * that the adapter keeps by reference. An entry whose title equals its marker is a marker row: it
 * gets no caption and a fixed image loaded through Picasso. Every other entry shows its title and
 * an image fetched through the adapter's own ImageLoader. Tapping the image of a non-marker entry
 * asks the owning CategoryImageFragment to show a DashboardFragment built from that entry's link.
 */
package com.ellatro.ringtone98.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellatro.ringtone98.R;
import com.ellatro.ringtone98.loader.ImageLoader;
import com.ellatro.ringtone98.fragments.CategoryImageFragment;
import com.ellatro.ringtone98.fragments.DashboardFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AndroidAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<MediaInfo> androidList;
    private CategoryImageFragment clickListener;
    public ImageLoader imageLoader;

    public AndroidAdapter(Context c, ArrayList<MediaInfo> android, CategoryImageFragment clickListener) {
        this.androidList = android;
        context = c;
        // The loader is built from the application context rather than c, and one instance serves
        // every row this adapter binds.
        this.imageLoader = new ImageLoader(context.getApplicationContext());
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list on each call, so it follows whatever the caller
        // has put in that list.
        return androidList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return makeViewHolder(parent, viewType);
    }

    // Inflate view, set it to View Holder and return it
    public AndroidViewHolder makeViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout, parent, false);
        AndroidViewHolder viewHolder = new AndroidViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because makeViewHolder is the only place this adapter creates holders.
        AndroidViewHolder androidViewHolder = (AndroidViewHolder) viewHolder;
        bindAndroid(androidViewHolder, i);
    }

    /**
     * The position is final so the click listener can capture it; the listener later reads
     * whichever entry sits at that index when the tap happens.
     */
    public void bindAndroid(AndroidViewHolder holder, final int position) {
        // Items whose title matches the marker show a fixed image without a caption
        if (androidList.get(position).getTitle().equals(androidList.get(position).getMarker())) {
            holder.categoryName.setText("");
            Picasso.with(context).load("www.sample-site.example").resize(500,281).into(holder.categoryImage);
        } else {
            holder.categoryName.setText(androidList.get(position).getTitle());
            imageLoader.displayImage(androidList.get(position).getImageUrl(), holder.categoryImage);
        }
        // Only the image gets a listener, so the caption does not react to taps. Marker items have
        // no link, so they open nothing.
        holder.categoryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!androidList.get(position).getTitle().equals(androidList.get(position).getMarker()))
                    clickListener.showFragment(DashboardFragment.newInstance(androidList.get(position).getLink(), ""));
            }
        });
    }


    /**
     * Being an inner class, each holder keeps a reference to its adapter.
     */
    public class AndroidViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryName;
        private ImageView categoryImage;

        public AndroidViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in row_layout; otherwise findViewById returns null and
            // bindAndroid fails with a NullPointerException.
            categoryName = (TextView) itemView.findViewById(R.id.tv_android);
            categoryImage = (ImageView) itemView.findViewById(R.id.img_android);
        }
    }
}
