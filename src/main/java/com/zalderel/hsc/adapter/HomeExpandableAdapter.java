/*
 * Feeds the home screen's expandable list, where group headers show one of several header layouts
 * and child rows show goods of the matching module. The constructor registers one empty list per
 * module flag, and addGoods sorts incoming beans into those lists by flag. Children are then
 * fetched by turning the group position into the same string key. Header shortcuts, the
 * add-to-cart icon and the more-brands link all route to this adapter's own onClick, which
 * dispatches on view id, while each goods row gets its own GoodsClickListener. Several actions
 * cast the activity to HomeAct, so the adapter must be given a HomeAct.
 */
package com.zalderel.hsc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppConfig;
import app.common.DisplayUtil;
import app.common.ImageLoader2;

import com.baidu.mobstat.StatService;
import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.FaceKoreaSpecimenAct;
import com.zalderel.hsc.activity.GoodsDetailsAct;
import com.zalderel.hsc.activity.HomeAct;
import com.zalderel.hsc.activity.SpecialGoodsListAct;
import com.zalderel.hsc.base.MainService;
import com.zalderel.hsc.bean.FaceKoreaSpecimenBean;
import com.zalderel.hsc.bean.GoodsDetailBean;
import com.zalderel.hsc.bean.HomeGoodsBean;
import com.zalderel.hsc.widget.MoneyTextView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	private Activity activity;
	private LayoutInflater inflater;

	/**
	 * Keyed by module flag value. Only the four keys put in the constructor ever hold goods,
	 * because addGoods drops beans whose flag matches none of them.
	 */
	private HashMap<String, List<HomeGoodsBean>> goodsByModule;
	private List<HomeGoodsBean> goods;

	private int cardWidth;
	private int cardHeight;
	private int gridWidth;
	private int gridHeight;
	private DecimalFormat priceFormat = new DecimalFormat("0.0");
	/**
	 * Upper bound for the Korea price text; on a 1080px screen where 273dp is 819px, this is
	 * 261px.
	 */
	private int priceMaxWidth;

	public HomeExpandableAdapter(Activity activity, List<HomeGoodsBean> goods){
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.goods = goods;
		this.goodsByModule = new HashMap<>();
		// These keys must exist before addGoods runs below, because beans with an unregistered
		// flag are skipped without notice.
		this.goodsByModule.put(HomeGoodsBean.ModuleFlag.DAILY_CHOICE.getValue(), new ArrayList<HomeGoodsBean>());
		this.goodsByModule.put(HomeGoodsBean.ModuleFlag.ZALDEREL_CHOICE.getValue(), new ArrayList<HomeGoodsBean>());
		this.goodsByModule.put(HomeGoodsBean.ModuleFlag.BRAND.getValue(), new ArrayList<HomeGoodsBean>());
		this.goodsByModule.put(HomeGoodsBean.ModuleFlag.DAILY_NEW.getValue(), new ArrayList<HomeGoodsBean>());

		int screenWidth = DisplayUtil.getScreenWidth(activity);
		this.cardWidth = screenWidth - DisplayUtil.dpToPx(activity, 20);
		// Banner card size for group 1, using a 20dp margin and a 2.25:1 ratio; on a 1080px screen
		// where 20dp is 60px, this gives 1020 × 453.
		this.cardHeight = (int) (cardWidth / 2.25);
		this.gridWidth = screenWidth - DisplayUtil.dpToPx(activity, 30);
		// Half of the width narrowed by 30dp, at a 2.04 ratio, for two goods per row. With 30dp =
		// 90px, 990 / 2 = 495 (integer division happens first), then 495 / 2.04 = 242.6, truncated
		// to 242.
		this.gridHeight = (int) (gridWidth / 2 / 2.04);
		addGoods(goods);

		this.priceMaxWidth = screenWidth - DisplayUtil.dpToPx(activity, 273);
	}

	/**
	 * Appends to the existing module lists, so passing the same beans twice lists them twice. The
	 * argument must be non-null for the for-each loop, and the refresh at the end redraws the list
	 * with the new counts.
	 */
	public void addGoods(List<HomeGoodsBean> goods){
		for(HomeGoodsBean goodsBean : goods){
			List<HomeGoodsBean> list = goodsByModule.get(goodsBean.getFlag());
			if(list != null){
				list.add(goodsBean);
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Builds the key from the number's decimal text, so 2 becomes "2". The number must match a
	 * registered flag value; otherwise the map lookup returns null and the chained get throws.
	 */
	public HomeGoodsBean goodsAt(int moduleFlag, int position){
		return goodsByModule.get("" + moduleFlag).get(position);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return goodsAt(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		if(convertView == null){
			// One child layout holds three item stubs. Each bind shows one stub and hides the
			// others, so a reused view from another group shows the right variant.
			convertView = inflater.inflate(R.layout.home_fragment_child_item, null);
		}

		View item1 = convertView.findViewById(R.id.stub_type1_item);
		View item2 = convertView.findViewById(R.id.stub_type2_item);
		View item3 = convertView.findViewById(R.id.stub_type3_item);
		// Group 0 reports no children in getChildrenCount. Any group without a case keeps the
		// visibilities the reused view already had.
		switch(groupPosition){
		case 1:{
			item1.setVisibility(View.VISIBLE);
			item2.setVisibility(View.GONE);
			item3.setVisibility(View.GONE);

			// 设置数据
			HomeGoodsBean goods = goodsAt(groupPosition, childPosition);
			
			// The group number in the tag tells GoodsClickListener which statistics event to log.
			item1.setTag(groupPosition);
			
			item1.setOnClickListener(new GoodsClickListener(goods));
			
			ImageView image = (ImageView) item1.findViewById(R.id.imgProduct);
			// The cast needs the image's parent inside the item1 stub to be a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
			params.width = cardWidth;
			params.height = cardHeight;
			image.setLayoutParams(params);
			ImageLoader2.displayImage(goods.getImageurl(), image, R.drawable.default_image_680x300);

			break;
		}
		case 2:{
			item1.setVisibility(View.GONE);
			item2.setVisibility(View.VISIBLE);
			item3.setVisibility(View.GONE);

			// 设置数据
			HomeGoodsBean goods = goodsAt(groupPosition, childPosition);
			
			item2.setTag(groupPosition);
			
			item2.setOnClickListener(new GoodsClickListener(goods));
			
			ImageView image = (ImageView) item2.findViewById(R.id.img_app_special_pic);
			ImageView imgYwhFlag = (ImageView) item2.findViewById(R.id.img_ywhflag);
			ImageView imgAddCart = (ImageView) item2.findViewById(R.id.img_add_cart);
			// Beans flagged YES show the add-to-cart icon; every other value, null included, shows
			// the flag icon instead.
			if (HomeGoodsBean.YwhEnum.YES.toString().equals(goods.getYwhflag())) {
				imgYwhFlag.setVisibility(View.GONE);
				imgAddCart.setVisibility(View.VISIBLE);
			} else {
				imgYwhFlag.setVisibility(View.VISIBLE);
				imgAddCart.setVisibility(View.GONE);
			}
			TextView tvGoodsName = (TextView) item2.findViewById(R.id.tv_goods_name);
			TextView tvKoreaPrice = (TextView) item2.findViewById(R.id.tv_korea_price);
			tvKoreaPrice.setMaxWidth(priceMaxWidth);
			
			Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/symbol.otf");
			tvKoreaPrice.setTypeface(typeface);
			
			TextView tvPrice = (TextView) item2.findViewById(R.id.tv_price);
			typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/money.otf");
			tvPrice.setTypeface(typeface);
			MoneyTextView tvMktPrice = (MoneyTextView) item2.findViewById(R.id.tv_mktprice);
			ImageLoader2.displayImage(goods.getApp_special_pic(), image, R.drawable.default_image_225);
			tvGoodsName.setText(goods.getGoods_name());
			String goodsPrice = AppConfig.CURRENCY_SYMBOL + goods.getPrice();
			// An empty or null Korea price clears the text so a reused row shows no stale value;
			// otherwise the price is wrapped as two spaces followed by "(price)".
			if(!TextUtils.isEmpty(goods.getKorea_price())) {
				tvKoreaPrice.setText("  (" + goods.getKorea_price() + ")");
			} else {
				tvKoreaPrice.setText("");
			}
			tvPrice.setText(goodsPrice);
			tvMktPrice.setText(AppConfig.CURRENCY_SYMBOL + goods.getMktprice());
			// The bean travels in the tag so the shared onClick knows which goods to add to the
			// cart.
			imgAddCart.setTag(goods);
			imgAddCart.setOnClickListener(this);
			break;
		}
		// Group 3 hides all three variants, leaving the row blank.
		case 3:{
			item1.setVisibility(View.GONE);
			item2.setVisibility(View.GONE);
			item3.setVisibility(View.GONE);

			break;
		}
		default:
			break;
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Maps each group to a row count: group 0 has none, group 3 puts two goods per row, and
		// every other group has one row per good.
		int count = 0;
		switch(groupPosition){
		case 0:
			break;
		case 3:{
			List<HomeGoodsBean> goodsList = goodsByModule.get("" + groupPosition);

			// This is the ceiling of half the list size: 5 goods give 5 / 2 + 1 = 3 rows, and 4
			// goods give 2.
			if(goodsList != null){
				// 一行两个商品
				count = goodsList == null ? 0 :
					(goodsList.size() % 2 == 0 ? 
							goodsList.size() / 2 : 
								(goodsList.size() / 2 + 1));
			}

			break;
		}
		default:{
			List<HomeGoodsBean> goodsList = goodsByModule.get("" + groupPosition);

			if(goodsList != null){
				count = goodsList.size();
			}

			break;
		}
		}

		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// There is no group object; headers are built from the position alone in getGroupView.
		return null;
	}

	@Override
	public int getGroupCount() {
		return 3;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.home_fragment_group_item, null);
		}

		View typeLayout = convertView.findViewById(R.id.stub_type1_header);
		View typeLayout2 = convertView.findViewById(R.id.stub_type2_header);
		View typeLayout3 = convertView.findViewById(R.id.stub_type3_header);
		View typeLayout4 = convertView.findViewById(R.id.stub_type4_header);
		View typeLayout5 = convertView.findViewById(R.id.stub_type5_header);

		// Both header blocks get their listeners on every bind, whatever group is being shown.
		bindHeaderLayouts(typeLayout);
		bindMoreBrandButton(typeLayout4);

		// Group 0 shows the first header, group 1 the second and group 2 the third; groups 3 and 4
		// hide them all.
		switch(groupPosition){
		case 0:
			typeLayout.setVisibility(View.VISIBLE);
			typeLayout2.setVisibility(View.GONE);
			typeLayout3.setVisibility(View.GONE);
			typeLayout4.setVisibility(View.GONE);
			typeLayout5.setVisibility(View.GONE);
			break;
		case 1:
			typeLayout.setVisibility(View.GONE);
			typeLayout2.setVisibility(View.VISIBLE);
			typeLayout3.setVisibility(View.GONE);
			typeLayout4.setVisibility(View.GONE);
			typeLayout5.setVisibility(View.GONE);
			break;
		case 2:
			typeLayout.setVisibility(View.GONE);
			typeLayout2.setVisibility(View.GONE);
			typeLayout3.setVisibility(View.VISIBLE);
			typeLayout4.setVisibility(View.GONE);
			typeLayout5.setVisibility(View.GONE);
			break;
		case 3:
			typeLayout.setVisibility(View.GONE);
			typeLayout2.setVisibility(View.GONE);
			typeLayout3.setVisibility(View.GONE);
			typeLayout4.setVisibility(View.GONE);
			typeLayout5.setVisibility(View.GONE);
			break;
		case 4:
			typeLayout.setVisibility(View.GONE);
			typeLayout2.setVisibility(View.GONE);
			typeLayout3.setVisibility(View.GONE);
			typeLayout4.setVisibility(View.GONE);
			typeLayout5.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		return convertView;
	}

	private void bindHeaderLayouts(View typeLayout){
		LinearLayout faceLayout = (LinearLayout) typeLayout.findViewById(R.id.face_layout);
		LinearLayout koreaLayout = (LinearLayout) typeLayout.findViewById(R.id.korea_layout);
		LinearLayout specimenLayout = (LinearLayout) typeLayout.findViewById(R.id.specimen_layout);
		LinearLayout tryLayout = (LinearLayout) typeLayout.findViewById(R.id.try_layout);
		faceLayout.setOnClickListener(this);
		koreaLayout.setOnClickListener(this);
		specimenLayout.setOnClickListener(this);
		tryLayout.setOnClickListener(this);
	}

	private void bindMoreBrandButton(View typeLayout){
		TextView moreBrandText = (TextView) typeLayout.findViewById(R.id.tvMoreBrand);
		moreBrandText.setOnClickListener(this);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows respond through listeners set on their item views, not through the list's
		// child-click handling.
		return false;
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		// Dispatches on view id for the header shortcuts, the add-to-cart icon and the more-brands
		// text wired in this adapter.
		switch (view.getId()) {
		// The three city shortcuts open the same screen and differ only in the title and city code
		// they pass.
		case R.id.face_layout: {
			Intent intent = new Intent(activity, FaceKoreaSpecimenAct.class);
			intent.putExtra("TITLE", "面膜城");
			intent.putExtra("CITY_CODE", FaceKoreaSpecimenBean.XXCityType.FACE_CITY.getValue());
			activity.startActivity(intent);
			break;
		}
		case R.id.korea_layout: {
			Intent intent = new Intent(activity, FaceKoreaSpecimenAct.class);
			intent.putExtra("TITLE", "韩国城");
			intent.putExtra("CITY_CODE", FaceKoreaSpecimenBean.XXCityType.KOREA_CITY.getValue());
			activity.startActivity(intent);
			break;
		}
		case R.id.specimen_layout: {
			Intent intent = new Intent(activity, FaceKoreaSpecimenAct.class);
			intent.putExtra("TITLE", "小样城");
			intent.putExtra("CITY_CODE", FaceKoreaSpecimenBean.XXCityType.SPECIMEN_CITY.getValue());
			activity.startActivity(intent);
			break;
		}
		case R.id.try_layout: {
			((HomeAct)activity).onVersionCheckDone();
			break;
		}
		case R.id.img_add_cart: {
			// The tag was set in getChildView for group 2. Only the product, goods and biku ids
			// are copied into the detail bean passed to addCart.
			HomeGoodsBean goods = (HomeGoodsBean) view.getTag();
			GoodsDetailBean goodsBean = new GoodsDetailBean();
			goodsBean.setProduct_id(goods.getProduct_id());
			goodsBean.setGoods_id(goods.getGoods_id());
			goodsBean.setBiku_id(goods.getBiku_id());
			HomeAct homeAct = (HomeAct) activity;
			// Adds a quantity of "1" and hands over HomeAct's cart-count view; the cast throws if
			// the activity is not a HomeAct.
			MainService.addCart(homeAct, goodsBean, "1", homeAct.getCartCountView(), false, null);
			break;
		}
		case R.id.tvMoreBrand: {//查看更多品牌
			HomeAct homeAct = (HomeAct) activity;
			// Switches HomeAct to its second tab instead of starting a new screen.
			homeAct.selectSecondTab();
			break;
		}
		}
	}

	/**
	 * Opens either a goods list or a single goods page for one home bean. Before that, it logs a
	 * statistics event chosen by the group number in the clicked view's tag.
	 */
	class GoodsClickListener implements View.OnClickListener{

		private HomeGoodsBean goods;

		public GoodsClickListener(HomeGoodsBean goods){
			this.goods = goods;
		}

		@Override
		public void onClick(View view) {
			NBSEventTrace.onClickEvent(view);
			// The view tag must be an Integer, as set in getChildView; groups other than 1 and 2
			// log nothing.
			int tag = (Integer)view.getTag();
			switch(tag){
			case 1: //每日必享
				StatService.onEvent(activity.getApplicationContext(), activity.getResources().getString(R.string.hsc_1_mrbx_list), activity.getResources().getString(R.string.hsc_1_mrbx_list_tag));
				break;
			case 2: //每日鲜享 
				StatService.onEvent(activity.getApplicationContext(), activity.getResources().getString(R.string.hsc_1_mrsx_list), activity.getResources().getString(R.string.hsc_1_mrsx_list_tag));
				break;
			}
			// List-type beans and brand beans both go to the list screen. Brand beans keep the
			// BRAND flag, and all others are sent as DAILY_CHOICE.
			if(HomeGoodsBean.PtypeEnum.LIST.getValue().equals(goods.getPtype())
					|| HomeGoodsBean.ModuleFlag.BRAND.toString().equals(goods.getFlag())){

				Intent intent = new Intent(activity, SpecialGoodsListAct.class);
				if(HomeGoodsBean.ModuleFlag.BRAND.toString().equals(goods.getFlag())){
					intent.putExtra("sc_flag", HomeGoodsBean.ModuleFlag.BRAND.toString());
				}else{
					intent.putExtra("sc_flag", HomeGoodsBean.ModuleFlag.DAILY_CHOICE.toString());
				}
				intent.putExtra("sc_id", goods.getSc_id());
				intent.putExtra("title", goods.getGoods_name());
				intent.putExtra("discount_rate", goods.getDiscount_rate());
				activity.startActivity(intent);
			}else{
				// Any other bean opens its detail page by product id.
				Intent intent = new Intent(activity, GoodsDetailsAct.class);
				intent.putExtra("product_id", goods.getProduct_id());

				activity.startActivity(intent);
			}
		}
	}
}
