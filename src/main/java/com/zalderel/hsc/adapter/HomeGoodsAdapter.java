/*
 * Binds home goods to rows of home_fragment_type3_item with picture, name, price (plus a Korean
 * price when present), market price and an add-to-cart icon. A row tap goes through
 * GoodsClickListener, which opens either the special goods list or the goods detail page,
 * depending on the item's ptype. The add-to-cart icon calls MainService.addCart with the cart view
 * given to the constructor. The icon and the flag image are shown one at a time, chosen by
 * ywhflag.
 */
package com.zalderel.hsc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.AppConfig;
import app.common.DisplayUtil;
import app.common.ImageLoader2;
import app.common.Logger;
import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.FaceKoreaSpecimenBrandAct;
import com.zalderel.hsc.activity.GoodsDetailsAct;
import com.zalderel.hsc.activity.SpecialGoodsListAct;
import com.zalderel.hsc.base.MainService;
import com.zalderel.hsc.bean.GoodsDetailBean;
import com.zalderel.hsc.bean.HomeGoodsBean;
import com.zalderel.hsc.widget.MoneyTextView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class HomeGoodsAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;

    private List<HomeGoodsBean> goodsList;
    private int itemWidth;

    /**
     * Passed unchanged to every addCart call as its cart view argument.
     */
    private TextView cartView;

    public HomeGoodsAdapter(Activity activity, List<HomeGoodsBean> goodsList, TextView cartView) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.goodsList = goodsList;
        this.cartView = cartView;
        itemWidth = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 227 + 46);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return goodsList != null ? goodsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getGoodsAt(position);
    }

    /**
     * Typed form of getItem. It throws for a position outside the list, or if the list is null.
     */
    public HomeGoodsBean getGoodsAt(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeGoodsViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_fragment_type3_item, null);

            viewHolder = new HomeGoodsViewHolder();
            viewHolder.picView = (ImageView) convertView.findViewById(R.id.img_app_special_pic);
            viewHolder.flagView = (ImageView) convertView.findViewById(R.id.img_ywhflag);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_goods_name);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            Typeface fontFace = Typeface.createFromAsset(activity.getAssets(), "fonts/money.otf");
            viewHolder.priceView.setTypeface(fontFace);

            viewHolder.mktPriceView = (MoneyTextView) convertView.findViewById(R.id.tv_mktprice);
            viewHolder.addCartView = (ImageView) convertView.findViewById(R.id.img_add_cart);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HomeGoodsViewHolder) convertView.getTag();
        }

        final HomeGoodsBean goods = goodsList.get(position);
        // For a null entry nothing in the row is rebound except the add-cart listener below.
        if (goods != null) {
            // A new listener per bind ties the row to the goods now at this position.
            convertView.setOnClickListener(new GoodsClickListener(goods));
            // ywhflag matching YES shows the add-cart icon and hides the flag; any other value,
            // null included, does the reverse.
            if (HomeGoodsBean.YwhEnum.YES.toString().equals(goods.getYwhflag())) {
                viewHolder.flagView.setVisibility(View.GONE);
                viewHolder.addCartView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.flagView.setVisibility(View.VISIBLE);
                viewHolder.addCartView.setVisibility(View.GONE);
            }

            ImageLoader2.displayImage(goods.getApp_special_pic(), viewHolder.picView, R.drawable.default_image_225);

            viewHolder.nameView.setText(goods.getGoods_name());
            // TextUtils.isEmpty treats null and "" alike. With price 99 and Korean price 15000,
            // the text is CURRENCY_SYMBOL followed by 99(₩15000).
            if (!TextUtils.isEmpty(goods.getKorea_price())) {
                viewHolder.priceView.setText(AppConfig.CURRENCY_SYMBOL + goods.getPrice() + "(₩" + goods.getKorea_price() + ")");
            }else{
                viewHolder.priceView.setText(AppConfig.CURRENCY_SYMBOL + goods.getPrice());
            }
            viewHolder.mktPriceView.setText(AppConfig.CURRENCY_SYMBOL + goods.getMktprice());
        }

        // The listener is replaced on every bind, so a recycled button adds the goods now at this
        // position; a null entry's button adds nothing. The quantity is always "1" and biku_id is
        // empty.
        viewHolder.addCartView.setOnClickListener(goods == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // 加入购物车
                GoodsDetailBean goodsDetailBean = new GoodsDetailBean();
                goodsDetailBean.setBiku_id("");
                goodsDetailBean.setGoods_id(goods.getGoods_id());
                goodsDetailBean.setProduct_id(goods.getProduct_id());
                Logger.info("result", goods.getGoods_id() + "...." + goods.getProduct_id());
                // The host activity must be a FaceKoreaSpecimenBrandAct, or this cast throws on
                // tap.
                MainService.addCart((FaceKoreaSpecimenBrandAct)activity, goodsDetailBean, "1", cartView, false);
            }
        });
        return convertView;
    }

    /**
     * Non-static so it can reach the adapter's activity. It holds the goods that were bound when
     * the listener was created.
     */
    class GoodsClickListener implements View.OnClickListener {

        private HomeGoodsBean goods;

        public GoodsClickListener(HomeGoodsBean goods) {
            this.goods = goods;
        }

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            // Goods whose ptype equals the LIST value open SpecialGoodsListAct with no extras. All
            // others open GoodsDetailsAct with their product_id.
            if (HomeGoodsBean.PtypeEnum.LIST.getValue().equals(goods.getPtype())) {
                Intent intent = new Intent(activity, SpecialGoodsListAct.class);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, GoodsDetailsAct.class);
                intent.putExtra("product_id", goods.getProduct_id());
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    static class HomeGoodsViewHolder {

        public ImageView picView;

        public TextView nameView;

        public TextView priceView;

        public MoneyTextView mktPriceView;

        public ImageView addCartView;

        public ImageView flagView;
    }

}
