/*
 * Shows specimen type tiles, each an image and a title from face_korea_specimen_city_header_item.
 * Every image is forced to one square size worked out from the screen width. setTypes replaces the
 * list reference and refreshes.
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

import app.common.DisplayUtil;
import app.common.ImageLoader2;
import com.zalderel.hsc.R;
import com.zalderel.hsc.bean.FaceKoreaSpecimenTypeBean;

import java.util.List;

public class SpecimenTypeAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;

    private List<FaceKoreaSpecimenTypeBean> types;
    private int imageSize;

    public SpecimenTypeAdapter(Activity activity, List<FaceKoreaSpecimenTypeBean> types) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.types = types;

        // Screen width minus dpToPx(75) and 25 px, split four ways with integer division. A 1080
        // px screen with dpToPx(75) of 225 gives (1080 - 225 - 25) / 4 = 207 px.
        imageSize = (DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 75) - 25) / 4;
    }

    public void setTypes(List<FaceKoreaSpecimenTypeBean> types) {
        this.types = types;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no tiles are shown.
        int count = 0;
        if (types != null) {
            count += types.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getTypeAt(position);
    }

    public FaceKoreaSpecimenTypeBean getTypeAt(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view holder is kept, so the views are looked up on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.face_korea_specimen_city_header_item, null);
        }

        FaceKoreaSpecimenTypeBean type = getTypeAt(position);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
        // The image's layout params must be LinearLayout.LayoutParams. Width and height are both
        // set to imageSize on every bind.
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        imageParams.width = imageSize;
        imageParams.height = imageParams.width;
        imageView.setLayoutParams(imageParams);

        ImageLoader2.displayImage(type.getImage_url(), imageView, R.drawable.default_image_225);

        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        tvTitle.setText(type.getName());

        return convertView;
    }

}
