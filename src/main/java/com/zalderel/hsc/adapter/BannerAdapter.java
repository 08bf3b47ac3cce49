/*
 * Supplies one full-size ImageView per banner image for a carousel-style list, loading the URL at
 * a position and attaching a click listener built from the banner at the same index, so imageUrls
 * and banners must stay index-aligned. In loop mode, getCount reports Integer.MAX_VALUE and
 * getRealPosition wraps every incoming position back into range using imageCount. A click first
 * logs a statistics event chosen by the type of the hosting fragment. Then, only while the network
 * is available, it starts a list or detail activity built from the banner.
 */
package com.zalderel.hsc.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.GoodsDetailsAct;
import com.zalderel.hsc.activity.SpecialGoodsListAct;
import com.zalderel.hsc.bean.BannerInfoBean;
import com.zalderel.hsc.fragment.KoreaFreeFragment;
import com.zalderel.hsc.fragment.MainHomeFragment;
import com.zalderel.hsc.widget.MessageToast;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

import app.common.DisplayUtil;
import app.common.NetworkUtil;
import app.common.ImageLoader2;

public class BannerAdapter extends BaseAdapter {
    private Context context;
    private List<String> imageUrls;
    private List<BannerInfoBean> banners;
    private boolean loop;
    /**
     * Captured once in the constructor and only read in loop mode. It stays 0 when imageUrls is
     * null, so loop mode needs a non-empty list, because the modulo divides by this value.
     */
    private int imageCount;
    private Fragment fragment;

    public BannerAdapter(Context context, List<String> imageUrls, List<BannerInfoBean> banners, Fragment fragment) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.fragment=fragment;
        this.banners=banners;

        if (imageUrls != null) {
            imageCount = imageUrls.size();
        }

        // Loop mode is off until setLoop(true), so by default getCount is simply the number of
        // URLs.
        loop = false;
    }

    @Override
    public int getCount() {
        // With loop on, positions run far past the list, e.g. position 7 with 3 images maps to
        // index 1 in getRealPosition.
        return loop ? Integer.MAX_VALUE : imageUrls.size();
    }

    // 循环模式下按图片数量取模，得到实际位置
    private int getRealPosition(int position) {
        return loop ? position % imageCount : position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw adapter position, not the banner, so callers get an Integer here.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BannerViewHolder holder;
        if (convertView == null) {
            holder = new BannerViewHolder();
            // The ImageView is both the returned row and the holder's only view, so no layout is
            // inflated.
            convertView = holder.image = new ImageView(context);
            holder.image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(holder);
        } else {
            holder = (BannerViewHolder) convertView.getTag();
        }

        ImageLoader2.displayImage(
                imageUrls.get(getRealPosition(position)), holder.image, R.drawable.default_image_680x300);
        // A new listener is built on every bind, so a recycled view always opens the banner it
        // currently shows.
        holder.image.setOnClickListener(new BannerClickListener(banners.get(getRealPosition(position))));

        return convertView;
    }

    private static class BannerViewHolder {
        ImageView image;
    }

    public boolean isLoop() {
        return loop;
    }

    /**
     * Returns this so it can be chained right after the constructor.
     */
    public BannerAdapter setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    class BannerClickListener implements View.OnClickListener {
        private BannerInfoBean banner;

        public BannerClickListener(BannerInfoBean banner) {
            this.banner = banner;
        }

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);

            // The event and its tag strings depend on the fragment type; any other fragment, or a
            // null one, logs nothing.
            if(fragment instanceof MainHomeFragment) {
                StatService.onEvent(context.getApplicationContext(),
                        context.getResources().getString(R.string.hsc_1_banner),
                        context.getResources().getString(R.string.hsc_1_banner_tag));
            }else if(fragment instanceof KoreaFreeFragment){
                StatService.onEvent(context.getApplicationContext(),
                        context.getResources().getString(R.string.hsc_2_banner),
                        context.getResources().getString(R.string.hsc_2_banner_tag));
            }
            // Navigation happens only with a network. Otherwise a MessageToast is constructed with
            // a 75 dp offset converted to pixels.
            if (NetworkUtil.isNetworkAvailable(context)) {
                Intent intent = new Intent();
                // getPtype must be non-null. "list" opens the special list with the ids joined by
                // ','. "detail" opens one product. Other types open nothing.
                if (banner.getPtype().equals("list")) {
                    intent.setClass(context, SpecialGoodsListAct.class);
                    intent.putExtra("title", banner.getTitle());
                    intent.putExtra("goods_ids", DisplayUtil.join(banner.getIds(),','));
                } else if(banner.getPtype().equals("detail")) {
                    intent.setClass(context, GoodsDetailsAct.class);
                    intent.putExtra("product_id", banner.getProduct_id());
                } else {
                    return;
                }
                context.startActivity(intent);
            } else {
                new MessageToast(
                        "网络不给力", Toast.LENGTH_SHORT,
                        DisplayUtil.dpToPx(context,75.0F), false);
            }
        }
    }
}
