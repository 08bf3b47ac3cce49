/*
 * Adapter for the order list: each row shows an order's date, total, status, delivery tag, up to
 * four square goods thumbnails, and an action button that either opens payment or order tracking.
 * The constructor works out the thumbnail size once from the screen width. getView binds text,
 * calls bindGoodsImages, and stores ids in view tags that the click listeners later read to build
 * the intent for the next screen. The context passed in must be an Activity, since the constructor
 * casts it.
 */
package com.zalderel.hsc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppConfig;
import app.common.DisplayUtil;
import app.common.ImageLoader2;

import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.OrderDetailsAct;
import com.zalderel.hsc.activity.OrderPayAct;
import com.zalderel.hsc.activity.OrderTractAct;
import com.zalderel.hsc.bean.OrdersBean;
import com.zalderel.hsc.bean.OrdersGoodsBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.List;

/**
 * 订单Adapter
 */
public class OrdersAdapter extends BaseAdapter {
	private Context context;
	private List<OrdersBean> orders;
	/**
	 * Side length in pixels of every goods thumbnail, fixed at construction and applied as both
	 * width and height.
	 */
	private int itemWidth;

	@Override
	public Object getItem(int position) {
		return getOrder(position);
	}

	public OrdersAdapter(Context context, List<OrdersBean> orderList) {
		this.context = context;

		// Throws ClassCastException if the context is not an Activity.
		int screenWidth = DisplayUtil.getScreenWidth((Activity) context);
		// Four thumbnails share the width left after the fixed margin. If dpToPx gives 225 on a
		// 1080px screen: (1080 - 250) / 4 = 207px per image.
		int marginWidth = DisplayUtil.dpToPx(context, 75.0F) + 25;
		itemWidth = (screenWidth - marginWidth) / 4;

		this.orders = orderList;
	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	public OrdersBean getOrder(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listeners below can capture this row's order.
		final OrdersBean order = getOrder(position);
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.order_list_item, null);

			holder.dateView = (TextView) convertView
					.findViewById(R.id.tv_order_date);
			holder.amountView = (TextView) convertView
					.findViewById(R.id.tv_order_amount);
			holder.shippingView = (TextView) convertView
					.findViewById(R.id.tv_shipping_to);
			holder.typeView = (TextView) convertView
					.findViewById(R.id.tv_order_type);
			holder.goodsLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_order_goods);
			holder.trackingView = (TextView) convertView
					.findViewById(R.id.bt_order_tracking);
			holder.goodsNameView = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			holder.trackingTextView = (TextView) convertView
					.findViewById(R.id.bt_order_tracking);
			holder.trackingLayout = (LinearLayout) convertView
					.findViewById(R.id.orderTrackingBgLayout);
			// Slots 0 to 3 map to the four thumbnail views; bindGoodsImages indexes them by these
			// keys.
			holder.goodsImages.put(0, convertView
					.findViewById(R.id.iv_confirm_order_goods1));
			holder.goodsImages.put(1, convertView
					.findViewById(R.id.iv_confirm_order_goods2));
			holder.goodsImages.put(2, convertView
					.findViewById(R.id.iv_confirm_order_goods3));
			holder.goodsImages.put(3, convertView
					.findViewById(R.id.iv_confirm_order_goods4));

