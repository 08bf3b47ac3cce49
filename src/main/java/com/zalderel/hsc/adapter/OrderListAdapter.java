/*
 * Drives a two-level ExpandableListView of orders. Each group is an OrderListBean whose count
 * string gives the number of child rows, and each child is the OrdersBean at that index in the
 * group's order list. Group rows show a warehouse-split notice only when the count is above one.
 * Child rows show date, amount, status, up to four goods thumbnails via bindGoodsImages, and a
 * shipping label chosen from the group type and the order's source. They also carry a button that
 * opens payment when statusflag is "1" and tracking otherwise. Tapping the goods area opens the
 * order details.
 */
package com.zalderel.hsc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.OrderDetailsAct;
import com.zalderel.hsc.activity.OrderPayAct;
import com.zalderel.hsc.activity.OrderTractAct;
import com.zalderel.hsc.bean.OrderListBean;
import com.zalderel.hsc.bean.OrdersBean;
import com.zalderel.hsc.bean.OrdersGoodsBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import app.common.AppConfig;
import app.common.DisplayUtil;
import app.common.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 嵌套组，实现两层列表
 * */
public class OrderListAdapter extends BaseExpandableListAdapter
{

	private Context context;
	private int imageSize, padding;
	private List<OrderListBean> groups;

	public OrderListAdapter(Context context, List<OrderListBean> groups)
	{
		this.context = context;
		this.groups = groups;
		// context must be an Activity or this cast throws. The four thumbnails share the width
		// left after 75dp and 25px. Example: on a 1080px screen where 75dp is 225px, (1080 - 225 -
		// 25) / 4 = 207 with integer division.
		imageSize = (DisplayUtil.getScreenWidth((Activity)context) - DisplayUtil.dpToPx(context, 75.0F) - 25) / 4;
		padding = DisplayUtil.dpToPx(context, 8.0F);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return getOrder(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// count must be a number string no larger than the group's order list size, since getOrder
		// indexes that list with each child position. A non-numeric value throws
		// NumberFormatException.
		return Integer.parseInt(groups.get(groupPosition).getCount());
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		OrdersBean order = getOrder(groupPosition, childPosition);
		OrderChildHolder holder = null;
		if (convertView == null)
		{
			holder = new OrderChildHolder();
			convertView = View.inflate(context, R.layout.order_list_item, null);
			// 时间
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_order_date);
			// 金额
			holder.amountView = (TextView) convertView.findViewById(R.id.tv_order_amount);
			// 配送
			holder.shippingView = (TextView) convertView.findViewById(R.id.tv_shipping_to);
			// 交易状态
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_order_type);
			// 商品
			holder.goodsContainer = (LinearLayout) convertView.findViewById(R.id.ll_order_goods);
			// Looks up bt_order_tracking, the same id used for trackingButton below, so both
			// fields hold one view.
			holder.trackingLabel = (TextView) convertView.findViewById(R.id.bt_order_tracking);
			// 商品名称
			holder.goodsNameView = (TextView) convertView.findViewById(R.id.tv_goods_name);
			// 浏览按钮
			holder.trackingButton = (TextView) convertView.findViewById(R.id.bt_order_tracking);
			holder.trackingLayout = (LinearLayout) convertView.findViewById(R.id.orderTrackingBgLayout);
			// 装入商品到哈希表
			holder.goodsImages.put(0, convertView.findViewById(R.id.iv_confirm_order_goods1));
			// Keys 0 to 3 are the thumbnail slots that bindGoodsImages reads by index.
			holder.goodsImages.put(1, convertView.findViewById(R.id.iv_confirm_order_goods2));
			holder.goodsImages.put(2, convertView.findViewById(R.id.iv_confirm_order_goods3));
			holder.goodsImages.put(3, convertView.findViewById(R.id.iv_confirm_order_goods4));
			// 分割线
			holder.bigDivider = convertView.findViewById(R.id.divider_big);
			holder.smallDivider = convertView.findViewById(R.id.divider_samll);
			convertView.setTag(holder);
		}
		else
		{
			holder = (OrderChildHolder) convertView.getTag();
		}

