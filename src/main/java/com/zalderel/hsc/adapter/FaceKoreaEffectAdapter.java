/*
 * Feeds a grid of effects; each cell is a square image with the effect's name. The list is held by
 * reference: the constructor and setData both store the caller's list, and setData also redraws.
 * The cell size is worked out once in the constructor and applied on every bind.
 */
package com.zalderel.hsc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.bean.FaceKoreaSpecimenEffectBean;

import java.util.List;

import app.common.DisplayUtil;
import app.common.ImageLoader2;

public class FaceKoreaEffectAdapter extends BaseAdapter {
    private List<FaceKoreaSpecimenEffectBean> effects;
    private LayoutInflater inflater;
    private int columnWidth;
    private Activity activity;

    public FaceKoreaEffectAdapter(Activity activity, List<FaceKoreaSpecimenEffectBean> effects) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.effects = effects;
        // Four columns share the screen width less 75dp and a further 25, which is taken in pixels
        // because it isn't converted: if the width less 75dp is 925px, each cell is 225px.
        this.columnWidth = (DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 75.0F) - 25) / 4;
    }

    public void setData(List<FaceKoreaSpecimenEffectBean> effects) {
        this.effects = effects;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return getEffectAt(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving no cells.
        int count = 0;
        if (effects != null) {
            count += effects.size();
        }
        return count;
    }

    public FaceKoreaSpecimenEffectBean getEffectAt(int position) {
        return effects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // No holder is kept, so both views are looked up again on each bind.
            convertView = inflater.inflate(R.layout.face_korea_specimen_city_header_item, null);
        }

        FaceKoreaSpecimenEffectBean effect = getEffectAt(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
        // The cast needs the image's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = columnWidth;
        layoutParams.height = columnWidth;
        imageView.setLayoutParams(layoutParams);
        ImageLoader2.displayImage(effect.getImage_url(), imageView, R.drawable.default_image_225);

        TextView textView = (TextView) convertView.findViewById(R.id.tvTitle);
        textView.setText(effect.getName());

        return convertView;
    }

}
