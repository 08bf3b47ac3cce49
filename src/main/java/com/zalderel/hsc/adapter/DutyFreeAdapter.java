/*
 * Binds a list of duty-free goods to rows of home_korea_free_item, showing picture, name, price,
 * market price and an optional Korean price, with a title strip on the first row only. Each bind
 * sets new listeners that capture the row's current item. A row tap records a stat event and opens
 * GoodsDetailsAct, and the buy button adds one unit to the cart through MainService. The view
 * holder is built once per inflated row and kept as its tag, so each bind must reset every text
 * and visibility a recycled row may still carry.
 */
package com.zalderel.hsc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppConfig;
import app.common.DisplayUtil;
import app.common.ImageLoader2;
import com.baidu.mobstat.StatService;
import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.GoodsDetailsAct;
import com.zalderel.hsc.activity.HomeAct;
import com.zalderel.hsc.base.MainService;
import com.zalderel.hsc.bean.DutyFreeListBean;
import com.zalderel.hsc.bean.GoodsDetailBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 韩国免税适配器
 */
public class DutyFreeAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list by reference, so later
     * changes to that list show after notifyDataSetChanged.
     */
    private List<DutyFreeListBean> items = new ArrayList<DutyFreeListBean>();

    private Activity activity;
    /**
     * Max pixel width of the Korean price text: screen width minus dpToPx(268). For a 1080 px
     * screen where dpToPx(268) gives 804, the limit is 276 px.
     */
    private int koreaPriceMaxWidth;

    public DutyFreeAdapter(Activity activity, List<DutyFreeListBean> items) {
        this.activity = activity;
        this.items = items;
        koreaPriceMaxWidth = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 225 + 43);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DutyFreeListBean item = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.home_korea_free_item, parent, false);
            DutyFreeViewHolder viewHolder = new DutyFreeViewHolder();
            viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_home_korea_free);
            viewHolder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_korea_free);
            viewHolder.picView = (ImageView) convertView.findViewById(R.id.iv_korea_free);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_goods_name);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            // Typefaces are loaded from assets only when a row is first inflated; recycled rows
            // keep the ones set here.
            Typeface fontFace = Typeface.createFromAsset(activity.getAssets(), "fonts/money.otf");
            viewHolder.priceView.setTypeface(fontFace);

            viewHolder.mktPriceView = (TextView) convertView.findViewById(R.id.tv_market_price);
            viewHolder.koreaPriceView = (TextView) convertView.findViewById(R.id.tv_korea_price);
            viewHolder.koreaPriceView.setMaxWidth(koreaPriceMaxWidth);
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/symbol.otf");
            viewHolder.koreaPriceView.setTypeface(typeface);

            viewHolder.flagView = (ImageView) convertView.findViewById(R.id.img_ywhflag);
            viewHolder.buyButton = (ImageButton) convertView.findViewById(R.id.ib_buy);
            convertView.setTag(viewHolder);
        }
        final DutyFreeViewHolder viewHolder = (DutyFreeViewHolder) convertView.getTag();
        viewHolder.titleLayout.setTag(item);

        // Only the first row shows the title strip. The else branch is needed because a view first
        // used at position 0 can be recycled to any position.
        if (position == 0) {
            viewHolder.titleLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titleLayout.setVisibility(View.GONE);
        }

        ImageLoader2.displayImage(item.getApp_special_pic(), viewHolder.picView, R.drawable.default_image_225);
        viewHolder.nameView.setText(item.getGoods_name());
        viewHolder.priceView.setText(AppConfig.CURRENCY_SYMBOL + item.getPrice());
        viewHolder.mktPriceView.setText(AppConfig.CURRENCY_SYMBOL + item.getMktprice());

        // 无韩币价格就为空
        if (item.getKorea_price() != null && !item.getKorea_price().equals("")) {
            // A Korean price of 15000 shows as (15000). The else branch clears text left by an
            // earlier item.
            viewHolder.koreaPriceView.setText("(" + item.getKorea_price() + ")");
        } else {
            viewHolder.koreaPriceView.setText("");
        }

        // When ywhflag matches YES the item can be bought, so the flag image hides and the buy
        // button shows. Any other value, null included, does the reverse.
        if (DutyFreeListBean.YwhEnum.YES.toString().equals(item.getYwhflag())) {
            viewHolder.flagView.setVisibility(View.GONE);
            viewHolder.buyButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.flagView.setVisibility(View.VISIBLE);
            viewHolder.buyButton.setVisibility(View.GONE);
        }

        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // 统计列表点击事件
                StatService.onEvent(activity.getApplicationContext(), activity.getResources().getString(R.string.hsc_2_list), activity.getResources().getString(R.string.hsc_2_list_tag));
                Intent intent = new Intent(activity, GoodsDetailsAct.class);
                intent.putExtra("product_id", item.getProduct_id());
                activity.startActivity(intent);
            }
        });

        viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // 加入购物车
                GoodsDetailBean goodsDetailBean = new GoodsDetailBean();
                goodsDetailBean.setBiku_id(item.getBiku_id());
                goodsDetailBean.setGoods_id(item.getGoods_id());
                goodsDetailBean.setProduct_id(item.getProduct_id());
                // The host activity must be a HomeAct, or this cast throws when the button is
                // tapped. Its cart count view goes to addCart with a quantity of "1".
                final HomeAct homeAct = (HomeAct) activity;
                MainService.addCart(homeAct, goodsDetailBean, "1", homeAct.getCartCountView(), false);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    static class DutyFreeViewHolder {

        public LinearLayout rootLayout;

        public LinearLayout titleLayout;

        public ImageView picView;

        public TextView nameView;

        public TextView priceView;

        public TextView mktPriceView;

        public TextView koreaPriceView;

        public ImageButton buyButton;

        public ImageView flagView;
    }

}
