/*
 * Binds a list of brand entries to full-width banner rows and opens the brand's goods list when a
 * row is tapped. getView inflates a row once and caches its container and image in a ViewHolder
 * kept as the view tag. On reuse it only rebinds: it sizes the image to the precomputed banner
 * size, loads the intro image and attaches a new BrandClickListener holding that row's bean. The
 * listener logs a statistics event and starts SpecialGoodsListAct with the brand's id, discount
 * rate, name and the BRAND module flag.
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

/** 品牌单品 */
public class BrandListAdapter2 extends BaseAdapter {
	/**
	 * The constructor replaces this with its argument, so the adapter reads the caller's list
	 * directly; a null list gives a count of zero.
	 */
	private List<BrandGoodsBean> brands = new ArrayList<>();
	private Activity activity;
	private int itemWidth;
	private int itemHeight;
	
	public BrandListAdapter2(Activity activity, List<BrandGoodsBean> goods) {
		this.brands = goods;
		this.activity = activity;
		
		// Banner width is the screen width less a 20dp margin, and the height keeps a 2.26:1
		// ratio; for a 1080px screen where 20dp is 60px, the width is 1020 and the height is 1020
		// / 2.26 = 451.3, truncated to 451.
		this.itemWidth = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 20);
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

	/**
	 * There is no bounds or null check here, so position must be below getCount.
	 */
	public BrandGoodsBean brandAt(int position){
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.main_bersert_adapter, parent, false);

			holder = new ViewHolder();
			holder.container = (FrameLayout) convertView.findViewById(R.id.layout);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_brand_list);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		BrandGoodsBean goods = brands.get(position);

		// A null entry leaves the reused row's previous listener and image as they were.
		if(goods != null){

			holder.container.setOnClickListener(new BrandClickListener(goods));

			// The cast assumes the image's parent in main_bersert_adapter is a FrameLayout.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
			params.width = itemWidth;
			params.height = itemHeight;
			holder.image.setLayoutParams(params);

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
			StatService.onEvent(activity.getApplicationContext(), activity.getResources().getString(R.string.hsc_4_list), activity.getResources().getString(R.string.hsc_4_list_tag));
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
	}
}
