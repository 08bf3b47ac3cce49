/*
 * Backs a list of coupons by inflating item_discount rows and filling them from CouponBean
 * getters, through a per-row holder kept in the view's tag. Each row's expand button carries that
 * same holder as its tag. onClick reads the row's current position from it, flips that index
 * through toggleSelected and calls notifyDataSetChanged. getView then redraws the description with
 * six lines instead of three and swaps the arrow image. Expansion is keyed by list index, and
 * setCoupons does not reset it.
 */
package com.zalderel.hsc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.bean.CouponBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class CouponAdapter extends BaseAdapter implements View.OnClickListener
{

	private Activity activity;
	private List<CouponBean> coupons = new ArrayList<CouponBean>();

	/**
	 * Indices of rows whose description is shown expanded; getView checks membership here on every
	 * bind.
	 */
	private List<Integer> expandedPositions = new ArrayList<Integer>();
	/**
	 * Gets true for an index the first time it is expanded and is never set false, so for any
	 * index held in expandedPositions the lookup in toggleSelected yields true.
	 */
	private Map<Integer, Boolean> expandedStates = new HashMap<Integer, Boolean>();
	
	public CouponAdapter(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Replaces the contents but does not call notifyDataSetChanged, so the caller must refresh the
	 * list itself.
	 */
	public void setCoupons(List<CouponBean> coupons)
	{
		this.coupons.clear();
		this.coupons.addAll(coupons);
	}

	public int getCount()
	{
		return coupons.size();
	}

	@Override
	public Object getItem(int position)
	{
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CouponBean item = coupons.get(position);
		CouponItemHolder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_discount, parent, false);
			holder = new CouponItemHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_title_discount);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_value_discount);
			holder.ruleView = (TextView) convertView.findViewById(R.id.tv_des_discount);
			holder.codeView = (TextView) convertView.findViewById(R.id.tv_num_discount);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_expiry_date_discount);
			holder.descView = (TextView) convertView.findViewById(R.id.tv_use_rule_discount);
			holder.toggleButton = (ImageButton) convertView.findViewById(R.id.bt_up_down_discount);
			convertView.setTag(holder);
		}
		else
		{
			holder = ((CouponItemHolder) convertView.getTag());
		}
		// Set on every bind because a recycled row may now show another position, and onClick
		// reads this value through the button's tag.
		holder.position = position;
		
		holder.priceView.setText(item.getCpns_price());
		holder.nameView.setText(item.getCpns_name());
		holder.ruleView.setText(item.getCpns_use_rule());
		holder.codeView.setText("劵号:" + item.getMemc_code());
		holder.dateView.setText("有效期:" + item.getFrom_time() + " - " +item.getTo_time());
		holder.descView.setText(item.getDescription());
		
		holder.toggleButton.setOnClickListener(this);
		holder.toggleButton.setTag(holder);

		if (expandedPositions.contains(position))
		{
			holder.descView.setLines(6);
			holder.toggleButton.setImageResource(R.drawable.bt_discount_up);
		}
		else
		{
			holder.descView.setLines(3);
			holder.toggleButton.setImageResource(R.drawable.bt_discount_down);
		}
		return convertView;
	}
	
	/**
	 * Adds an index that is not expanded and removes one that is. Example: tapping row 2 once adds
	 * 2 and stores true; tapping again finds 2 present with true stored and removes it.
	 */
	public void toggleSelected(Integer position)
	{
		if(!expandedPositions.contains(position))
		{
			expandedPositions.add(position);
			expandedStates.put(position, true);
		}
		else
		{
			if(expandedStates.get(position))
			{
				// position is an Integer, so List.remove(Object) is chosen: the value is removed,
				// not the element at that index.
				expandedPositions.remove(position);
			}
		}
	}

	class CouponItemHolder
	{
		public TextView nameView;
		public TextView priceView;
		public TextView ruleView;
		public TextView codeView;
		public TextView dateView;
		public TextView descView;
		public ImageButton toggleButton;
		public ImageView imageView;
		public Integer position;
	}

	@Override
	public void onClick(View v)
	{
		NBSEventTrace.onClickEvent(v);// 统计点击事件
		switch (v.getId())
		{
		case R.id.bt_up_down_discount:
			CouponItemHolder holder = (CouponItemHolder)v.getTag();
			toggleSelected(holder.position);
			// Redraws the visible rows so getView applies the new line count and arrow image.
			notifyDataSetChanged();
			break;
		}
	}
}
