/*
 * Pages the product images on the goods detail screen, each page loading its image from the bean's
 * L_url. setImages first copies every bean's L_url into its M_url, then stores the beans in a new
 * list. Each page is inflated fresh and kept in viewCache by position, so destroyItem can find it,
 * detach it and recycle its bitmap. Tapping an image opens GoodsBigImageAct with the whole list
 * and the pager's current index, so the context must be a GoodsDetailsAct.
 */
package com.zalderel.hsc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.common.ImageLoader2;
import app.common.Logger;
import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.GoodsBigImageAct;
import com.zalderel.hsc.activity.GoodsDetailsAct;
import com.zalderel.hsc.bean.GoodsDetailImagesBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页图片适配器
 *
 */
public class GoodsDetailImageAdapter extends PagerAdapter {

	private List<GoodsDetailImagesBean> images = new ArrayList<GoodsDetailImagesBean>();
	private String logTag;
	private Context context;
	private SparseArray<View> viewCache;

	public GoodsDetailImageAdapter(Context context) {
		this.logTag = "GoodsDetailImageAdapter";
		this.viewCache = new SparseArray<View>();
		this.context = context;
	}

	public List<GoodsDetailImagesBean> getImages() {
		return images;
	}

	public void setImages(List<GoodsDetailImagesBean> images) {
		// The passed beans themselves are changed; only the list that holds them is new.
		List<GoodsDetailImagesBean> newImages = new ArrayList<GoodsDetailImagesBean>();
		for (GoodsDetailImagesBean image : images) {
			image.setM_url(image.getL_url());

			newImages.add(image);
		}
		this.images = newImages;
	}

	@Override
	public int getCount() {
		// Logs on every call, and the pager calls this often.
		Logger.debug(logTag, "getCount:" + images.size());

		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = View.inflate(context, R.layout.goods_detail_img_vp, null);
		container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		ImageView imageView = (ImageView) v
				.findViewById(R.id.iv_product_detail_vp_item);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// The index sent to the big-image screen comes from the pager's current page, not
				// from this page's position.
				ViewPager vp = ((GoodsDetailsAct) context)
						.getProductViewPager();

				// The cast holds because images is only assigned an ArrayList, either in the field
				// initializer or in setImages.
				ArrayList<GoodsDetailImagesBean> list = (ArrayList<GoodsDetailImagesBean>) images;

				Intent intent = new Intent();
				intent.putExtra("list", list);
				intent.putExtra("position", vp.getCurrentItem()); // 显示第几张
				intent.setClass(context, GoodsBigImageAct.class);
				context.startActivity(intent);
			}
		});

		// destroyItem removes the cached page, so each position must be instantiated before it is
		// destroyed.
		viewCache.put(position, v);

		ImageLoader2.displayImage(images.get(position).getL_url(), imageView, 0);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = viewCache.get(position);
		container.removeView(v);

		ImageView imageView = (ImageView) v
				.findViewById(R.id.iv_product_detail_vp_item);
		// Turning the drawing cache on lets getDrawingCache return a bitmap of the image view,
		// which is recycled if one was produced.
		imageView.setDrawingCacheEnabled(true);
		Bitmap b = imageView.getDrawingCache();
		imageView.setDrawingCacheEnabled(false);
		if (b != null)
			b.recycle();
		
		viewCache.remove(position);
		// Requests a garbage collection after each page is dropped.
		System.gc();
	}
}