		// The last child of a group gets the large divider and the closing shadow background; the
		// others get the small divider.
		if (childPosition == this.getChildrenCount(groupPosition) - 1) // 最后一个
		{
			holder.bigDivider.setVisibility(View.VISIBLE);
			holder.smallDivider.setVisibility(View.GONE);
			holder.goodsContainer.setBackgroundResource(R.drawable.item_shadow_selector);
		}
		else
		{
			holder.bigDivider.setVisibility(View.GONE);
			holder.smallDivider.setVisibility(View.VISIBLE);
			holder.goodsContainer.setBackgroundResource(R.drawable.item_shadow_selector_common);
		}

		// Reapplied after setBackgroundResource, which can replace the view's padding with that of
		// the new drawable.
		holder.goodsContainer.setPadding(padding, padding, padding, padding);

		bindGoodsImages(order.getGoodsList(), holder);
		holder.dateView.setText(order.getCreatetime());

		OrderListBean orderlist = getGroup(groupPosition);
		// Group and order are stored together as the container's tag, and its click listener reads
		// them back at index 0 and 1.
		List<Object> cacheOrder = new ArrayList<Object>();
		cacheOrder.add(orderlist);
		cacheOrder.add(order);
		holder.goodsContainer.setTag(cacheOrder);

		// order_rel is kept as the tag, and the button's listener sends it as the order_id extra.
		holder.trackingLayout.setTag(order.getOrder_rel()); // 查看物流的订单id
		holder.amountView.setText(AppConfig.CURRENCY_SYMBOL + order.getTotal_amount());
		holder.typeView.setText(order.getStatus());

		holder.shippingView.setText(order.getShipping_to());
		// In a fold group, an order with other than exactly one goods item hides the label.
		// Otherwise from_sto picks hidden, or visible with one of two backgrounds. A from_sto
		// matching none of the three keeps the recycled row's earlier visibility.
		if ("fold".equals(getGroup(groupPosition).getOrderType()) && 1 != order.getGoodsList().size())
		{
			holder.shippingView.setVisibility(View.GONE);
		}
		else
		{
			if (OrdersBean.FromSto.ONE.getValue().equals(order.getFrom_sto()))
			{
				holder.shippingView.setVisibility(View.GONE);
			}
			else if (OrdersBean.FromSto.TWO.getValue().equals(order.getFrom_sto()))
			{
				holder.shippingView.setVisibility(View.VISIBLE);
				holder.shippingView.setBackgroundResource(R.color.c_f98700);
			}
			else if (OrdersBean.FromSto.THREE.getValue().equals(order.getFrom_sto()))
			{
				holder.shippingView.setVisibility(View.VISIBLE);
				holder.shippingView.setBackgroundResource(R.color.c_00c3d5);
			}
		}

		// statusflag "1" turns the button into a pay button; any other value shows order tracking.
		if ("1".equals(order.getStatusflag()))
		{
			holder.trackingLayout.setBackgroundResource(R.drawable.bt_login_selector);
			holder.trackingButton.setText(context.getResources().getString(R.string.anon_pay));
			holder.trackingButton.setTextColor(context.getResources().getColor(R.color.white));
		}
		else
		{
			holder.trackingLayout.setBackgroundResource(R.drawable.bt_gray);
			holder.trackingButton.setText(context.getResources().getString(R.string.order_track));
			holder.trackingButton.setTextColor(context.getResources().getColor(R.color.c_2f2f2f));
		}

		// 浏览(待支付->支付)
		holder.trackingLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NBSEventTrace.onClickEvent(v);// 统计点击事件
				
