/*
 * Background service that starts two requests when created (the splash image, and the region list
 * if the local T_PROVINCE table is empty) and acts as the callback for cart requests. The static
 * addCart and setCartCount store the caller's badge view, colour and cart layout in static fields,
 * then either call the server for a logged-in user or read and write the local cart database for a
 * guest. Server replies reach response, which picks a branch by the request tag returned in
 * result.code and refreshes the badge through setCartAir. The static methods register mService as
 * listener, so the service must have been created before they are called.
 */
package com.zalderel.hsc.base;

import app.api.CartService;
import app.api.ScreenApi;
import app.api.ThirdPartyAddressApi;

import app.common.AppConfig;
import app.common.CartDbHelper;
import app.common.Logger;
import app.common.PrefsStore;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.SplashAct;
import com.zalderel.hsc.bean.GoodsDetailBean;
import com.zalderel.hsc.fragment.MainBaseFragment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据请求服务
 */
public class MainService extends Service implements ResponseCallback {

	/**
	 * Set when the service starts and cleared in onDestroy; isGetData returns false while it is
	 * unset.
	 */
	public static boolean isRunOfService = false;
	public static MainBaseFragment saleFragment;
	/**
	 * Both maps are keyed by request tag; onCreate creates them if absent, and isGetData reads
	 * them.
	 */
	public static HashMap<String, ApiResult> msgMap = null;
	public static HashMap<String, Boolean> HandoverMap = null;
	private static MainService mService;
	/**
	 * Together with cartView, isRed and shoppingCart, this holds only the most recent caller's
	 * views; each addCart or setCartCount call overwrites them, and a later server reply updates
	 * whatever views the last call passed.
	 */
	private static BaseAct activity;
	private static TextView cartView;
	private static boolean isRed;
	private static final String TAG = "MainService";
	private static LinearLayout shoppingCart;
	private static Animation shake; // 抖动动画效果

	private ImageView image;
	/**
	 * Last cart total reported by the server, starting at 0; a reply to an add compares against it
	 * to tell whether the server actually added anything.
	 */
	private int oldcount = 0;

	public MainService() {
	}

