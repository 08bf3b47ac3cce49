/*
 * Shows special-offer goods from a list the adapter owns. replaceGoods fills it and records the
 * SpecialGoodsBean whose getIsys affects the buy button, while appendGoods adds more rows and
 * keeps that bean. Each row shows an image, the name, and the price and market price prefixed with
 * the rmb string. A buy button adds the item to the cart through MainService.addCart with the
 * given cart TextView, and a tap elsewhere on the row opens the product detail.
 */
package com.zalderel.hsc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.GoodsDetailsAct;
import com.zalderel.hsc.activity.SpecialGoodsListAct;
import com.zalderel.hsc.base.MainService;
import com.zalderel.hsc.bean.GoodsDetailBean;
import com.zalderel.hsc.bean.HomeGoodsBean;
import com.zalderel.hsc.bean.SpecialGoodsBean;
import com.zalderel.hsc.bean.SpecialGoodsListBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

import app.common.ImageLoader2;

public class SpecialGoodsAdapter extends BaseAdapter {


	private TextView cartView;
	private Activity activity;
	/**
	 * The adapter keeps its own list and copies incoming items into it, so callers' lists are
	 * never held.
	 */
	private List<SpecialGoodsListBean> goodsList = new ArrayList<SpecialGoodsListBean>();
	private SpecialGoodsBean specialGoods;

	public SpecialGoodsAdapter(Activity activity,TextView cartView) {
		this.activity = activity;
        this.cartView=cartView;
	}

	public void replaceGoods(List<SpecialGoodsListBean> goodsList,SpecialGoodsBean specialGoods) {
		// This is the only place specialGoods is set. Until the first replace it is null, and
		// goods flagged YES then show the buy button.
		this.specialGoods = specialGoods;
		this.goodsList.clear();
		this.goodsList.addAll(goodsList);
		this.notifyDataSetChanged();
	}

	public void appendGoods(List<SpecialGoodsListBean> goodsList) {
		this.goodsList.addAll(goodsList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The item is taken before the view so the final reference can be captured by both click
		// listeners.
		final SpecialGoodsListBean goods = goodsList.get(position);
		SpecialGoodsViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.special_list_item, parent,false);
			holder = new SpecialGoodsViewHolder();
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_special_list);
			holder.koreaFreeImage = (ImageView) convertView
					.findViewById(R.id.iv_korea_free);
			holder.ywhFlagImage = (ImageView) convertView
					.findViewById(R.id.img_ywhflag);
			holder.goodsNameText = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.marketPriceText = (TextView) convertView
					.findViewById(R.id.tv_market_price);
			holder.buyButton = (ImageButton) convertView
					.findViewById(R.id.ib_buy);
			convertView.setTag(holder);
		}

		// The holder is read from the tag after the inflate branch, so new and recycled rows bind
		// the same way.
		holder = (SpecialGoodsViewHolder) convertView.getTag();

		ImageLoader2.displayImage(
				goods.getApp_special_pic(), holder.koreaFreeImage, R.drawable.default_image_225);
		holder.goodsNameText.setText(goods.getGoods_name());
		holder.priceText.setText(activity.getString(R.string.rmb)
				+ goods.getPrice());
		holder.marketPriceText.setText(activity.getString(R.string.rmb)
				+ goods.getMktprice());
		// The ywhflag must equal YwhEnum.YES's string for a buy button. With YES and getIsys "2"
		// the flag image and buy button are both hidden. With YES and any other getIsys the buy
		// button shows. Without YES the flag image shows and buy is hidden.
		if (HomeGoodsBean.YwhEnum.YES.toString().equals(goods.getYwhflag())) {
			holder.ywhFlagImage.setVisibility(View.GONE);
			if(specialGoods != null && "2".equals(specialGoods.getIsys())){
                holder.buyButton.setVisibility(View.GONE);
            }else{
                holder.buyButton.setVisibility(View.VISIBLE);
            }
		} else {
			holder.ywhFlagImage.setVisibility(View.VISIBLE);
            holder.buyButton.setVisibility(View.GONE);
		}
        holder.buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);

                GoodsDetailBean goodsBean = new GoodsDetailBean();
                // Only the goods id and product id are copied from the row; biku_id is set
                // explicitly to an empty string.
                goodsBean.setBiku_id("");
                goodsBean.setGoods_id(goods.getGoods_id());
                goodsBean.setProduct_id(goods.getProduct_id());
                // The cast requires the hosting Activity to be a SpecialGoodsListAct, or the click
                // throws ClassCastException.
                MainService.addCart((SpecialGoodsListAct)activity, goodsBean,"1",cartView,false);
            }
        });
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		        NBSEventTrace.onClickEvent(v);

				// A row tap opens the detail by product_id whether or not the buy button is
				// visible.
				Intent intent = new Intent(activity, GoodsDetailsAct.class);
				intent.putExtra("product_id", goods.getProduct_id());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	static class SpecialGoodsViewHolder {
		public LinearLayout itemLayout;
		public ImageView koreaFreeImage;
		public ImageView ywhFlagImage;
		public TextView goodsNameText;
		public TextView priceText;
		public TextView marketPriceText;
		public ImageButton buyButton;
	}

}
