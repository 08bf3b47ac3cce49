/*
 * Feeds a list whose first row is a two-tab switcher and whose other rows each show one brand
 * sale. Every row inflates the same layout, and getView shows either the tab group or the sale
 * frame, hiding the other. The tab labels read their counts from brandInfo, which setBrandInfo
 * swaps in before redrawing. Checking a tab is passed on to the BrandTabListener, and tapping a
 * sale opens SpecialGoodsListAct for it. Sale images are sized from the screen width once, in the
 * constructor.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.SpecialGoodsListAct;
import com.zalderel.hsc.bean.BrandBean;
import com.zalderel.hsc.bean.BrandGoodsBean;
import com.zalderel.hsc.bean.HomeGoodsBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

import app.common.DisplayUtil;
import app.common.ImageLoader2;

public class BrandListAdapter extends BaseAdapter implements RadioGroup.OnCheckedChangeListener {
	private BrandBean brandInfo;
    /**
     * The constructor replaces this with the caller's own list, not a copy, so changes to that
     * list show here once the adapter is notified.
     */
    private List<BrandGoodsBean> goods = new ArrayList<BrandGoodsBean>();
	private int itemHeight, itemWidth;
    private Activity activity;
    private LayoutInflater inflater;
    
    @Override
	public Object getItem(int position) {
		// Row 0 is the tabs and holds no goods; row 1 holds goods 0.
		return position == 0 ? null : getGoodsAt(position - 1);
	}

    public BrandListAdapter(Activity activity, List<BrandGoodsBean> goods) {
        this.goods = goods;
        this.activity = activity;

		inflater = LayoutInflater.from(this.activity);
		// The image spans the screen less 20dp and keeps a 2.25:1 shape: a width of 900px gives a
		// height of 400px.
		itemWidth = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dpToPx(activity, 20.0F);
        itemHeight = (int) (itemWidth / 2.25);
    }

	public BrandBean getBrandInfo() {
		return brandInfo;
	}

	public void setBrandInfo(BrandBean brandInfo) {
		this.brandInfo = brandInfo;
		notifyDataSetChanged();
	}
	
	private BrandTabListener tabListener;
	
    public BrandTabListener getTabListener() {
		return tabListener;
	}

	public void setTabListener(BrandTabListener tabListener) {
		this.tabListener = tabListener;
	}

	// One extra row at the top holds the tab switcher
	@Override
    public int getCount() {
        // A null list gives no rows at all, not even the tabs; an empty list gives just the tab
        // row.
        return goods == null ? 0 : goods.size() + 1;
    }

    public BrandGoodsBean getGoodsAt(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.brand_fragment_item, parent, false);
        	holder = new ViewHolder();
			
        	LinearLayout llInfo = (LinearLayout) convertView.findViewById(R.id.ll_info);
        	// Set only when a row is first inflated, and recycled rows keep it; 180 of 255 leaves
        	// the info strip about 70% opaque.
        	llInfo.getBackground().setAlpha(180);
        	
        	holder.tabGroup = (RadioGroup) convertView.findViewById(R.id.checkGroup);
        	holder.nowRadio = (RadioButton) convertView.findViewById(R.id.rb_brand_now);
        	holder.wellRadio = (RadioButton) convertView.findViewById(R.id.rb_brand_well);
        	
            holder.layout = (FrameLayout) convertView.findViewById(R.id.layout);
            holder.rebate = (TextView) convertView.findViewById(R.id.tv_brand_list_item_rebate);
            holder.title = (TextView) convertView.findViewById(R.id.tv_brand_list_item_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_brand_list_item_time);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_brand_list);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set both visibilities because a recycled view may come from the other kind
        // of row.
        if (position == 0) {
        	holder.tabGroup.setVisibility(View.VISIBLE);
        	holder.tabGroup.setOnCheckedChangeListener(this);
        	holder.layout.setVisibility(View.GONE);
        	
        	// Without brand info the labels keep whatever text the view already holds.
        	if (brandInfo != null) {
        		// The labels read 'on sale now (n)' and 'coming soon (m)'; n is the brand's
        		// quantity and m is its about value.
        		holder.nowRadio.setText("正在特卖(" + brandInfo.getBrand_quantity() + ")");
        		holder.wellRadio.setText("即将发售(" +brandInfo.getAbout() + ")");
        	}
        } else {
        	holder.tabGroup.setVisibility(View.GONE);
        	holder.layout.setVisibility(View.VISIBLE);
        	
            BrandGoodsBean bean = getGoodsAt(position-1);

			// A new listener per bind ties the click to this row's current bean, so a recycled row
			// never opens the sale it showed before.
			holder.layout.setOnClickListener(new GoodsClickListener(bean));

            holder.title.setText(bean.getName());
            holder.time.setText(bean.getTo_time());

            // The cast needs the image's parent to be a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            holder.image.setLayoutParams(layoutParams);

            ImageLoader2.displayImage(bean.getApp_intro_image(), holder.image, R.drawable.default_image_680x300);
            holder.rebate.setText(bean.getDiscount_rate());
        }

        return convertView;
    }

    /**
     * Told which tab the user checks: onNowSelected for the on-sale tab, onWellSelected for the
     * coming-soon tab.
     */
    public interface BrandTabListener {
    	
    	void onNowSelected();
    	
    	void onWellSelected();
    }
    
    public static class ViewHolder{
    	
    	private RadioGroup tabGroup;
    	private RadioButton nowRadio;
    	private RadioButton wellRadio;
    	
        public FrameLayout layout;
        public TextView title;
        public TextView time;
        public ImageView image;
        public TextView rebate;
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Runs only when the checked button changes, so tapping the tab already checked calls
		// nothing; with no listener set, the change is dropped.
		switch (checkedId) {
		case R.id.rb_brand_now:
			if (getTabListener() != null) {
				getTabListener().onNowSelected();
			}
			break;

		case R.id.rb_brand_well:
			if (getTabListener() != null) {
				getTabListener().onWellSelected();
			}
			
			break;
		}
	}

	class GoodsClickListener implements View.OnClickListener {

		private BrandGoodsBean goodsBean;

		private GoodsClickListener(BrandGoodsBean goodsBean) {
			this.goodsBean = goodsBean;
		}

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// The sale page gets the sale's id, discount and title, plus the BRAND module flag as
			// its source.
			Intent intent = new Intent(activity, SpecialGoodsListAct.class);
			intent.putExtra("sc_id", goodsBean.getSc_id());
			intent.putExtra("discount_rate", goodsBean.getDiscount_rate());
			intent.putExtra("sc_flag", HomeGoodsBean.ModuleFlag.BRAND.toString());
			intent.putExtra("title", goodsBean.getName());
			activity.startActivity(intent);
		}

	}
}