	@Override
	public IBinder onBind(Intent i) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {

		isRunOfService = true;

		super.onStart(intent, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before getImage and getDestFromWeb, which register this instance as the
		// callback. The static cart methods also need it.
		mService = this;
		// Off-screen target for the Volley image request made in the splash branch of response;
		// built with the application context.
		if (image == null) {
			image = new ImageView(AppConfig.appContext);
		}
		if (msgMap == null) {
			msgMap = new HashMap<String, ApiResult>();
		}
		if (HandoverMap == null) {
			HandoverMap = new HashMap<String, Boolean>();
		}

		if (shake == null) {
			shake = AnimationUtils.loadAnimation(AppConfig.appContext,
					R.anim.shake);// 加载动画资源文件
		}

		getImage();

		// Regions are fetched only when T_PROVINCE holds no rows; the reply is stored by the
		// get_delivery_city branch of response.
		if (CartDbHelper.queryCount(getApplicationContext(),
				"SELECT * FROM T_PROVINCE", null) <= 0) {
			getDestFromWeb();
		}
	}

	/**
	 * Sends fixed values for all five location fields under the tag "get_delivery_city", which
	 * response matches to store the returned regions.
	 */
	private static void getDestFromWeb() {

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("longitude", "aaabbbccc");
		params.put("latitude", "aaabbbccc");
		params.put("pro", "aaabbbccc");
		params.put("city", "aaabbbccc");
		params.put("county", "aaabbbccc");

		// The listener must be registered before the request so the reply reaches this service.
		ThirdPartyAddressApi.setListener(mService);

		ThirdPartyAddressApi.verifyThirdPartyAdd(params,
				"get_delivery_city");
	}

	/**
	 * 请求服务器将商品加入购物车
	 */
	private static void requestAddCart(BaseAct activity,
			GoodsDetailBean goodsBean, String qty) {

		// Kept so the reply in response can show its toast on this activity.
		MainService.activity = activity;

		Map<String, String> params = new LinkedHashMap<String, String>();

		params.put("product_id", goodsBean.getProduct_id());
		params.put("member_id", UserManager.getInstance().getUserInfo()
				.getMember_id());
		params.put("goods_id", goodsBean.getGoods_id());
		params.put("quantity", qty);

		activity.requestTags.add("goods_add_cart");

		CartService.setListener(mService);

		CartService.addCart(params, "goods_add_cart");
	}

	/**
	 * 将商品添加到购物车
	 * @param cartView
	 *            显示购物车数量控件
	 * @param isRed
	 *            true表示购物车数量背景颜色为红色， false表示购物车数量背景颜色为粉色
	 */
	public static void addCart(BaseAct activity, GoodsDetailBean goodsBean,
			String qty, TextView cartView, boolean isRed) {
		addCart(activity, goodsBean, qty, cartView, isRed, null);
	}

	/**
	 * 将商品添加到购物车
	 * 
	 * @param cartView
	 *            显示购物车数量控件
	 * @param isRed
	 *            true表示购物车数量背景颜色为红色， false表示购物车数量背景颜色为粉色
	 * @param shoppingCart
	 *            给购物车添加动画
	 */
	public static void addCart(BaseAct activity, GoodsDetailBean goodsBean,
			String qty, TextView cartView, boolean isRed,
			LinearLayout shoppingCart) {

		// Stored even when null, so a call through the five-argument overload clears any earlier
		// cart layout and the reply falls back to a toast.
		MainService.shoppingCart = shoppingCart;
		MainService.cartView = cartView;
		MainService.isRed = isRed;

		if (UserManager.getInstance().isLoggedIn) {

			requestAddCart(activity, goodsBean, qty);

		} else {

			// Guest path: the limit check looks only at the quantity already stored for this
			// product, so 98 stored lets the insert run while 99 or more shows the limit toast.
			String sql = "select quantity from t_shopping_car where product_id = ?";

			int number = CartDbHelper.queryQuantity(AppConfig.appContext, sql,
					new String[] { goodsBean.getProduct_id() });

			Logger.debug("number", number + "");

			if (number < 99) {

				if (CartDbHelper.insertCartItem(AppConfig.appContext,
						goodsBean, qty)) {
					// After a successful insert the badge is refreshed from a fresh count; the
					// shake or the toast appears only when that count is above 0.
					int count = CartDbHelper.queryCartCount(AppConfig.appContext);
					MainService.setCartAir(count, cartView, isRed);
					if (count > 0) {
						if (shoppingCart != null)
							shoppingCart.startAnimation(shake);// 播放动画

						else
							activity.showToast("商品加入了购物车", true);
					}
				}
			} else {
				activity.showToast("抱歉，单个商品的购买数量不能超过99件", false);
			}
		}
	}

	/**
	 * 设置购物车显示数字和气泡大小
	 * @param cartView
	 * @param isRed
	 *            true表示购物车数量背景颜色为红色， false表示购物车数量背景颜色为粉色
	 */
	public static void setCartCount(BaseAct activity, TextView cartView,
			boolean isRed) {

		MainService.cartView = cartView;
		MainService.isRed = isRed;

		// A logged-in user's count comes back later in the goods_cart_count branch of response; a
		// guest's count is read from the local database and shown at once.
		if (UserManager.getInstance().isLoggedIn) {

			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("member_id", UserManager.getInstance().getUserInfo()
					.getMember_id());
			activity.requestTags.add("goods_cart_count");

			CartService.setListener(mService);

			CartService.getCartNumbers(params, "goods_cart_count");

		} else {
			int count = CartDbHelper.queryCartCount(AppConfig.appContext);
			MainService.setCartAir(count, MainService.cartView,
					MainService.isRed);
		}
	}

	/**
	 * Asks for a single Android splash image; the reply is handled under the "splash_images" tag.
	 */
	private static void getImage() {

		Map<String, String> params = new LinkedHashMap<String, String>();

		params.put("appos", "android");
		params.put("size", 1 + "");

		ScreenApi.setListener(mService);
		ScreenApi.fetchScreen(params, "splash_images");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRunOfService = false;
	}

	@Override
	public void response(ApiResult result) {
		if ("splash_images".equals(result.code)) {

			// If the splash activity is open and has not started its splash yet, it gets the url
			// directly and the flag stops a second hand-off. Otherwise the url is saved under
			// splashImagePath and the image is requested through the Volley loader into the
			// off-screen view.
			SplashAct splashAct = (SplashAct) MyApplication
					.findActivityByName(SplashAct.class.getName());

			String url = result.data == null ? "" : result.data.toString();

			if (splashAct != null && !SplashAct.splashStarted) {
				SplashAct.splashStarted = true;
				splashAct.prepareSplash(url);
			} else {
				PrefsStore.getInstance().putString("splashImagePath", url);
				RequestManager2.getImageLoader().get(
						url,
						ImageLoader.getImageListener(image,
								R.drawable.splash, R.drawable.splash));
			}

		} else if ("goods_cart_count".equals(result.code)) {// 请求购物车数量

			// A message of "1" marks success; data is parsed as an int, and non-numeric data
			// throws NumberFormatException.
			if ("1".equals(result.message)) {
				int count = result.data == null ? 0 : Integer
						.parseInt(result.data.toString());
				oldcount = count;
				MainService.setCartAir(count, cartView, isRed);
			}
		} else if ("goods_add_cart".equals(result.code)) {

			if ("1".equals(result.message)) {
				int count = result.data == null ? 0 : Integer
						.parseInt(result.data.toString());

				// A count of 0 changes nothing, not even oldcount. Example: with oldcount 5, a
				// reply of 6 shakes the cart or shows the added toast, while a reply of 5 means
				// nothing was added and shows the 99-item limit toast.
				if (count > 0) {
					if (shoppingCart != null) {// 有购物车控件，有添加动画
						if (oldcount != count) {

							shoppingCart.startAnimation(shake);// 播放动画
						} else {
							activity.showToast("抱歉，单个商品的购买数量不能超过99件", false);
						}
					} else {
						if (oldcount != count) {

							activity.showToast("商品加入了购物车", true);
						} else {
							activity.showToast("抱歉，单个商品的购买数量不能超过99件", false);
						}
					}
					oldcount = count;
					MainService.setCartAir(count, cartView, isRed);
				}
			} else {// add cart fail

				// On failure the server's text is shown only if it is non-empty.
				if (!TextUtils.isEmpty(result.getText()))
					Toast.makeText(AppConfig.appContext, result.getText(),
							Toast.LENGTH_LONG).show();
			}
		} else if ("get_delivery_city".equals(result.code)) {// 省市信息, the raw body in the text field
			CartDbHelper.insertRegions(AppConfig.appContext, result.text);
		}

	}

	/**
	 * True only when the service is running, both maps exist, msgMap has a result for the tag, and
	 * HandoverMap holds false for it.
	 */
	public static boolean isGetData(String tag) {

		if (isRunOfService && MainService.msgMap != null
				&& MainService.HandoverMap != null) {
			return MainService.msgMap.get(tag) != null
					&& !MainService.HandoverMap.get(tag);
		} else
			return false;
	}

	/**
	 * 设置购物车显示数字和气泡大小
	 * @param count
	 * @param cartView
	 * @param isRed
	 *            true表示购物车数量背景颜色为红色， false表示购物车数量背景颜色为粉色
	 */
	public static void setCartAir(int count, TextView cartView, boolean isRed) {
		// The tag "true" or "false" records whether the over-99 background is applied, so the
		// background changes only when the count crosses 99. Example: 120 on a fresh view (null
		// tag, read as "false") clears the text, sets the max background and tags "true"; a later
		// 7 shows "7", restores the normal background and tags "false". A count of 0 or less hides
		// the badge, and a null view is ignored.
		if (cartView != null) {
			if (count > 0) {
				cartView.setVisibility(View.VISIBLE);
				String isMax;
				if (cartView.getTag() == null) {
					isMax = "false";
				} else {
					isMax = cartView.getTag().toString();
				}

				if (count > 99) {
					if ("false".equals(isMax)) {

						cartView.setText("");
						if (isRed) {
							cartView.setBackgroundResource(R.drawable.shoping_hint_red_max);
						} else {
							cartView.setBackgroundResource(R.drawable.shoping_hint_pink_max);
						}
						cartView.setTag("true");
					}
				} else {
					cartView.setText(count + "");
					if ("true".equals(isMax)) {
						if (isRed) {
							cartView.setBackgroundResource(R.drawable.shoping_hint_red);
						} else {
							cartView.setBackgroundResource(R.drawable.shoping_hint_pink);
						}
						cartView.setTag("false");
					}
				}
			} else {
				cartView.setVisibility(View.GONE);
			}
		}
	}
}