			convertView.setTag(holder);
		}
		// Read from the tag on every bind, whether the view was just inflated or recycled.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		bindGoodsImages(order.getGoodsList(), holder);
		holder.dateView.setText(order.getCreatetime());
		// The click listeners take their ids from these tags: the goods area carries order_id,
		// while the action button carries order_rel, which the payment and tracking screens then
		// receive under the extra key "order_id".
		holder.goodsLayout.setTag(order.getOrder_id());

		holder.trackingLayout.setTag(order.getOrder_rel());
		holder.amountView.setText(AppConfig.CURRENCY_SYMBOL
				+ order.getTotal_amount());
		holder.typeView.setText(order.getStatus());
		holder.shippingView.setText(order.getShipping_to());

		// From_sto value ONE hides the delivery tag; TWO and THREE show it on an orange or cyan
		// background.
		if (OrdersBean.FromSto.ONE.getValue().equals(order.getFrom_sto())) {
			holder.shippingView.setVisibility(View.GONE);
		} else if (OrdersBean.FromSto.TWO.getValue().equals(
				order.getFrom_sto())) {
			holder.shippingView.setVisibility(View.VISIBLE);
			holder.shippingView.setBackgroundResource(R.color.c_f98700);
		} else if (OrdersBean.FromSto.THREE.getValue().equals(
				order.getFrom_sto())) {
			holder.shippingView.setVisibility(View.VISIBLE);
			holder.shippingView.setBackgroundResource(R.color.c_00c3d5);
		}

		// 等待付款 -》可付款
		if ("1".equals(order.getStatusflag())) {
			// Both branches set background, text and colour, so a recycled row never keeps the
			// other state's styling.
			holder.trackingLayout
					.setBackgroundResource(R.drawable.bt_login_selector);
			holder.trackingTextView.setText(context.getResources().getString(
					R.string.anon_pay));
			holder.trackingTextView.setTextColor(context.getResources()
					.getColor(R.color.white));
		} else {
			holder.trackingLayout.setBackgroundResource(R.drawable.bt_gray);
			holder.trackingTextView.setText(context.getResources().getString(
					R.string.order_track));
			holder.trackingTextView.setTextColor(context.getResources()
					.getColor(R.color.c_2f2f2f));
		}
		// A new listener is attached on each bind, replacing the one for the order the row showed
		// before; it checks statusflag again at click time on the captured order.
		holder.trackingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if ("1".equals(order.getStatusflag())) {
					Intent intent = new Intent(context, OrderPayAct.class);
					intent.putExtra("order_id", v.getTag().toString());
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, OrderTractAct.class);
					intent.putExtra("order_id", v.getTag().toString());
					context.startActivity(intent);
				}

			}
		});
		// Opens order details with the order_id taken from the goods area's tag.
		holder.goodsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(context, OrderDetailsAct.class);
				intent.putExtra("order_id", v.getTag().toString());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Shows up to four thumbnails; the goods name shows only when there is exactly one item. An
	 * empty list hides them all.
	 */
	public void bindGoodsImages(List<OrdersGoodsBean> goodsList, ViewHolder holder) {
		// The count decides the layout: for example 2 goods show slots 0 and 1 and hide slots 2
		// and 3, while 6 goods show only the first four.
		int length = goodsList.size();
		if (length > 0) {
			if (length == 1) {
				holder.goodsNameView.setVisibility(View.VISIBLE);
			} else {
				holder.goodsNameView.setVisibility(View.GONE);
			}
			// Every slot is set visible or gone on each call, so a recycled row does not keep
			// thumbnails from an earlier order.
			for (int i = 0; i < 4; i++) {
				ImageView viewItem = (ImageView) holder.goodsImages.get(i);
				if (i < length) {
					OrdersGoodsBean item = goodsList.get(i);
					if (length == 1) {
						holder.goodsNameView.setText(item.getName());
					}
					viewItem.setVisibility(View.VISIBLE);
					// The cast requires each thumbnail to sit directly in a LinearLayout;
					// otherwise it throws ClassCastException.
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewItem
							.getLayoutParams();
					layoutParams.width = itemWidth;
					layoutParams.height = itemWidth;
					viewItem.setLayoutParams(layoutParams);
					ImageLoader2.displayImage(item.getUrl(), viewItem,
							R.drawable.default_image_225);
				} else {
					viewItem.setVisibility(View.GONE);
				}
			}
		} else {
			holder.goodsNameView.setVisibility(View.GONE);
			for (int i = 0; i < 4; i++) {
				holder.goodsImages.get(i).setVisibility(View.GONE);
			}
		}
	}

	static class ViewHolder {
		TextView dateView;
		TextView amountView;
		TextView shippingView;
		TextView typeView;
		LinearLayout goodsLayout;
		TextView trackingView;
		TextView goodsNameView;
		TextView trackingTextView;
		LinearLayout trackingLayout;
		HashMap<Integer, View> goodsImages = new HashMap<Integer, View>();
	}
}
