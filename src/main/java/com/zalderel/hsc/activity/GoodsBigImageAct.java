/*
 * Shows a paged, full-size gallery of the goods images passed in the intent. The pager creates one
 * ImageView per page on demand and removes it when the page is dropped. A page change updates the
 * "n/total" label.
 */
package com.zalderel.hsc.activity;

import app.common.ImageLoader2;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.bean.GoodsDetailImagesBean;

import java.util.List;

/**
 * 商品大图: the "list" images full size, starting at "position"; a tap closes the screen.
 */
public class GoodsBigImageAct extends BaseAct {

	private List<GoodsDetailImagesBean> images;
	private TextView pageText;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_big_image_act);
		// The list must be present; getCount and showPage call size on it.
		images = (List<GoodsDetailImagesBean>) getIntent().getSerializableExtra("list");
		int position = getIntent().getIntExtra("position", 0);
		pageText = (TextView) findViewById(R.id.tv_big_image_page);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_big_image);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself, so the page key and its view are
				// the same object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(GoodsBigImageAct.this);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// Each image loads only when the pager builds its page.
				ImageLoader2.displayImage(images.get(position).getL_url(), image, 0);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Drops the view of a page the pager no longer keeps.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				showPage(page);
			}
		});
		pager.setCurrentItem(position);
		// The label is set directly because setCurrentItem does not always report a page change,
		// e.g. for position 0. With position 2 of 5 images the label reads "3/5".
		showPage(position);
	}

	private void showPage(int page) {
		// page is zero-based, hence the +1.
		pageText.setText((page + 1) + "/" + images.size());
	}
}
