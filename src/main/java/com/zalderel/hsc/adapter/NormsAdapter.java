/*
 * Shows the specification options of a goods detail page, one goods_details_xh_item per option.
 * Each option's border and text colour come from its ywhflag and defflag strings. Callers load
 * data with setNorms, which copies into the adapter's own list. They read a chosen option back
 * with getNormAt, because getItem returns only the position.
 */
package com.zalderel.hsc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppConfig;
import com.zalderel.hsc.R;
import com.zalderel.hsc.bean.GoodsDetailNormsBean;

import java.util.ArrayList;

public class NormsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GoodsDetailNormsBean> norms;

    public NormsAdapter(Context context) {
        this.context = context;
        // The field has no initializer, so this check always creates the list. setNorms and
        // getCount rely on it being non-null.
        if (norms == null) {
            norms = new ArrayList<>();
        }
    }

    /**
     * Replaces the adapter's own list with a copy of the given norms; the caller's list is left as
     * it is. A null argument throws.
     */
    public void setNorms(ArrayList<GoodsDetailNormsBean> norms) {
        this.norms.clear();
        this.norms.addAll(norms);
        notifyDataSetChanged();
    }

    public GoodsDetailNormsBean getNormAt(int position) {
        return norms.get(position);
    }

    @Override
    public int getCount() {
        return norms.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NormsViewHolder holder;
        if (convertView == null) {
            holder = new NormsViewHolder();
            // Rows are inflated with the application context from AppConfig. The colours below
            // come from the context given to the constructor.
            convertView = View.inflate(AppConfig.appContext, R.layout.goods_details_xh_item, null);
            holder.specText = (TextView) convertView.findViewById(R.id.tv_xh);

            holder.borderLayout = (LinearLayout) convertView.findViewById(R.id.ly_border);
            convertView.setTag(holder);
        } else {
            holder = (NormsViewHolder) convertView.getTag();
        }
        GoodsDetailNormsBean bean= norms.get(position);

        holder.specText.setText(bean.getSpec_info());
        // Only the exact string "true" counts as available. Such options get a solid border, red
        // when defflag is "0", and c_999999 text. Any other value, null included, gets a dashed
        // border and c_e3e3e3 text.
        if ("true".equals(bean.getYwhflag())) {
            if ("0".equals(bean.getDefflag())) {
                holder.borderLayout.setBackgroundResource(R.drawable.goods_detail_red_border);
            } else {
                holder.borderLayout.setBackgroundResource(R.drawable.goods_detail_border);
            }
            holder.specText.setTextColor(context.getResources().getColor(R.color.c_999999));
        } else {
            holder.borderLayout.setBackgroundResource(R.drawable.goods_detail_dashed_border);
            holder.specText.setTextColor(context.getResources().getColor(R.color.c_e3e3e3));
        }
        return convertView;
    }

    static class NormsViewHolder {
        TextView specText;
        LinearLayout borderLayout;
    }
}
