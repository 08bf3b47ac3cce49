/*
 * Feeds banner views to a ViewPager and loops them endlessly when there are two or more. In that
 * case getCount reports Integer.MAX_VALUE and every position maps to a view by taking the position
 * modulo the view count. The constructor binds each view to a banner. A tap opens a goods list or
 * a goods detail screen, but only when the network is available.
 */
package com.zalderel.hsc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.common.DisplayUtil;
import app.common.NetworkUtil;
import com.zalderel.hsc.activity.GoodsDetailsAct;
import com.zalderel.hsc.activity.SpecialGoodsListAct;
import com.zalderel.hsc.bean.BannerInfoBean;
import com.zalderel.hsc.widget.MessageToast;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class BannerViewPagerAdapter extends PagerAdapter {

	private List<View> views; // 轮播图图片列表
	private Activity activity;

	public BannerViewPagerAdapter(Activity activity, List<View> views,
			List<BannerInfoBean> banners) {
		this.activity = activity;
		this.views = views;

		// View i gets banner i % banners.size(). For example, 4 views and 2 banners give views 2
		// and 3 banners 0 and 1. Because of the modulo, banners must be non-empty whenever there
		// are views.
		for (int i = 0; i < views.size(); i++) {
			views.get(i).setOnClickListener(
					new BannerClickListener(banners.get(i % banners.size())));
		}
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public int getCount() {
		// With zero or one view there is no looping and the count is exact.
		return views.size() <= 1 ? views.size() : Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (views.size() <= 1) {
			// Only position 0 can arrive here, since the count is at most 1.
			container.addView(views.get(position), 0);
			return views.get(position);
		} else {
			// 设置循环轮播
			final View v = views.get(position % views.size());
			// 在view被添加到viewpager之前，该view一般都有父布局，所以需要从父布局中移除才可以
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			container.addView(v, 0);

			// Position 7 with 3 views returns view 1, the same object added above, which
			// isViewFromObject then matches.
			return views.get(position % views.size());
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// With three or fewer views the view stays in the container. The parent check in
		// instantiateItem detaches it before it is added again.
		if (views.size() > 3) {
			container.removeView(views.get(position % views.size()));
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, so the pager does not restore its page from this adapter.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	class BannerClickListener implements View.OnClickListener {
		private BannerInfoBean banner;

		public BannerClickListener(BannerInfoBean banner) {
			this.banner = banner;
		}

		@Override
		public void onClick(View view) {
			NBSEventTrace.onClickEvent(view);
			// 每点击一个轮播图的时候判断网络是否已經連接
			if (NetworkUtil.isNetworkAvailable(activity)) {
				Intent intent = new Intent();
				// Only "list" (goods ids joined with ',') and "detail" (one product id) open a
				// screen; other types open nothing.
				if (banner.getPtype().equals("list")) {
					intent.setClass(activity, SpecialGoodsListAct.class);
					intent.putExtra("title", banner.getTitle());
					intent.putExtra("goods_ids",
							DisplayUtil.join(banner.getIds(), ','));
				} else if (banner.getPtype().equals("detail")) {
					intent.setClass(activity, GoodsDetailsAct.class);
					intent.putExtra("product_id", banner.getProduct_id());
				} else {
					return;
				}
				activity.startActivity(intent);
			} else {
				// The toast offset is 75dp converted to pixels.
				new MessageToast("网络不给力", Toast.LENGTH_SHORT, DisplayUtil.dpToPx(
						activity, 75.0f), false);
			}
		}
	}
}
