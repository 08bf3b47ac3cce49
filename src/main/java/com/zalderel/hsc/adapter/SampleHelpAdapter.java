/*
 * Shows help entries as rows of title and content in a list. setHelps swaps in a new list and
 * redraws at once, and getCount treats a null list as empty.
 */
package com.zalderel.hsc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.bean.SampleHelpBean;

import java.util.List;

public class SampleHelpAdapter extends BaseAdapter {

	private Context context;
	private List<SampleHelpBean> helps;
	public SampleHelpAdapter(Context context, List<SampleHelpBean> helps) {
		super();
		this.context = context;
		this.helps = helps;
	}

	public void setHelps(List<SampleHelpBean> helps) {
		// Keeps the caller's list itself, so the caller's later changes show on the next redraw.
		this.helps = helps;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return helps == null ? 0 : helps.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getHelp(position);
	}

	public SampleHelpBean getHelp(int position) {
		// Expects a position from 0 to getCount() - 1 and a non-null list.
		return this.helps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the row root's layout attributes are not applied from
			// a parent.
			convertView = View.inflate(this.context, R.layout.sample_help_item,
					null);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.tv_sample_help_title);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.tv_sample_help_content);

			convertView.setTag(holder);
		} else {
			// Recycled rows reuse the text views found when they were inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		SampleHelpBean bean = this.getHelp(position);
		holder.titleText.setText(bean.getTitle());
		holder.contentText.setText(bean.getContent());
		return convertView;
	}

	static class ViewHolder {
		TextView titleText;
		TextView contentText;
	}
}