				// Checks the order captured at bind time. A new listener is set on each bind, so a
				// recycled row routes to its current order.
				if ("1".equals(order.getStatusflag()))
				{
					Intent it = new Intent(context, OrderPayAct.class);
					it.putExtra("order_id", v.getTag().toString());
					context.startActivity(it);
				}
				else
				{
					Intent it = new Intent(context, OrderTractAct.class);
					it.putExtra("order_id", v.getTag().toString());
					context.startActivity(it);
				}
			}
		});

		// 进入订单详情（全部->进入）
		holder.goodsContainer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NBSEventTrace.onClickEvent(v);// 统计点击事件
				
				// Reads the tag set at bind time; index 1 holds the OrdersBean whose ids go into
				// the intent.
				List<Object> cacheOrder = (List<Object>) v.getTag();
				OrderListBean orderlist = (OrderListBean) cacheOrder.get(0);
				OrdersBean order = (OrdersBean) cacheOrder.get(1);
				Intent it = new Intent(context, OrderDetailsAct.class);
				it.putExtra("order_id", order.getOrder_id());
				it.putExtra("order_rel", order.getOrder_rel());
				context.startActivity(it);

			}
		});
		return convertView;
	}

	@Override
	public int getGroupCount()
	{
		return groups == null ? 0 : groups.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		OrderGroupHolder holder = null;
		if (convertView == null)
		{
			holder = new OrderGroupHolder();
			convertView = View.inflate(context, R.layout.order_list_item_group, null);
			holder.container = (LinearLayout) convertView.findViewById(R.id.linearlayout_orderlist_item);
			// 数量
			holder.hintView = (TextView) convertView.findViewById(R.id.hint_order_list);
			convertView.setTag(holder);
		}
		else
		{
			holder = (OrderGroupHolder) convertView.getTag();
		}
		OrderListBean group = groups.get(groupPosition);

		// Example: a count of "3" shows the notice that the order's goods sit in different
		// warehouses and were split into 3 sub-orders, with the hint given a fixed 30dp height.
		if (1 < Integer.parseInt(group.getCount()))
		{
			holder.container.setVisibility(View.VISIBLE);
			holder.hintView.setText("提示：您订单中的商品存放在不同库房，被拆分成" + group.getCount() + "个子订单配送");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,DisplayUtil.dpToPx(context,30.0F));
			holder.hintView.setLayoutParams(params); // 给提示一个固定高度
		}
		else
		{
			holder.container.setVisibility(View.GONE);
			// A zero-by-zero size collapses the hint, so a reused group row shows no empty gap.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
			holder.hintView.setLayoutParams(params); // 修改布局，设置为0
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Returning false means the list view reports no child clicks; taps are handled by the
		// listeners set inside each child row.
		return false;
	}

	public OrderListBean getGroup(int groupPosition)
	{
		return groups.get(groupPosition);
	}

	public OrdersBean getOrder(int groupPosition, int childPosition)
	{
		return getGroup(groupPosition).getOrderList().get(childPosition);
	}

	static class OrderChildHolder
	{
		LinearLayout goodsContainer;
		TextView dateView, typeView, amountView, goodsNameView, trackingLabel, shippingView, trackingButton;
		LinearLayout trackingLayout;
		HashMap<Integer, View> goodsImages = new HashMap<Integer, View>();
		public View bigDivider, smallDivider;
	}

	class OrderGroupHolder
	{
		LinearLayout container;
		TextView hintView;
	}

	/**
	 * Shows up to four thumbnails, so goods past the fourth are not shown. Unused slots are
	 * hidden, and an empty list hides them all. The name line shows only for a single item.
	 */
	public void bindGoodsImages(List<OrdersGoodsBean> goods, OrderChildHolder holder)
	{
		int size = goods.size();
		if (size > 0)
		{
			if (size == 1)
			{
				holder.goodsNameView.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.goodsNameView.setVisibility(View.GONE);
			}
			for (int i = 0; i < 4; i++)
			{
				// Each slot's LayoutParams are cast to LinearLayout's, so the thumbnails must sit
				// in a LinearLayout. Their size is reset to imageSize on every bind.
				ImageView iv = (ImageView) holder.goodsImages.get(i);
				if (i < size)
				{
					OrdersGoodsBean goodsBean = goods.get(i);
					if (size == 1)
					{
						holder.goodsNameView.setText(goodsBean.getName());
					}
					iv.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
					params.width = imageSize;
					params.height = imageSize;
					iv.setLayoutParams(params);
					ImageLoader2.displayImage(goodsBean.getUrl(), iv, R.drawable.default_image_225);
				}
				else
				{
					iv.setVisibility(View.GONE);
				}
			}
		}
		else
		{
			holder.goodsNameView.setVisibility(View.GONE);
			for (int i = 0; i < 4; i++)
			{
				holder.goodsImages.get(i).setVisibility(View.GONE);
			}
		}
	}
}
