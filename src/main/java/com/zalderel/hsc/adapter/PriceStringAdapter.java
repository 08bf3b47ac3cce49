/*
 * Lists plain strings in the price popup, one face_korea_specimen_price_popwindow_item per entry,
 * with the entry's text in its title view.
 */
package com.zalderel.hsc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalderel.hsc.R;

public class PriceStringAdapter extends BaseAdapter {

    private String[] titles = null;

    private Context context;

    public PriceStringAdapter(Context context, String[] titles) {
        this.context = context;
        this.titles = titles;
    }

    /**
     * Stores the new array itself, not a copy, then refreshes the list.
     */
    public void setTitles(String[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The titles array must be non-null here and in getView.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; only the title text changes.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.face_korea_specimen_price_popwindow_item, null);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(titles[position]);
        return convertView;
    }

}
