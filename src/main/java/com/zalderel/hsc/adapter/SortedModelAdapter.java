/*
 * Lists SortModel entries in the filter popup and shows a letter heading above the first entry of
 * each letter group. It implements SectionIndexer, using the char code of the upper-cased first
 * sort letter as the section number. getView maps the row to its section and back, and shows a
 * heading only where the two match. Entries with the same letter must be adjacent, because a
 * heading appears only at the first index where a letter occurs.
 */
package com.zalderel.hsc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.woozzu.android.widget.SortModel;

import java.util.List;

public class SortedModelAdapter extends BaseAdapter implements SectionIndexer {

    private List<SortModel> models = null;

    private Context context;

    public SortedModelAdapter(Context context, List<SortModel> models) {
        this.context = context;
        this.models = models;
    }

    /**
     * Stores the caller's list by reference, then refreshes the list view.
     */
    public void setModels(List<SortModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortedModelViewHolder holder;

        // Every entry's sort letters must be non-empty, because the section lookups below take
        // charAt(0).
        SortModel sortModel = models.get(position);

        if (convertView == null) {
            holder = new SortedModelViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.face_korea_specimen_filter_popwindow_item, null);

            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            convertView.setTag(holder);
        } else {
            holder = (SortedModelViewHolder) convertView.getTag();
        }

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 则认为是第一次出现
        if (position == getPositionForSection(section)) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.catalogView.setText(sortModel.getSortLetters());
        } else {
            // Hiding is needed because a recycled view may have shown a heading before.
            holder.catalogView.setVisibility(View.GONE);
        }

        holder.titleView.setText(models.get(position).getName());

        return convertView;
    }

    static final class SortedModelViewHolder {
        TextView titleView;
        TextView catalogView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first index whose upper-cased first sort letter has this char code.
        // With sort letters A, A, B, section 66 gives 2. A code found nowhere gives -1.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = models.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code of the upper-cased first sort letter, e.g. "a" gives 65.
        return models.get(position).getSortLetters().toUpperCase().charAt(0);
    }

    private String toIndexLetter(String s) {
        String first = s.trim().substring(0, 1).toUpperCase();
        return first.matches("[A-Z]") ? first : "#";
    }

}
