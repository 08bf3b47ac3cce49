/*
 * Fills a five-column GridView on a goods detail page with specification images and sizes both the
 * cells and the grid. Each bind styles the cell's border and select mark from ywhflag and isdef,
 * and loads the image. It also registers a one-shot layout listener that, once the image is
 * measured, makes it square and sizes the select and zero overlays. That listener then calls
 * adjustGridHeight with the measured width, which sets the grid height from the row count and cell
 * width. lastCount holds off recomputing until the item count changes.
 */
package com.zalderel.hsc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.common.AppConfig;
import app.common.DisplayUtil;
import app.common.ImageLoader2;
import app.common.Logger;
import com.zalderel.hsc.R;
import com.zalderel.hsc.bean.GoodsDetailComplexBean;

import java.util.ArrayList;

public class SpecificationAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<GoodsDetailComplexBean> items;
    /**
     * Item count for which the grid height was last set. -1 means never, so the first layout
     * always sets it.
     */
    private int lastCount = -1;
    /**
     * Its layout params must be LinearLayout.LayoutParams, because adjustGridHeight casts them.
     */
    private GridView gridView;

    public SpecificationAdapter(Context context, GridView gridView) {
        this.context = context;
        this.gridView = gridView;
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    /**
     * Replaces the adapter's own list with a copy of the given items; the caller's list is left as
     * it is. A null argument throws.
     */
    public void setItems(ArrayList<GoodsDetailComplexBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public GoodsDetailComplexBean getItemAt(int position) {
        return items.get(position);
    }

    private void adjustGridHeight(int width) {
        int count = getCount();
        // Each cell's layout callback reaches here; only the first one after a count change
        // resizes the grid.
        if (lastCount == count) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        int columnCount = 5;
        // Rows round up: 7 items over 5 columns give 2 rows, and 0 items give 0 rows.
        int line = (int) Math.ceil(count / (columnCount * 1.0));
        int itemPadding = 2;
        int offset = (int) (context.getResources().getDimension(R.dimen.goods_details_specif_size)
                / context.getResources().getDisplayMetrics().density) + itemPadding;
        // offset is the dimension in dp plus 2 and is passed through dpToPx. With offset 30, 2
        // rows and width 100, the height is dpToPx(60 - 12 = 48) + 200.
        layoutParams.height = (DisplayUtil.dpToPx(AppConfig.appContext, offset * line - line * 6)) + width * line;
        gridView.setLayoutParams(layoutParams);
        lastCount=count;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns only the position; use getItemAt for the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SpecificationViewHolder holder;
        if (convertView == null) {
            holder = new SpecificationViewHolder();
            convertView = View.inflate(AppConfig.appContext, R.layout.goods_details_specification_item, null);
            holder.goodsImage = (ImageView) convertView.findViewById(R.id.iv_gd_specification_goods);
            holder.borderLayout = (RelativeLayout) convertView.findViewById(R.id.ly_image_border);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.iv_gd_image_select);
            holder.zeroImage = (ImageView) convertView.findViewById(R.id.iv_gd_specification_goods_zero);
            convertView.setTag(holder);
        } else {
            holder = (SpecificationViewHolder) convertView.getTag();
        }
        final GoodsDetailComplexBean bean = items.get(position);
        // Only when ywhflag and isdef are both exactly "true" does the cell get the red border and
        // select mark. Every other case resets to the plain border and hides the mark, which
        // recycled cells need.
        if ("true".equals(bean.getYwhflag())) {
            if ("true".equals(bean.getIsdef())) {
                Logger.debug(bean.getProduct_id() + "可选", "kx--------" + bean.getYwhflag() + "=" + bean.getIsdef());
                holder.borderLayout.setBackgroundResource(R.drawable.goods_detail_red_border);
                holder.selectImage.setVisibility(View.VISIBLE);
            } else {
                holder.borderLayout.setBackgroundResource(R.drawable.goods_detail_border);
                holder.selectImage.setVisibility(View.GONE);
            }
        } else {
            holder.borderLayout.setBackgroundResource(R.drawable.goods_detail_border);
            holder.selectImage.setVisibility(View.GONE);
        }
        // A null image URL is passed as an empty string.
        ImageLoader2.displayImage(null == bean.getImage_url() ? "" : bean.getImage_url(), holder.goodsImage, R.drawable.default_image_225);
        // A new listener is added on each bind and removes itself on its first call, so each bind
        // measures once.
        holder.goodsImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                holder.goodsImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = holder.goodsImage.getMeasuredWidth();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.goodsImage.getLayoutParams();
                // Height equals the measured width, making the image square. With width 200 the
                // select mark becomes 100 wide by 50 high.
                layoutParams.height = width;
                holder.goodsImage.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams selectParams = (RelativeLayout.LayoutParams) holder.selectImage.getLayoutParams();
                selectParams.width = width / 2;
                selectParams.height = width / 4;
                holder.selectImage.setLayoutParams(selectParams);
                // The zero overlay shows only when ywhflag is exactly "false", and any other
                // value, null included, hides it. Its height is the width plus dpToPx(1.5), since
                // 3 / 2f is 1.5.
                if ("false".equals(bean.getYwhflag())) {
                    holder.zeroImage.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams zeroParams = (RelativeLayout.LayoutParams) holder.zeroImage.getLayoutParams();
                    int paddingHeight = 3;
                    zeroParams.height = DisplayUtil.dpToPx(context, paddingHeight / 2f) + width;
                    holder.zeroImage.setLayoutParams(zeroParams);
                } else {
                    holder.zeroImage.setVisibility(View.GONE);
                }
                adjustGridHeight(width);
            }
        });
        return convertView;
    }

    static class SpecificationViewHolder {
        ImageView goodsImage;
        ImageView zeroImage;
        RelativeLayout borderLayout;
        ImageView selectImage;
    }
}
