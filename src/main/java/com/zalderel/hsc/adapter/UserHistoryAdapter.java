/*
 * Binds UserGoodsBean rows showing an image, name, price, original price and discount text. The
 * product id is stored as the name view's tag. getCount treats a null list as empty, but
 * replaceGoods clears and refills the list given to the constructor in place. That list must
 * therefore be non-null and is shared with the caller.
 */
package com.zalderel.hsc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.bean.UserGoodsBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import app.common.AppConfig;
import app.common.FadeInImageListener;
import app.common.ImageLoader2;

public class UserHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<UserGoodsBean> goodsList;

	public UserHistoryAdapter(Context context, List<UserGoodsBean> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of an exception.
		return goodsList == null ? 0 : goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return getGoods(position);
	}

	public UserGoodsBean getGoods(int position) {
		return goodsList.get(position);
	}

	public void replaceGoods(List<UserGoodsBean> goodsList) {
		// The constructor's list is changed in place, so the caller sees the new contents too.
		this.goodsList.clear();
		this.goodsList.addAll(goodsList);
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		UserHistoryViewHolder holder;
		if (convertView == null) {
			holder = new UserHistoryViewHolder();
			// Inflating with a null parent means the row gets no layout params from the list.
			convertView = View.inflate(context, R.layout.user_history_item, null);
			holder.image = ((ImageView) convertView.findViewById(R.id.iv_user_history_goods_image));
			holder.nameText = ((TextView) convertView.findViewById(R.id.tv_user_history_goods_name));
			holder.priceText = ((TextView) convertView.findViewById(R.id.tv_history_price));
			holder.originalPriceText = ((TextView) convertView.findViewById(R.id.tv_history_original_price));
			holder.discountText = ((TextView) convertView.findViewById(R.id.tv_history_iscount));
			convertView.setTag(holder);
		} else {
			holder = (UserHistoryViewHolder) convertView.getTag();
		}
		UserGoodsBean goods = getGoods(position);

		// The ImageLoader singleton is called directly with display options built for
		// default_image_225 and the shared FadeInImageListener.
		ImageLoader.getInstance().displayImage(goods.getGoodsImage(), holder.image, ImageLoader2.getDisplayOptions(R.drawable.default_image_225),
				FadeInImageListener.instance);

		holder.nameText.setText(goods.getGoodsName());
		// The product id rides on the name view's tag so code holding the view can read it back.
		holder.nameText.setTag(goods.getProduct_id());
		// The price is shown as received, while only the original price gets the currency symbol
		// prefix.
		holder.priceText.setText(goods.getGoodsPrice());
		holder.originalPriceText.setText(AppConfig.CURRENCY_SYMBOL + goods.getGoodsOriginalPrice());
		holder.discountText.setText(goods.getGoodsIscount());
		return convertView;
	}

	class UserHistoryViewHolder {
		ImageView image;
		TextView nameText;
		TextView priceText;
		TextView originalPriceText;
		TextView discountText;
	}
}
