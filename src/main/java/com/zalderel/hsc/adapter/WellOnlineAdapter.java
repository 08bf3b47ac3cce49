/*
 * Binds upcoming brand entries to banner rows that carry a mask overlay and a to-time text, and
 * opens the brand's goods list on tap. getView inflates a row once and caches four views in a
 * ViewHolder kept in the tag. For each non-null bean it sets the listener, writes the to-time
 * text, gives the mask and the image the same size and loads the intro image. The click listener
 * logs its own statistics event and starts SpecialGoodsListAct with the brand id, discount rate,
 * name and BRAND flag.
 */
package com.zalderel.hsc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.DisplayUtil;
import app.common.ImageLoader2;

import com.baidu.mobstat.StatService;
import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.SpecialGoodsListAct;
import com.zalderel.hsc.bean.BrandGoodsBean;
import com.zalderel.hsc.bean.HomeGoodsBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/** 即将上线 */
public class WellOnlineAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with its argument, so the adapter reads the caller's list;
	 * getCount treats null as empty.
	 */
	private List<BrandGoodsBean> brands = new ArrayList<>();
	private Activity activity;
	private LayoutInflater inflater;
	private int itemWidth;
	private int itemHeight;
	
	public WellOnlineAdapter(Activity activity, List<BrandGoodsBean> goods) {
		this.brands = goods;
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		
		this.itemWidth = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 20);
		// Uses a 20dp margin and a 2.26:1 ratio; on a 1080px screen where 20dp is 60px, this gives
		// 1020 × 451.
		this.itemHeight = (int) (itemWidth / 2.26);
	}

	@Override
	public int getCount() {
		return brands == null ? 0 : brands.size();
	}

	@Override
	public Object getItem(int position) {
		return brandAt(position);
	}

	public BrandGoodsBean brandAt(int position){
		// There is no bounds check, so position must be below getCount.
		return brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder ;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.main_well_online_adapter, parent, false);

			holder = new ViewHolder();
			holder.container = (FrameLayout) convertView.findViewById(R.id.layout);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_brand_list);
			holder.noStartTimeText = (TextView) convertView.findViewById(R.id.tv_no_start_time);
			holder.maskLayout = (LinearLayout) convertView.findViewById(R.id.ll_product_mask);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		BrandGoodsBean goods = brands.get(position);

		// A null bean leaves the reused row's listener, text and image as they were.
		if(goods != null){
			holder.container.setOnClickListener(new BrandClickListener(goods));
			// Writes the raw to-time value with no formatting.
			holder.noStartTimeText.setText(goods.getTo_time()); 
			
			// The mask and the image get the same size so the overlay covers the banner exactly.
			// Both casts need a FrameLayout parent in main_well_online_adapter.
			FrameLayout.LayoutParams maskParams = (FrameLayout.LayoutParams) holder.maskLayout.getLayoutParams();
			maskParams.width = itemWidth;
			maskParams.height = itemHeight;
			holder.maskLayout.setLayoutParams(maskParams);

			FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
			imageParams.width = itemWidth;
			imageParams.height = itemHeight;
			holder.image.setLayoutParams(imageParams);

			ImageLoader2.displayImage( goods.getApp_intro_image(), holder.image, R.drawable.default_image_680x300);
		}

		return convertView;
	}

	class BrandClickListener implements View.OnClickListener{

		private BrandGoodsBean brand;

		private BrandClickListener(BrandGoodsBean brand){
			this.brand = brand;
		}

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// Uses the hsc_5 event pair, so taps here are counted separately from the other lists.
			StatService.onEvent(activity.getApplicationContext(), activity.getResources().getString(R.string.hsc_5_list), activity.getResources().getString(R.string.hsc_5_list_tag));
			Intent intent = new Intent(activity, SpecialGoodsListAct.class);
			intent.putExtra("sc_id", brand.getSc_id());
			intent.putExtra("discount_rate", brand.getDiscount_rate());
			intent.putExtra("sc_flag", HomeGoodsBean.ModuleFlag.BRAND.toString());
			intent.putExtra("title", brand.getName());
			activity.startActivity(intent);
		}
	}

	public static class ViewHolder{
		public FrameLayout container;
		public ImageView image;
		public LinearLayout maskLayout;
		public TextView noStartTimeText;
	}
}
