/*
 * Shows the goods of one order, capped at three rows until setExpanded(true) lifts the cap, and
 * opens the goods detail screen with the product id when a row is tapped. The adapter holds the
 * caller's list itself, not a copy. Changes to that list therefore show after the next
 * notifyDataSetChanged.
 */
package com.zalderel.hsc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.GoodsDetailsAct;
import com.zalderel.hsc.bean.OrdersGoodsBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.common.AppConfig;
import app.common.FadeInImageListener;
import app.common.ImageLoader2;

import java.util.List;

public class OrderGoodsAdapter extends BaseAdapter
{
	private Activity activity;
	private LayoutInflater inflater;

	private boolean expanded = false;// 是否展开
	/**
	 * Highest non-zero position bound so far; -1 means none, and collapsing resets it.
	 */
	private int lastPosition = -1;

	private List<OrdersGoodsBean> goods;

	public OrderGoodsAdapter(Activity activity, List<OrdersGoodsBean> goods)
	{
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.goods = goods;
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	/**
	 * Changing the flag alters getCount, so the list is redrawn at once.
	 */
	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
		if (!expanded)
		{
			lastPosition = -1;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty. Example: with five goods the count is 3 while collapsed and
		// 5 once expanded.
		int count = this.goods != null ? this.goods.size() : 0;
		if (!expanded && count > 3)
		{
			count = 3;
		}
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		return goods.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.order_details_item, null);
		}
		OrdersGoodsBean goods = (OrdersGoodsBean) getItem(position);
		TextView tvGoodsName = (TextView) convertView.findViewById(R.id.tvGoodsName);
		TextView tvGoodsNum = (TextView) convertView.findViewById(R.id.tv_goods_num);
		TextView tvRealPrice = (TextView) convertView.findViewById(R.id.tv_real_price);
		ImageView imgGoodsImg = (ImageView) convertView.findViewById(R.id.imgGoodsImg);
		tvGoodsName.setText(goods.getName());
		tvGoodsNum.setText("X" + goods.getQuantity());
		tvRealPrice.setText(AppConfig.CURRENCY_SYMBOL + goods.getPrice());

		String url = goods.getUrl();
		// Loads through the shared image loader, with default_image_640 as the placeholder and a
		// fade-in listener.
		ImageLoader.getInstance().displayImage(url, imgGoodsImg, ImageLoader2.getDisplayOptions(R.drawable.default_image_640), FadeInImageListener.instance);

		if (position != 0 && position > lastPosition)
		{
			lastPosition = position;
		}
		// A new listener is set on each bind so a recycled row opens the product now shown in it.
		convertView.setOnClickListener(new GoodsClickListener(goods));
		return convertView;
	}

	class GoodsClickListener implements View.OnClickListener
	{
		private OrdersGoodsBean goods;

		private GoodsClickListener(OrdersGoodsBean goods)
		{
			this.goods = goods;
		}

		@Override
		public void onClick(View v)
		{
			NBSEventTrace.onClickEvent(v);// 统计点击事件
			Intent intent = new Intent(activity, GoodsDetailsAct.class);
			intent.putExtra("product_id", goods.getProduct_id());
			activity.startActivity(intent);
		}
	}

}
