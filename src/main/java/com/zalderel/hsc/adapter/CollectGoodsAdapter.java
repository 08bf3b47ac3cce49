/*
 * Lists the user's saved goods; each row shows the image, name, price, original price and
 * discount, with a delete button. The adapter handles every delete click itself: it reads the
 * row's goods from the button's ClickTag and asks CollectAct to confirm cancelling them by product
 * id. setGoods copies the items into the adapter's own list without redrawing, so the new items
 * show only once the adapter is notified.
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
import com.zalderel.hsc.bean.UserCollectBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

import app.common.AppConfig;
import app.common.ImageLoader2;

public class CollectGoodsAdapter extends BaseAdapter implements View.OnClickListener{

	private List<UserCollectBean> goods = new ArrayList<UserCollectBean>();
	private List<Integer> selected = new ArrayList<Integer>();

	private CollectAct activity;
	
	@Override
	public Object getItem(int position) {
		return getGoodsAt(position);
	}
	
	public CollectGoodsAdapter(CollectAct activity){
		this.activity = activity;
	}
	
	public void setGoods(List<UserCollectBean> goods) {
		this.goods.clear();
		this.goods.addAll(goods);
	}

	public void selectAll(){
		selected.clear();
		// Marks every row: with four goods, selected becomes 0, 1, 2, 3, and then the list
		// redraws.
		for(int i = 0; i < goods.size(); i ++)
			selected.add(i);
		notifyDataSetChanged();
	}
	
	public void clearSelection(){
		selected.clear();
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return goods == null ? 0 : goods.size();
	}

	public UserCollectBean getGoodsAt(int position){
		return goods.get(position);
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
			convertView = View.inflate(activity, R.layout.collect_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_user_collect_goods_image);
			holder.name = (TextView) convertView.findViewById(R.id.tv_user_collect_goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_collect_price);
			holder.originalPrice = (TextView) convertView.findViewById(R.id.tv_collect_original_price);
			holder.discount = (TextView) convertView.findViewById(R.id.tv_collect_iscount);
			holder.deleteButton = (ImageButton) convertView.findViewById(R.id.iv_user_collect_delect);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		UserCollectBean collect = getGoodsAt(position);

		ImageLoader2.displayImage(collect.getS_url(), holder.image, R.drawable.default_image_225);
		holder.name.setText(collect.getGoods_name());
		holder.name.setTag(collect.getProduct_id());
		// The current price is shown bare, while the original price below it gets the currency
		// symbol.
		holder.price.setText(collect.getGoods_price());
		// With no market price, the original price falls back to the current price; a price of 99
		// and no market price shows 99 in both places, the second with the symbol.
		if (collect.getMktprice() == null) {
			holder.originalPrice.setText(AppConfig.CURRENCY_SYMBOL + collect.getGoods_price());
		} else {
			holder.originalPrice.setText(AppConfig.CURRENCY_SYMBOL + collect.getMktprice());
		}
		holder.discount.setText(collect.getDiscount());
		
		// Rebuilt on every bind so that a recycled delete button reports the goods now in its row.
		ClickTag tag = new ClickTag();
		tag.goods = collect;
		tag.position = position;

		holder.deleteButton.requestFocus();
		holder.deleteButton.setOnClickListener(this);
		holder.deleteButton.setTag(tag);
		
		return convertView;
	}
	
	
	class ViewHolder{
		ImageView image;
		TextView name;
		TextView price;
		TextView originalPrice;
		TextView discount;
		ImageButton deleteButton;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// The tag is the ClickTag set in getView; only the delete id acts, and a tag with no goods
		// is ignored.
		ClickTag tag = (ClickTag) v.getTag();
		switch (v.getId()) {
		case R.id.iv_user_collect_delect:
			if(tag.goods != null){
				activity.showCancelTip(tag.goods.getProduct_id());
			}
			break;
		}
	}
	
	class ClickTag {
		public UserCollectBean goods;
		public Integer position;
	}
}
