/*
 * Lists the user's saved brands; each row shows the brand image, name and item count, with a
 * delete button. The adapter itself is the click listener for every delete button. Each button's
 * tag carries a ClickTag naming its row's brand, and a click asks CollectAct to confirm cancelling
 * that brand by id. selectAll and clearSelection rewrite the selected index list and redraw.
 */
package com.zalderel.hsc.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.CollectAct;
import com.zalderel.hsc.bean.CollectBrandBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import app.common.FadeInImageListener;
import app.common.ImageLoader2;

public class CollectBrandAdapter extends BaseAdapter implements View.OnClickListener{

	private List<CollectBrandBean> collects = new ArrayList<CollectBrandBean>();
	private List<Integer> selected = new ArrayList<Integer>();
	
	private CollectAct activity;
	
	@Override
	public Object getItem(int position) {
		return getCollectAt(position);
	}
	
	public CollectBrandAdapter(CollectAct activity){
		this.activity = activity;
	}
	
	/**
	 * Copies the given items into this adapter's own list, so later changes to the caller's list
	 * don't show here; it does not call notifyDataSetChanged itself.
	 */
	public void setCollects(List<CollectBrandBean> collects) {
		this.collects.clear();
		this.collects.addAll(collects);
	}

	public void selectAll(){
		selected.clear();
		// Fills selected with every index from 0 to size minus one; for three brands it holds 0,
		// 1, 2.
		for(int i = 0; i < collects.size(); i ++)
			selected.add(i);
		notifyDataSetChanged();
	}
	
	public void clearSelection(){
		selected.clear();
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return collects == null ? 0 : collects.size();
	}

	public CollectBrandBean getCollectAt(int position){
		return collects.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(null == convertView){
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.collect_brand_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_user_collect_brand_goods_image);
			holder.name = (TextView) convertView.findViewById(R.id.tv_user_collect_brand_goods_name);
			holder.count = (TextView) convertView.findViewById(R.id.tv_user_brand_collect_num);
			holder.deleteButton = (ImageButton) convertView.findViewById(R.id.iv_user_brand_collect_delect);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		CollectBrandBean collect = getCollectAt(position);

		ImageLoader.getInstance().displayImage(collect.getUrl(), holder.image, ImageLoader2.getDisplayOptions(R.drawable.default_image_225), FadeInImageListener.instance);
		holder.name.setText(collect.getBrand_name());
		holder.name.setTag(collect.getBrand_id());
		// The count is followed by 件, the measure word for items.
		holder.count.setText(collect.getNumber()+"件");

		
		// A fresh tag on each bind keeps a recycled button pointing at its current row's brand.
		ClickTag tag = new ClickTag();
		tag.collect = collect;
		tag.position = position;

		holder.deleteButton.requestFocus();
		holder.deleteButton.setOnClickListener(this);
		holder.deleteButton.setTag(tag);
		
		return convertView;
	}
	
	
	class ViewHolder{
		ImageView image;
		TextView name;
		TextView count;
		ImageButton deleteButton;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Only the delete button is wired to this listener, so the tag is always a ClickTag; a tag
		// whose brand is null does nothing.
		ClickTag tag = (ClickTag) v.getTag();
		switch (v.getId()) {
		case R.id.iv_user_brand_collect_delect:
			if(tag.collect != null){
				activity.showCancelTip(tag.collect.getBrand_id());
			}
			break;
		}
	}
	
	class ClickTag {
		public CollectBrandBean collect;
		public Integer position;
	}
}
