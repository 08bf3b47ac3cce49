/*
 * Feeds a two-group expandable list of brands, laid out as rows of four square image cells: Korean
 * brands in group 0, all others in group 1. setData splits the list into childrenMap, which
 * getChildrenCount, getBrandAt and getChildView all read; the constructor calls it, so the map
 * exists before any rows are asked for. The first cell of each group's first row is a dark label
 * cell, so brands fill from the second cell on. Tapping a brand cell opens
 * FaceKoreaSpecimenBrandAct for that brand in the current city.
 */
package com.zalderel.hsc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.FaceKoreaSpecimenAct;
import com.zalderel.hsc.activity.FaceKoreaSpecimenBrandAct;
import com.zalderel.hsc.bean.FaceKoreaSpecimenBrandBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.common.DisplayUtil;
import app.common.ImageLoader2;

public class FaceKoreaBrandAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    private List<FaceKoreaSpecimenBrandBean> brands;
    private LayoutInflater inflater;
    private int columnWidth;
    private Activity activity;
    private HashMap<Integer, List<FaceKoreaSpecimenBrandBean>> childrenMap;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getBrandAt(groupPosition, childPosition);
    }

    public FaceKoreaBrandAdapter(Activity activity, List<FaceKoreaSpecimenBrandBean> brands) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.brands = brands;
        // Four columns share the screen width less 75dp: if that comes to 900px, each cell is
        // 225px.
        this.columnWidth = (DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 75.0F)) / 4;
        setData(brands);
    }

    // Group 0 holds Korean brands, group 1 all others
    public void setData(List<FaceKoreaSpecimenBrandBean> brands) {
        // A new map on each call, so earlier groups are dropped whole rather than merged.
        this.childrenMap = new HashMap<Integer, List<FaceKoreaSpecimenBrandBean>>();

        List<FaceKoreaSpecimenBrandBean> koreaBrands = new ArrayList<FaceKoreaSpecimenBrandBean>();
        List<FaceKoreaSpecimenBrandBean> otherBrands = new ArrayList<FaceKoreaSpecimenBrandBean>();
        for (FaceKoreaSpecimenBrandBean brand : brands) {
            // The constant's value is compared against the brand's flag; any brand that doesn't
            // match goes to the other group.
            if (FaceKoreaSpecimenBrandBean.BrandType.KOREA_BRAND.getValue().equals(brand.getFlag())) {
                koreaBrands.add(brand);
            } else {
                otherBrands.add(brand);
            }
        }

        this.childrenMap.put(0, koreaBrands);
        this.childrenMap.put(1, otherBrands);
        notifyDataSetChanged();
    }

    public FaceKoreaSpecimenBrandBean getBrandAt(int groupPosition, int childPosition) {
        // Returns null for an index past the end of the group instead of throwing; the group
        // itself must exist in the map.
        return childPosition < childrenMap.get(groupPosition).size() ? childrenMap
                .get(groupPosition).get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.face_korea_specimen_city_child, null);
        }

        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        // The label text has two lines: 'recommended big brands' for group 1 and 'Korean big
        // brands' for group 0.
        if (groupPosition==1) {
            tvTitle.setText("推荐\n大牌");
        }else {
            tvTitle.setText("韩国\n大牌");
        }

        // Only the first row of a group shows the label; every later row hides it, including a
        // recycled first row.
        if (childPosition == 0) {
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // Each child row shows four brand images, img_1 .. img_4
        for (int i = 1; i < 5; i++) {
            // The cell views are found by name at run time, so the layout must define img_1 to
            // img_4.
            ImageView imageView = (ImageView) convertView.findViewById(activity.getResources().getIdentifier("img_" + i, "id", activity.getPackageName()));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = columnWidth;
            layoutParams.height = columnWidth;
            imageView.setLayoutParams(layoutParams);
            // A recycled cell loses the click of the brand it showed before; a brand cell sets it
            // again below.
            imageView.setOnClickListener(null);

            FaceKoreaSpecimenBrandBean brand = null;
            // The label's cell gets the dark colour, no image and no brand.
            if (childPosition == 0 && i == 1) {
                imageView.setBackgroundColor(activity.getResources().getColor(R.color.c_333333));
                imageView.setImageBitmap(null);
            } else {
                // Clears the label's colour that a recycled first row leaves behind.
                imageView.setBackgroundResource(0);
                // The label takes the first cell, so cell i of row r reads list index r * 4 + i - 2;
                // e.g. row 2, cell 3 reads index 9. Cells past the end show the default icon.
                if (childPosition * 4 + i - 2 > childrenMap.get(groupPosition).size() - 1) {
                    imageView.setImageResource(R.drawable.default_brand_ico);
                    continue;
                }
                brand = getBrandAt(groupPosition, childPosition * 4 + i - 2);
                // The index is already known to be in range, so a null brand can only come from a
                // null entry in the list; that cell shows the default icon with no click.
                if (brand != null) {
                    imageView.setTag(brand);
                    imageView.setOnClickListener(this);
                    ImageLoader2.displayImage(brand.getImage_url(), imageView, R.drawable.default_brand_ico);
                    continue;
                }
                imageView.setImageResource(R.drawable.default_brand_ico);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Rounds up to whole rows of four, the label's cell included: 7 brands give 2 rows, 8
        // give 3. A missing or empty group gives 0.
        return childrenMap.get(groupPosition) == null || childrenMap.get(groupPosition)
                .isEmpty() ? 0 : childrenMap.get(groupPosition).size() / 4 + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Groups carry no data beyond their index.
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        // Both groups always exist; an empty one has no child rows.
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Nothing is bound to the header, so both groups show the same inflated layout.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.face_korea_specimen_city_group, null);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows aren't selectable; brand taps come only through the per-cell listeners set in
        // getChildView.
        return false;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Only cells that show a brand have this listener, and their tag is that brand.
        FaceKoreaSpecimenBrandBean brand = (FaceKoreaSpecimenBrandBean) v.getTag();
        Intent intent = new Intent(activity, FaceKoreaSpecimenBrandAct.class);
        intent.putExtra("TITLE", brand.getBrand_name());
        intent.putExtra("brand_id", brand.getBrand_id());
        // The brand page opens on the brand tab, for the city code held statically by
        // FaceKoreaSpecimenAct.
        intent.putExtra("radio_id", FaceKoreaSpecimenAct.RADIO_BRAND);
        intent.putExtra("CITY_CODE", FaceKoreaSpecimenAct.cityCode);
        activity.startActivity(intent);
    }

}
