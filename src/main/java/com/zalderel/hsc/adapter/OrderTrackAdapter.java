/*
 * Lists the tracking events of an order, showing each event's date and status text. Rows alternate
 * between two background colours. Row 0 alone gets the highlight colour for its time and a visible
 * "latest" label. getCount treats a null list as empty, while getTrack and getView index the list
 * directly.
 */
package com.zalderel.hsc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.bean.OrdersTractEmsBean;

import java.util.List;

public class OrderTrackAdapter extends BaseAdapter {

	private Activity activity;
	private List<OrdersTractEmsBean> tracks = null;

	public OrderTrackAdapter(Activity activity, List<OrdersTractEmsBean> tracks) {
		super();
		this.activity = activity;
		// Keeps the caller's list itself, so the caller's later changes show after
		// notifyDataSetChanged.
		this.tracks = tracks;
	}

	@Override
	public int getCount() {
		return tracks == null ? 0 : tracks.size();
	}

	@Override
	public Object getItem(int position) {
		return getTrack(position);
	}

	public OrdersTractEmsBean getTrack(int position) {
		// Expects a position from 0 to getCount() - 1.
		return tracks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrdersTractEmsBean track = tracks.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.order_track_item, parent, false);
			holder = new ViewHolder();
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.bg_order_track);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.tv_time_order_track);
			holder.latestText = (TextView) convertView
					.findViewById(R.id.tv_latest_order_track);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.tv_content_order_track);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Even indices get c_f8f8f8 and odd ones c_e5e5e5; position 0 gives (0 + 1) % 2 == 1. The
		// second test is always true when the first fails.
		if ((position + 1) % 2 == 1) {
			holder.container
					.setBackgroundColor(activity.getResources().getColor(
							R.color.c_f8f8f8));
		} else if ((position + 1) % 2 == 0) {
			holder.container
					.setBackgroundColor(activity.getResources().getColor(
							R.color.c_e5e5e5));
		}

		// Every bind sets both the colour and the visibility, because a recycled row carries over
		// the previous row's state.
		if (position == 0) {
			holder.timeText.setTextColor(activity.getResources().getColor(
					R.color.c_ff3674));
			holder.latestText.setVisibility(View.VISIBLE);

		} else {
			holder.timeText.setTextColor(activity.getResources().getColor(
					R.color.c_999999));
			holder.latestText.setVisibility(View.GONE);
		}

		holder.timeText.setText(track.getYmd());
		holder.contentText.setText(track.getStatus_desc());
		return convertView;
	}

	static class ViewHolder {
		public LinearLayout container;
		public TextView timeText;
		public TextView latestText;
		public TextView contentText;
	}
}
