/*
 * Adapter that shows each cart item of an order as a row with image, name, optional area label,
 * quantity and price. Each row view is inflated once, its child views are cached in a ViewHolder
 * kept in the view's tag, and getView rebinds the item's data every time a row is shown or
 * recycled.
 */
package com.zalderel.hsc.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ImageLoader2;

import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.OrderGoodsListAct;
import com.zalderel.hsc.bean.ShoppingCarBean;
import com.zalderel.hsc.bean.UserCollectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单商品列表的适配器
 */
public class OrderGoodsAdapter2 extends BaseAdapter {
	private OrderGoodsListAct activity;
	private List<ShoppingCarBean> goodsList;

	@Override
	public Object getItem(int position) {
		return getGoods(position);
	}

	/**
	 * The field ends up holding the passed list itself, which may be null; getCount treats a null
	 * list as zero rows, so getView is then never asked for an item.
	 */
	public OrderGoodsAdapter2(OrderGoodsListAct activity,
			List<ShoppingCarBean> goodsList) {
		this.activity = activity;
		if (this.goodsList == null) {
			this.goodsList = new ArrayList<ShoppingCarBean>();
		}
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		return goodsList == null ? 0 : goodsList.size();
	}

	/**
	 * Delegates straight to List.get, so a position outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public ShoppingCarBean getGoods(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Inflation and view lookups happen only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = View.inflate(activity, R.layout.order_goods_list_item,
					null);

			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_order_goods_list_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_order_goods_list_name);
			holder.label = (TextView) convertView
					.findViewById(R.id.tv_order_goods_list_label);
			holder.count = (TextView) convertView
					.findViewById(R.id.tv_order_goods_list_count);
			holder.originalPrice = (TextView) convertView
					.findViewById(R.id.tv_order_goods_list_original_price);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ShoppingCarBean goods = getGoods(position);

		ImageLoader2.displayImage(goods.getS_url(), holder.image,
				R.drawable.default_image_225);
		holder.name.setText(goods.getName());
		// Area type "2" and "3" show the area name on an orange or cyan label; any other value,
		// including null, hides it. The else branch matters because a recycled row may still show
		// a label from the item it held before.
		String areaType = goods.getArea_type();
		if ("2".equals(areaType)) {
			holder.label.setVisibility(View.VISIBLE);
			holder.label.setText(goods.getArea_app_name());
			holder.label.setBackgroundColor(activity.getResources().getColor(
					R.color.c_f98700));
		} else if ("3".equals(areaType)) {
			holder.label.setVisibility(View.VISIBLE);
			holder.label.setText(goods.getArea_app_name());
			holder.label.setBackgroundColor(activity.getResources().getColor(
					R.color.c_00c3d5));
		} else {
			holder.label.setVisibility(View.GONE);
		}
		// The HTML entity renders as a multiplication sign, so a quantity of 3 reads "×3"; the
		// Spanned is turned into plain text by the string concatenation.
		holder.count.setText(Html.fromHtml("&#215;") + goods.getQuantity());
		holder.originalPrice.setText(goods.getPrice());
		return convertView;
	}

	/**
	 * Caches the row's child views so they are looked up once per inflated row, not on every bind.
	 */
	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView label;
		TextView originalPrice;
		TextView count;
	}

	class CollectItem {
		public UserCollectBean collectBean;
		public Integer count;
	}
}
