/*
 * Lists category names as text rows in a RecyclerView. A row whose name equals its selected name
 * is tinted light blue and ignores taps, and every other row is white. Tapping a white row asks
 * the owning CategoryNameFragment to show a DashboardFragment for that category's link. Each bind
 * sets both the colour and the text, because holders are recycled between rows.
 */
package com.ellatro.ringtone98.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellatro.ringtone98.MainActivity;
import com.ellatro.ringtone98.R;
import com.ellatro.ringtone98.fragments.CategoryNameFragment;
import com.ellatro.ringtone98.fragments.DashboardFragment;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<SettingItem> categories;
    private MainActivity activity;
    private CategoryNameFragment clickListener;

    public CategoryAdapter(Context c, ArrayList<SettingItem> categories, CategoryNameFragment clickListener) {
        this.categories = categories;
        context = c;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // The count is read from the list passed in, so it reflects later changes the caller makes
        // to that list.
        return categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return makeViewHolder(parent, viewType);
    }

    // Inflate view, set it to View Holder and return it
    public CategoryViewHolder makeViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category, parent, false);
        activity = new MainActivity();
        CategoryViewHolder viewHolder = new CategoryViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because makeViewHolder is the only place this adapter creates holders.
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
        bindCategory(categoryViewHolder, i);
    }

    /**
     * The position is captured by the listener, so a tap uses the entry found at that index when
     * it fires.
     */
    public void bindCategory(CategoryViewHolder holder, final int position) {
        // The currently selected category is highlighted and does not react to clicks
        if (categories.get(position).getName().equals(categories.get(position).getSelectedName())) {
            holder.categoryName.setTextColor(Color.parseColor("#64cefd"));
            holder.categoryName.setText(categories.get(position).getName());
        } else {
            // White is set explicitly because a recycled holder may come from a highlighted row
            // and would otherwise stay blue.
            holder.categoryName.setTextColor(Color.WHITE);
            holder.categoryName.setText(categories.get(position).getName());
        }
        // A new listener replaces the old one on each bind, so a reused row does not keep the
        // previous category's action.
        holder.categoryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!categories.get(position).getName().equals(categories.get(position).getSelectedName())) {
                    // The selected row is checked again at tap time, so tapping the current
                    // category opens nothing.
                    clickListener.showFragment(DashboardFragment.newInstance(categories.get(position).getLink(), ""));
                }
            }
        });

    }


    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // tv_category must exist in row_category; otherwise categoryName is null and binding
            // fails.
            categoryName = (TextView) itemView.findViewById(R.id.tv_category);
        }

    }
}
