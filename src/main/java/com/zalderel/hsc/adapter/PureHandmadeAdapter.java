/*
 * Shows home goods as full-width banner rows and routes a tap either to a goods list or to a
 * single goods page. getView reuses a cached ViewHolder, resizes the image to the precomputed
 * banner size, loads the bean's image and sets a new GoodsClickListener for that bean. The
 * listener logs a statistics event. It then sends list-type beans to SpecialGoodsListAct with the
 * PURE_HAND flag and all other beans to GoodsDetailsAct by product id.
 */
package com.zalderel.hsc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.common.DisplayUtil;
import app.common.ImageLoader2;

import com.baidu.mobstat.StatService;
import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.GoodsDetailsAct;
import com.zalderel.hsc.activity.SpecialGoodsListAct;
import com.zalderel.hsc.bean.HomeGoodsBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class PureHandmadeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference and read without a null check, so it must not be null when the list asks
	 * for its count.
	 */
	private List<HomeGoodsBean> goods;
	private int itemWidth;
	private int itemHeight;

	public PureHandmadeAdapter(Activity context, List<HomeGoodsBean> goods){
		this.context = context;
		this.goods = goods;
		this.itemWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(context, 20);
		// Width is the screen less 20dp and height follows a 2.25:1 ratio; on a 1080px screen
		// where 20dp is 60px, this gives 1020 × 453.
		this.itemHeight = (int) (itemWidth / 2.25);
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsAt(position);
	}

	public HomeGoodsBean goodsAt(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports an id of 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.pure_handmade_fragment_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.imgProduct);
			holder.container = (FrameLayout) convertView.findViewById(R.id.sample_try_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		HomeGoodsBean goods = goodsAt(position);

		// A new listener on each bind ties the tap to the bean now shown and replaces the one left
		// on the reused view.
		holder.container.setOnClickListener(new GoodsClickListener(goods));

		// The cast assumes the image's parent in pure_handmade_fragment_item is a FrameLayout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
		params.width = itemWidth;
		params.height = itemHeight;
		holder.image.setLayoutParams(params);
		ImageLoader2.displayImage(goods.getImageurl(), holder.image, R.drawable.default_image_680x300);

		return convertView;
	}

	private class GoodsClickListener implements View.OnClickListener{
		private HomeGoodsBean goods;
		public GoodsClickListener(HomeGoodsBean goods){
			this.goods = goods;
		}
		@Override
		public void onClick(View view) {
			NBSEventTrace.onClickEvent(view);
			StatService.onEvent(context.getApplicationContext(), context.getResources().getString(R.string.hsc_3_list), context.getResources().getString(R.string.hsc_3_list_tag));
			// Only list-type beans open the list screen, and they carry the id, the name and the
			// PURE_HAND flag.
			if(HomeGoodsBean.PtypeEnum.LIST.getValue().equals(goods.getPtype())){
				Intent intent = new Intent(context, SpecialGoodsListAct.class);
				intent.putExtra("sc_id", goods.getSc_id());
				intent.putExtra("title", goods.getGoods_name());
				intent.putExtra("sc_flag", HomeGoodsBean.ModuleFlag.PURE_HAND.toString());
				context.startActivity(intent);
			}else{
				Intent intent = new Intent(context, GoodsDetailsAct.class);
				intent.putExtra("product_id", goods.getProduct_id());
				context.startActivity(intent);
			}
		}
	}

	private class ViewHolder{
		public FrameLayout container;
		public ImageView image;
	}
}
