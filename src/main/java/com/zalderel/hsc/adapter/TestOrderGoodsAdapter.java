/*
 * Feeds a list view with the goods of a trial order. Each row is inflated from order_details_item
 * once and then reused. It is filled with the goods name, the count after an "X", the currency
 * symbol before the market price, and an image that ImageLoader2 loads with a default drawable.
 * The list passed in is kept by reference, so later changes to it appear once the adapter is
 * notified.
 */
package com.zalderel.hsc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.bean.MyTestGoodsBean;

import app.common.AppConfig;
import app.common.ImageLoader2;

import java.util.List;

/**
 * Goods of a trial order, in the rows of the order details. The list is held by reference; null
 * shows as empty.
 */
public class TestOrderGoodsAdapter extends BaseAdapter {

	private Activity activity;
	private List<MyTestGoodsBean> goods;

	public TestOrderGoodsAdapter(Activity activity, List<MyTestGoodsBean> goods) {
		this.activity = activity;
		this.goods = goods;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so an adapter built with null shows nothing instead of
		// throwing.
		return goods == null ? 0 : goods.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount there is no null check here. With a null list the count is zero, so the
		// list view asks for no item.
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflation happens only when no recycled row is given. Passing parent with
			// attachToRoot false keeps the layout params without adding the row to parent.
			convertView = LayoutInflater.from(activity).inflate(R.layout.order_details_item, parent, false);
		}
		MyTestGoodsBean item = goods.get(position);
		((TextView) convertView.findViewById(R.id.tvGoodsName)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.tv_goods_num)).setText("X" + item.getNum());
		((TextView) convertView.findViewById(R.id.tv_real_price)).setText(AppConfig.CURRENCY_SYMBOL + item.getMktprice());
		ImageLoader2.displayImage(item.getS_url(), (ImageView) convertView.findViewById(R.id.imgGoodsImg), R.drawable.default_image_640);
		return convertView;
	}
}
