/*
 * Lists MyTestBean entries for MyTestAct; each row shows an image, name, price, application time
 * and a status derived from the bean's flog value. getView decides, per status, whether the close
 * button and the logistics line are visible. It also tags the close button with a fresh
 * MyTestItemTag holding the row's bean and position. A click on that button passes the bean's
 * order and product ids to the activity's showDeleteTip. selectAll fills the selected list with
 * every index and redraws.
 */
package com.zalderel.hsc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.MyTestAct;
import com.zalderel.hsc.bean.MyTestBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import app.common.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class MyTestAdapter extends BaseAdapter implements View.OnClickListener
{

	private MyTestAct activity;
	private LayoutInflater inflater;
	private List<MyTestBean> items = new ArrayList<MyTestBean>();
	/**
	 * Indices filled by selectAll; for three items it holds 0, 1 and 2.
	 */
	private List<Integer> selected = new ArrayList<Integer>();

	@Override
	public Object getItem(int position)
	{
		return getBean(position);
	}

	public MyTestAdapter(MyTestAct activity)
	{
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	public void selectAll()
	{
		selected.clear();
		for (int i = 0; i < items.size(); i++)
		{
			selected.add(i);
		}
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return items.size();
	}

	/**
	 * Replaces the contents without notifying, so the caller must call notifyDataSetChanged.
	 */
	public void setItems(List<MyTestBean> list)
	{
		items.clear();
		items.addAll(list);
	}

	public MyTestBean getBean(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MyTestItemHolder holder = null;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.mytest_list_item, parent, false);
			holder = new MyTestItemHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_mytest_goods_image);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_mytest_goods_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_mytest_goods_price);
			holder.stateView = (TextView) convertView.findViewById(R.id.tv_mytest_state);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_mytest_time);
			holder.logisticsView = (TextView) convertView.findViewById(R.id.tv_mytest_logistics_info);
			holder.closeButton = (ImageButton) convertView.findViewById(R.id.ib_user_test_close);
			convertView.setTag(holder);
		}
		else
		{
			holder = ((MyTestItemHolder) convertView.getTag());
		}
		MyTestBean item = getBean(position);
		holder.nameView.setText(item.getName());
		holder.timeView.setText("申请时间:" + item.getCreatetime());
		holder.priceView.setText(item.getMktprice());

		// A null flog is read as 0. Any other text that is not a whole number makes parseInt throw
		// NumberFormatException.
		String state = item.getFlog();
		// Codes map to: 1 under review, 0 failed, 2 succeeded and awaiting shipment, 3 shipped
		// with courier name and number. A value outside these leaves the recycled row's previous
		// status text and visibility in place.
		switch (Integer.parseInt((state == null ? "0" : state)))
		{
		case 1:
			holder.stateView.setText("审核中");
			holder.closeButton.setVisibility(View.GONE);
			holder.logisticsView.setVisibility(View.GONE);

			break;
		case 0:
			holder.stateView.setText("申请失败");
			holder.closeButton.setVisibility(View.VISIBLE);
			holder.logisticsView.setVisibility(View.GONE);

			break;
		case 3:
			holder.stateView.setText("已发货");
			holder.logisticsView.setText("物流信息:" + item.getExpressName() + " " + item.getExpressNumber());
			holder.logisticsView.setVisibility(View.VISIBLE);
			holder.closeButton.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.stateView.setText("申请成功");
			holder.closeButton.setVisibility(View.GONE);
			holder.logisticsView.setText("物流信息:等待发货");
			holder.logisticsView.setVisibility(View.VISIBLE);
			break;
		}
		ImageLoader2.displayImage(item.getS_url(), holder.imageView, R.drawable.default_image_225);

		holder.closeButton.setOnClickListener(this);
		// A new tag on each bind keeps the click tied to the bean now shown, even after the row is
		// recycled.
		MyTestItemTag tag = new MyTestItemTag();
		tag.bean = item;
		tag.position = position;
		holder.closeButton.requestFocus();
		holder.closeButton.setTag(tag);
		return convertView;
	}

	class MyTestItemHolder
	{
		private ImageView imageView;
		private TextView nameView;
		private TextView priceView;
		private ImageButton closeButton;
		private TextView stateView;
		private TextView logisticsView;
		private TextView timeView;
	}

	class MyTestItemTag
	{
		public MyTestBean bean;
		public Integer position;
	}

	@Override
	public void onClick(View v)
	{
		NBSEventTrace.onClickEvent(v);// 统计点击事件
		MyTestItemTag tag = (MyTestItemTag) v.getTag();
		switch (v.getId())
		{
		case R.id.ib_user_test_close:
			// Only the bean is checked; the tag itself is set on every bind of the button.
			if (null != tag.bean)
			{
				activity.showDeleteTip(tag.bean.getOrder_id(),tag.bean.getProduct_id());
			}

			break;
		}

	}
}
