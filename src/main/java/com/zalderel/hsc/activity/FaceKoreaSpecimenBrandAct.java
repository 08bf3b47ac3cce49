/*
 * Shows a paged goods list filtered by one brand, category or effect that the launching intent
 * selects, and lets the user narrow it further through popups opened from a four-button radio
 * group. The intent fixes one filter id and locks its button. The other filters are picked from
 * popups built from the brand, category and effect lists that goods replies carry; the price band
 * comes from a fixed list. Each pick writes an id field, resets paging and calls requestGoodsPage.
 * response then replaces or appends goods depending on reloadFromFirstPage, and the scroll
 * listener calls loadMore when the list end is reached idle. The favorite button sends add or
 * remove requests keyed on brandId, and favoriteFlag records which one the next tap sends.
 */
package com.zalderel.hsc.activity;

import app.api.GoodsApi;
import app.api.NetworkApi;

import app.common.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.adapter.HomeGoodsAdapter;
import com.zalderel.hsc.adapter.PriceStringAdapter;
import com.zalderel.hsc.adapter.SortedModelAdapter;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.base.MainService;
import com.zalderel.hsc.base.UserManager;
import com.zalderel.hsc.bean.FaceKoreaSpecimenBean;
import com.zalderel.hsc.bean.FaceKoreaSpecimenBrandBean;
import com.zalderel.hsc.bean.FaceKoreaSpecimenBrandGoodsBean;
import com.zalderel.hsc.bean.FaceKoreaSpecimenEffectBean;
import com.zalderel.hsc.bean.FaceKoreaSpecimenTypeBean;
import com.zalderel.hsc.bean.HomeGoodsBean;
import com.zalderel.hsc.widget.ListRefreshHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.woozzu.android.widget.CharacterParser;
import com.woozzu.android.widget.PinyinComparator;
import com.woozzu.android.widget.SideBar;
import com.woozzu.android.widget.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the click listener for the header buttons and as the checked-change listener of
 * filterGroup. onCheckedChanged is therefore the single entry point for opening the filter and
 * price popups.
 */
public class FaceKoreaSpecimenBrandAct extends BaseAct implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Rebuilt by each showPricePopup call, so it refers to the most recently opened price popup.
	 * onKeyDown checks it for null because no popup may have been opened yet.
	 */
	private PopupWindow pricePopup;
	/**
	 * Created in showFilterPopup; onCheckedChanged must call that method before showAsDropDown, or
	 * this field would still be null on first use.
	 */
	private PopupWindow filterPopup;
	/**
	 * Stops onCheckedChanged from opening a second popup while one is up.
	 */
	private boolean popupShowing = false;

	private TextView priceTitleText;

	private TextView catTitleText;
	/**
	 * Popup view that the side bar is given through setTextView, so it can show the letter
	 * currently under the finger.
	 */
	private TextView letterDialogText;
	private ListView popupListView;
	/**
	 * Letter index beside the popup list; touching a letter jumps the list to the first entry in
	 * that section.
	 */
	private SideBar sideBar;

	/**
	 * Adapter for the sorted popup entries; the side-bar listener asks it for a section's
	 * position, so it must be set before letters are touched.
	 */
	private SortedModelAdapter sortAdapter;

	private CharacterParser characterParser;

	private PinyinComparator pinyinComparator;


	private ImageButton backButton;
	private ImageButton favoriteButton;
	private ImageButton homeButton;
	private TextView titleText;

	/**
	 * Drives the pull-to-refresh state; setState(true, true) is used at the top of the list and
	 * resetState elsewhere.
	 */
	private ListRefreshHelper refreshHelper;

	/**
	 * Kept alongside the copy handed to refreshHelper in setRefreshCallback.
	 */
	private ListRefreshHelper.OnRetryListener refreshCallback;

	/**
	 * True while the list is at rest, so the scroll listener disables the refresh helper only once
	 * when a scroll starts, not on every state change.
	 */
	public boolean isScrollIdle = true;

	/**
	 * Backing list shared with the goods adapter; it is changed in place and followed by
	 * notifyDataSetChanged, never replaced, so the adapter keeps seeing it.
	 */
	private List<HomeGoodsBean> goods = new ArrayList<HomeGoodsBean>();

	private FaceKoreaSpecimenBean specimen = null;
	/**
	 * Entries for the open filter popup, rebuilt and sorted by pinyin on each showFilterPopup
	 * call.
	 */
	private List<SortModel> sortModels;
	/**
	 * The three option lists start empty and are replaced from a goods reply while any of them is
	 * still empty; after that they stay fixed.
	 */
	private List<FaceKoreaSpecimenBrandBean> brands = new ArrayList<FaceKoreaSpecimenBrandBean>();
	private List<FaceKoreaSpecimenTypeBean> types = new ArrayList<FaceKoreaSpecimenTypeBean>();
	private List<FaceKoreaSpecimenEffectBean> effects = new ArrayList<FaceKoreaSpecimenEffectBean>();

	private RadioButton brandRadio, typeRadio, effectRadio, priceRadio;

	/**
	 * Empty means no brand filter: both request builders skip empty ids. The value is also the
	 * brand_id sent with favorite requests.
	 */
	private String brandId = "";

	private String typeId = "";
	private String effectId = "";

	/**
	 * Holds the chosen price band as position + 1 of the price list, or empty for all prices. Only
	 * requestGoodsPage sends it.
	 */
	private String priceId = "";

	private RadioGroup filterGroup;

	/**
	 * Read from the intent's radio_id extra; 0 is the default when the extra is absent and matches
	 * no lock case.
	 */
	private int radioId = 0;
	private String cityCode = "";
	/**
	 * Kept as the strings "true" or "false"; onClick sends a remove request only when it equals
	 * "true", and both goods and favorite replies rewrite it.
	 */
	private String favoriteFlag = "false";

	/**
	 * Page number sent as PageNum; reset to 1 by every filter change and raised by loadMore.
	 */
	private int pageNum = 1;
	/**
	 * When true, the next goods reply clears the list before adding; loadMore sets it false so
	 * pages append.
	 */
	private boolean reloadFromFirstPage = true;

	private TextView cartCountText;
	private ImageView personButton;
	private RelativeLayout cartLayout;

	// Toggles the refresh helper while scrolling and loads the next page at the list end
	protected AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Read before the state branches; it decides whether the refresh helper is enabled
			// again once scrolling stops.
			int firstVisiblePosition = view.getFirstVisiblePosition();
			// Any scrolling state (touch or fling) counts as not idle.
			if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (isScrollIdle) {
					refreshHelper.setState(false, false);
				}
				isScrollIdle = false;
			} else {
				isScrollIdle = true;
				// Refresh is enabled only when the first row is showing; otherwise the helper is
				// reset.
				if (firstVisiblePosition == 0) {
					refreshHelper.setState(true, true);
				} else {
					refreshHelper.resetState();
				}
				// True when the last row, usually the footer, is on screen. For example, with 21
				// rows and the last visible position at 20, the next page is requested.
				if (view.getLastVisiblePosition() >= view.getCount() - 1) {
					// With more data expected, the footer shows the loading label and spinner
					// before loadMore is called. Each branch updates a view only if its state
					// differs.
					if (!noMoreData) {
						if (footerView != null
								&& footerView.getVisibility() != View.VISIBLE) {
							footerView.setVisibility(View.VISIBLE);
						}
						if (footerText != null
								&& !"加载中...".equals(footerText.getText().toString())) {
							footerText.setText("加载中...");
						}
						if (footerProgress != null
								&& footerProgress.getVisibility() != View.VISIBLE) {
							footerProgress.setVisibility(View.VISIBLE);
						}
						// loadMore raises pageNum and switches to append mode, so the reply adds
						// rows below the existing ones.
						loadMore();
					} else {
						if (footerView != null
								&& footerView.getVisibility() != View.VISIBLE) {
							footerView.setVisibility(View.VISIBLE);
						}
						if (footerText != null
								&& !"切换列表探索更多精彩".equals(footerText.getText().toString())) {
							footerText.setText("");
						}
						if (footerProgress != null
								&& footerProgress.getVisibility() != View.GONE) {
							footerProgress.setVisibility(View.GONE);
						}
					}
				} else if (!noMoreData) {
					if (footerView != null
							&& footerView.getVisibility() != View.INVISIBLE) {
						footerView.setVisibility(View.INVISIBLE);
					}
				} else {
					if (footerView != null
							&& footerView.getVisibility() != View.VISIBLE) {
						footerView.setVisibility(View.VISIBLE);
					}
					if (footerText != null
							&& !"切换列表探索更多精彩".equals(footerText.getText().toString())) {
						footerText.setText("");
					}
					if (footerProgress != null
							&& footerProgress.getVisibility() != View.GONE) {
						footerProgress.setVisibility(View.GONE);
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before any findViewById below, or every lookup would return
		// null.
		setContentView(R.layout.face_korea_specimen_filter_activity);
		// Flag read by the base activity's loading handling; response calls hideLoading when a
		// reply arrives.
		setShowLoading(true);

		backButton = (ImageButton) findViewById(R.id.ib_back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_head_title);
		favoriteButton = (ImageButton) findViewById(R.id.tv_left_button);
		favoriteButton.setOnClickListener(this);
		homeButton = (ImageButton) findViewById(R.id.tv_right_button);
		homeButton.setOnClickListener(this);

		filterGroup = (RadioGroup) findViewById(R.id.groupTypes);
		filterGroup.setOnCheckedChangeListener(this);

		brandRadio = (RadioButton) findViewById(R.id.radioButton1);
		typeRadio = (RadioButton) findViewById(R.id.radioButton2);
		effectRadio = (RadioButton) findViewById(R.id.radioButton3);
		priceRadio = (RadioButton) findViewById(R.id.radioButton4);
		cartCountText = (TextView) findViewById(R.id.tvCarNum);
		personButton = (ImageView) findViewById(R.id.btn_back_person);
		personButton.setOnClickListener(this);
		cartLayout = (RelativeLayout) findViewById(R.id.open_shopping_cart_layout);
		cartLayout.setOnClickListener(this);

		refreshHelper = new ListRefreshHelper();
		// Attached here with no listener; bindRefreshCallback later supplies the retry callback.
		refreshHelper.attach(this, null);

		// Must run before requestAllGoods because it fills the locked filter id and city code that
		// the first request sends.
		applyIntentParams();




		listView = (ListView) findViewById(R.id.ev_list_view);
		// Creates the footer views that the scroll listener and response toggle. It starts
		// INVISIBLE, so it holds its space without showing until the list end is reached.
		initFooterView();
		footerView.setVisibility(View.INVISIBLE);
		listView.setOnScrollListener(scrollListener);
		// The adapter gets the cart count view so rows can update that badge directly.
		adapter = new HomeGoodsAdapter(this, goods, cartCountText);
		listView.setAdapter(adapter);
		bindRefreshCallback();
		showLoading();

		// The first load uses requestAllGoods, which sends no PageNum or price_id;
		// reloadFromFirstPage is still true, so the reply replaces the list.
		requestAllGoods();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted to the cart view so the count refresh runs later on the UI thread, after onResume
		// returns, each time the screen comes back.
		cartCountText.post(new Runnable() {
			@Override
			public void run() {
				MainService.setCartCount(
						FaceKoreaSpecimenBrandAct.this, cartCountText, false);
			}
		});

	}

	/**
	 * Locks the filter the screen was opened with. The matching radio shows the title, is disabled
	 * and is painted white, so the user cannot change that filter here, and its id is taken from
	 * the intent.
	 */
	private void applyIntentParams() {
		final Intent intent = getIntent();
		titleText.setText(getIntent().getStringExtra("TITLE"));
		radioId = intent.getIntExtra("radio_id", 0);
		cityCode = intent.getStringExtra("CITY_CODE");
		// Only brand mode leaves the favorite button shown; type mode removes it (GONE) and effect
		// mode hides it but keeps its space (INVISIBLE).
		switch (radioId) {
		case FaceKoreaSpecimenAct.RADIO_BRAND:
			brandRadio.setText(intent.getStringExtra("TITLE"));
			brandRadio.setEnabled(false);
			brandRadio.setBackgroundColor(getResources().getColor(
					R.color.white));
			brandId = intent.getStringExtra("brand_id");
			break;
		case FaceKoreaSpecimenAct.RADIO_TYPE:
			typeRadio.setText(intent.getStringExtra("TITLE"));
			typeRadio.setEnabled(false);
			typeRadio.setBackgroundColor(getResources().getColor(
					R.color.white));
			typeId = intent.getStringExtra("type_id");
			favoriteButton.setVisibility(View.GONE);
			break;
		case FaceKoreaSpecimenAct.RADIO_EFFECT:
			effectRadio.setText(intent.getStringExtra("TITLE"));
			effectRadio.setEnabled(false);
			effectRadio.setBackgroundColor(getResources().getColor(
					R.color.white));
			effectId = intent.getStringExtra("effect_id");
			favoriteButton.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * The retry action scrolls the goods list back to the top.
	 */
	public void bindRefreshCallback() {
		setRefreshCallback(new ListRefreshHelper.OnRetryListener() {
			@Override
			public void onRetry() {
				scrollToTop(FaceKoreaSpecimenBrandAct.this.listView);
			}
		});
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		Intent intent = null;
		switch (v.getId()) {
		// Sets the user manager's isSynced flag, then opens the home screen and closes this one.
		case R.id.btn_back_person:
			UserManager.getInstance().isSynced = true;
			intent = new Intent(FaceKoreaSpecimenBrandAct.this,
					HomeAct.class);
			startActivity(intent);
			finish();
			break;

		case R.id.open_shopping_cart_layout:
			Intent doIntent = new Intent(getApplicationContext(),
					ShoppingCarAct.class);
			startActivity(doIntent);
			break;

		case R.id.ib_back:
			finish();
			break;

		case R.id.tv_right_button:
			intent = new Intent(this, HomeAct.class);
			startActivity(intent);
			finish();
			break;

		// Logged-in users toggle the favorite according to favoriteFlag, with the loading view
		// shown until the reply; other users are sent to the login screen and favoriteFlag is left
		// unchanged.
		case R.id.tv_left_button:
			if (UserManager.getInstance().isLoggedIn) {
				showLoading();
				if ("true".equals(favoriteFlag)) {
					removeFavorite();
				} else {
					addFavorite();
				}
			} else {
				intent = new Intent(this, LoginAct.class);
				startActivity(intent);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Builds the paged goods request from every non-empty filter id plus the current pageNum. For
	 * example, brand "12" with price band "2" on page 1 sends PageNum=1, brand_id=12, price_id=2,
	 * plus XxCity and member_id when present. A LinkedHashMap keeps the parameters in insertion
	 * order.
	 */
	public void requestGoodsPage() {
		Map<String, String> goodsParam = new LinkedHashMap<String, String>();
		goodsParam.put("PageNum", String.valueOf(pageNum));
		if (!TextUtils.isEmpty(brandId))
			goodsParam.put("brand_id", brandId);
		if (!TextUtils.isEmpty(effectId))
			goodsParam.put("func_id", effectId);
		if (!TextUtils.isEmpty(typeId))
			goodsParam.put("cat_id", typeId);
		if (!TextUtils.isEmpty(priceId))
			goodsParam.put("price_id", priceId);
		if (!TextUtils.isEmpty(cityCode)) {
			Logger.debug("xxcityString>>>>>>>>>>>>>>>>>>", cityCode);
			goodsParam.put("XxCity", cityCode);
		}
		if (UserManager.getInstance().userInfo != null) {
			goodsParam.put("member_id", UserManager.getInstance().userInfo
					.getMember_id());
		}
		Logger.debug("all_id", ">>>>>>>>>>>>>>>>brand_id=" + brandId
				+ ">>>>>>>>>>>>func_id=" + effectId + ">>>>>>>>>>>>cat_id="
				+ typeId + ">>>>>>>>>>>>>>price_id=" + priceId);
		// The tag is registered in requestTags and passed to the call; response matches the reply
		// by this same string.
		requestTags.add("TAG_GET_GOODS_BY_BRAND_PARAM");
		NetworkApi.getBrandGoods(goodsParam, "TAG_GET_GOODS_BY_BRAND_PARAM");
	}

	/**
	 * Same as requestGoodsPage but without PageNum and price_id; onCreate uses it only for the
	 * first load.
	 */
	public void requestAllGoods() {
		Map<String, String> goodsParam = new LinkedHashMap<String, String>();

		if (!TextUtils.isEmpty(brandId))
			goodsParam.put("brand_id", brandId);
		if (!TextUtils.isEmpty(effectId))
			goodsParam.put("func_id", effectId);
		if (!TextUtils.isEmpty(typeId))
			goodsParam.put("cat_id", typeId);
		if (!TextUtils.isEmpty(cityCode))
			goodsParam.put("XxCity", cityCode);
		if (UserManager.getInstance().userInfo != null) {
			goodsParam.put("member_id", UserManager.getInstance().userInfo
					.getMember_id());
		}

		Logger.debug("all_id>>>>>>>>>>>>>>>>>>>", ">>>>>>>>>>>>>>>>????????brand_id=" + brandId
				+ ">>>>>>>>>>>>func_id=" + effectId + ">>>>>>>>>>>>cat_id="
				+ typeId + ">>>>>>>>>>>>>>price_id=" + priceId
				+ ">>>>>>>>>>>>>>>>>>>>xxcityString=" + cityCode);

		requestTags.add("TAG_GET_GOODS_BY_BRAND_PARAM");
		NetworkApi.getBrandGoods(goodsParam, "TAG_GET_GOODS_BY_BRAND_PARAM");
	}

	@Override
	public void response(ApiResult result) {
		hideLoading();
		if ("TAG_GET_GOODS_BY_BRAND_PARAM".equals(result.getCode())) {
			// Message "1" marks success; any other message only sets noMoreData, leaving the list
			// untouched.
			if ("1".equals(result.getMessage())) {
				FaceKoreaSpecimenBrandGoodsBean brandGoodsBean = (FaceKoreaSpecimenBrandGoodsBean) result
						.getData();
				// Fills the option lists only while at least one is empty. For example, if brands
				// is empty but types and effects are filled, all three are replaced by whichever
				// non-null lists this reply has.
				if (brandGoodsBean != null && (brands.size() <= 0 || types.size() <= 0
						|| effects.size() <= 0)) {
					if (brandGoodsBean.getBrandList() != null) {
						brands = brandGoodsBean.getBrandList();
					}
					if (brandGoodsBean.getCatList() != null) {
						types = brandGoodsBean.getCatList();
					}
					if (brandGoodsBean.getFunctionList() != null) {
						effects = brandGoodsBean.getFunctionList();
					}

				}

				// The server's liked flag resets the favorite button on every goods response,
				// paged ones included.
				// A reply with no goods object leaves it as it is.
				if (brandGoodsBean != null) {
					if (brandGoodsBean.isIslike()) {
						favoriteFlag = "true";
						favoriteButton
								.setImageResource(R.drawable.favorite_ico_ed);
					} else {
						favoriteFlag = "false";
						favoriteButton
								.setImageResource(R.drawable.favorite_ico);
					}
				}

				// On a first-page load the old goods are removed before the new ones are added. In
				// append mode (after loadMore) they are kept.
				if (reloadFromFirstPage && goods != null) {
					goods.clear();
				}

				if (brandGoodsBean != null) {
					if (brandGoodsBean.getBrandGoods() != null) {
						// A non-empty page is appended and more pages are expected. An empty or
						// missing page marks the end.
						if (brandGoodsBean.getBrandGoods().size() > 0) {
							goods.addAll(brandGoodsBean.getBrandGoods());
							noMoreData = false;
						} else {
							noMoreData = true;
						}
					} else {
						noMoreData = true;
					}

				} else {
					noMoreData = true;
				}
				adapter.notifyDataSetChanged();
			} else {
				noMoreData = true;
			}

			// At the end with rows shown, the footer stays as a blank marker with no spinner.
			// Otherwise it is removed. For example, an empty page 3 after two full pages keeps the
			// footer, while an empty first page hides it.
			if (noMoreData && goods.size() > 0) {
				if (footerView != null) {
					footerText.setText("");
					footerView.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.GONE);
				}
			} else {
				if (footerView != null) {
					footerText.setText("");
					footerView.setVisibility(View.GONE);
					footerProgress.setVisibility(View.VISIBLE);
				}
			}

		} else if ("add_collect_detail".equals(result.code)) {
			hideLoading();
			// Success needs message "1" and a non-empty text field, which is shown as
			// the toast text either way.
			if (("1".equals(result.getMessage()))
					&& (!TextUtils.isEmpty(result.text))) {
				showToast(result.text, true);
				favoriteFlag = "true";
				favoriteButton.setImageResource(R.drawable.favorite_ico_ed);
			} else {
				showToast(result.text, false);
			}

		} else if ("delete_collect_detail".equals(result.code)) {
			hideLoading();
			// Same success rule as for adding; only success clears favoriteFlag and restores the
			// empty icon.
			if (("1".equals(result.getMessage()))
					&& (!TextUtils.isEmpty(result.text))) {
				showToast(result.text, true);
				favoriteFlag = "false";
				favoriteButton.setImageResource(R.drawable.favorite_ico);
			} else {
				showToast(result.text, false);
			}
		}
	}

	/**
	 * A smooth scroll can stop short, so a check runs 100 ms later. attempts < 1 allows one more
	 * smooth scroll, and the next check, 200 ms after the start, jumps with setSelection(0).
	 * Refresh is enabled at once, before the scroll finishes.
	 */
	public void scrollToTop(final ListView listView) {
		if (listView != null) {
			listView.smoothScrollToPosition(0);
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				int attempts = 0;

				@Override
				public void run() {
					if (listView.getFirstVisiblePosition() > 0
							&& attempts < 1) {
						listView.smoothScrollToPosition(0);
						attempts++;
						handler.postDelayed(this, 100);
					} else {
						listView.setSelection(0);
					}
				}
			}, 100);
			refreshHelper.setState(true, true);
		}
	}

	/**
	 * Uses the same top-of-list rule as the scroll listener; with no list yet, refresh is enabled.
	 */
	public void updateRefreshState() {
		if (listView != null) {
			if (listView.getFirstVisiblePosition() == 0) {
				refreshHelper.setState(true, true);
			} else {
				refreshHelper.resetState();
			}
		} else {
			refreshHelper.setState(true, true);
		}
	}

	/**
	 * A null callback is ignored and leaves any previous one in place. Otherwise the callback is
	 * stored, handed to the helper, and refresh is set by whether the list is at its top.
	 */
	public void setRefreshCallback(ListRefreshHelper.OnRetryListener callback) {
		if (callback != null) {
			refreshCallback = callback;
			if (refreshHelper != null)
				refreshHelper.setOnRetryListener(callback);
			if (listView != null && listView.getFirstVisiblePosition() == 0) {
				refreshHelper.setState(true, true);
			} else {
				refreshHelper.resetState();
			}
		}
	}

	@Override
	protected void loadMore() {
		super.loadMore();
		this.reloadFromFirstPage = false;
		pageNum++;
		requestGoodsPage();
	}

	/**
	 * Inflates a new full-screen price popup on each call and wires its dismiss paths: a touch on
	 * the popup itself, the back key, a row tap or the title. Each path unchecks the radio group
	 * and clears popupShowing, so the price button can open it again.
	 */
	public void showPricePopup() {
		final View contentView = getLayoutInflater().inflate(
				R.layout.face_korea_specimen_price_popwindow, null, false);
		pricePopup = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		pricePopup.setOutsideTouchable(false);
		pricePopup.setFocusable(true);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		// Handles touches that reach the content view itself rather than a child view. A down or
		// outside touch closes the popup. Returning false leaves the event unconsumed.
		pricePopup.getContentView().setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						NBSEventTrace.onTouchEvent(v, event);
						if (event.getAction() == MotionEvent.ACTION_DOWN
								|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							pricePopup.setBackgroundDrawable(null);
							pricePopup.dismiss();
							// Clearing the check matters because RadioGroup reports only changes;
							// if the button stayed checked, tapping it again would not reopen the
							// popup. The resulting -1 event is ignored by onCheckedChanged.
							filterGroup.check(-1);
							popupShowing = false;
						}
						return false;
					}
				});
		contentView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					pricePopup.setBackgroundDrawable(null);
					pricePopup.dismiss();
					filterGroup.check(-1);
					popupShowing = false;
					result = true;
				}
				return result;
			}
		});

		final ListView priceListView = (ListView) contentView
				.findViewById(R.id.country_lvcountry);
		priceTitleText = (TextView) contentView.findViewById(R.id.tv_title_price);

		priceListView
				.setAdapter(new PriceStringAdapter(this, new String[] {
						"0---200", "200---500", "500--800", "800-1000" }));
		priceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String priceText = (String) parent.getAdapter().getItem(position);

				// Ids are one-based by row: the first row gives priceId "1" and the fourth gives
				// "4".
				priceId = String.valueOf(position + 1);

				priceRadio.setText(priceText);

				pricePopup.setBackgroundDrawable(null);
				pricePopup.dismiss();
				filterGroup.check(-1);
				popupShowing = false;

				// Any new price resets to page 1 in replace mode and clears the end flag, so the
				// list is reloaded from the start.
				reloadFromFirstPage = true;
				FaceKoreaSpecimenBrandAct.this.noMoreData = false;
				pageNum = 1;
				requestGoodsPage();
			}
		});
		// Tapping the title clears the price filter, shows the all-prices label on the button and
		// reloads from page 1.
		priceTitleText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				priceId = "";
				priceRadio.setText("全部价格");

				pricePopup.setBackgroundDrawable(null);
				pricePopup.dismiss();
				filterGroup.check(-1);
				popupShowing = false;

				reloadFromFirstPage = true;
				FaceKoreaSpecimenBrandAct.this.noMoreData = false;
				pageNum = 1;
				requestGoodsPage();
			}
		});
	}

	/**
	 * Builds the brand, category or effect popup for the checked button. The chosen list is turned
	 * into SortModels, sorted by pinyin and shown with a letter side bar. Picking a row or the
	 * title writes the id for that filter, reloads page 1 and dismisses the popup. The RadioGroup
	 * argument is not used.
	 */
	public void showFilterPopup(final int checkedId, RadioGroup v) {

		final View contentView = getLayoutInflater().inflate(
				R.layout.face_korea_specimen_filter_popwindow, null, false);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		filterPopup = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		filterPopup.setOutsideTouchable(false);
		filterPopup.setFocusable(true);
		filterPopup.getContentView().setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						NBSEventTrace.onTouchEvent(v, event);
						if (event.getAction() == MotionEvent.ACTION_DOWN
								|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							filterPopup.setBackgroundDrawable(null);
							filterPopup.dismiss();
							filterGroup.check(-1);
							popupShowing = false;
						}
						return false;
					}
				});
		contentView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					filterPopup.setBackgroundDrawable(null);
					filterPopup.dismiss();
					filterGroup.check(-1);
					popupShowing = false;
					result = true;
				}
				return result;
			}
		});
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) contentView.findViewById(R.id.sidrbar);
		catTitleText = (TextView) contentView.findViewById(R.id.tv_cat_title);
		letterDialogText = (TextView) contentView.findViewById(R.id.dialog);
		sideBar.setTextView(letterDialogText);

		popupListView = (ListView) contentView
				.findViewById(R.id.country_lvcountry);
		// Each case copies the first spell, name and id of every option into parallel lists, which
		// filledData zips into SortModels. The title text offers the all-items choice for that
		// filter.
		switch (checkedId) {
		case R.id.radioButton1:
			catTitleText.setText("全部品牌");
			List<String> brandFirstSpells = new ArrayList<String>();
			List<String> brandNames = new ArrayList<String>();
			List<String> brandIds = new ArrayList<String>();

			for (int i = 0; i < brands.size(); i++) {
				brandFirstSpells.add(brands.get(i).getFirstSpell());
				brandNames.add(brands.get(i).getName());
				brandIds.add(brands.get(i).getBrand_id());
			}
			sortModels = filledData(brandFirstSpells, brandNames, brandIds);

			break;

		case R.id.radioButton2:
			catTitleText.setText("全部分类");
			List<String> typeFirstSpells = new ArrayList<String>();
			List<String> typeNames = new ArrayList<String>();
			List<String> typeIds = new ArrayList<String>();

			for (int i = 0; i < types.size(); i++) {
				typeFirstSpells.add(types.get(i).getFirstSpell());
				typeNames.add(types.get(i).getName());
				typeIds.add(types.get(i).getType_id());
			}
			sortModels = filledData(typeFirstSpells, typeNames, typeIds);

			break;

		case R.id.radioButton3:
			catTitleText.setText("全部功效");
			List<String> effectFirstSpells = new ArrayList<String>();
			List<String> effectNames = new ArrayList<String>();
			List<String> effectIds = new ArrayList<String>();

			for (int i = 0; i < effects.size(); i++) {
				effectFirstSpells.add(effects.get(i).getFirstSpell());
				effectNames.add(effects.get(i).getName());
				effectIds.add(effects.get(i).getFunc_id());
			}

			sortModels = filledData(effectFirstSpells, effectNames, effectIds);

			break;
		default:
			break;
		}

		Collections.sort(sortModels, pinyinComparator);
		sortAdapter = new SortedModelAdapter(this, sortModels);
		popupListView.setAdapter(sortAdapter);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Looks up the first entry whose section letter matches the touched letter; -1
				// means no entry, so the list stays where it is.
				int position = sortAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					popupListView.setSelection(position);
				}

			}
		});

		popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// checkedId is captured from the opening call, so the tapped row updates the
				// filter that opened this popup.
				switch (checkedId) {
				case R.id.radioButton1:
					if (brands != null) {
						SortModel picked = (SortModel) parent.getAdapter().getItem(
								position);
						brandId = picked.getId();
						brandRadio.setText(picked.getName());
					}
					break;
				case R.id.radioButton2:
					if (types != null) {
						SortModel picked = (SortModel) parent.getAdapter().getItem(
								position);
						typeId = picked.getId();
						typeRadio.setText(picked.getName());
					}

					break;
				case R.id.radioButton3:
					if (effects != null) {
						SortModel picked = (SortModel) parent.getAdapter().getItem(
								position);
						effectId = picked.getId();
						effectRadio.setText(picked.getName());
					}

					break;

				default:
					break;
				}
				// As with price, a new pick reloads page 1 in replace mode before the popup
				// closes.
				reloadFromFirstPage = true;
				FaceKoreaSpecimenBrandAct.this.noMoreData = false;
				pageNum = 1;
				requestGoodsPage();

				filterPopup.setBackgroundDrawable(null);
				filterPopup.dismiss();
				filterGroup.check(-1);
				popupShowing = false;
			}
		});

		// The title clears only the filter belonging to this popup, restores the button's
		// all-items label and reloads from page 1.
		catTitleText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				switch (checkedId) {
				case R.id.radioButton1:
					brandId = "";
					brandRadio.setText("全部品牌");
					break;

				case R.id.radioButton2:
					typeId = "";
					typeRadio.setText("全部分类");
					break;

				case R.id.radioButton3:
					effectId = "";
					effectRadio.setText("全部功效");
					break;

				default:
					break;
				}
				reloadFromFirstPage = true;
				FaceKoreaSpecimenBrandAct.this.noMoreData = false;
				pageNum = 1;
				requestGoodsPage();
				filterPopup.setBackgroundDrawable(null);
				filterPopup.dismiss();
				filterGroup.check(-1);
				popupShowing = false;
			}
		});

	}

	/**
	 * The three lists are read in parallel by index, so they must be the same length; a shorter
	 * firstSpells or ids list throws. A null first spell throws too.
	 */
	private List<SortModel> filledData(List<String> firstSpells,
			List<String> names, List<String> ids) {

		List<SortModel> models = new ArrayList<SortModel>();
		// Iterates over names, so names sets the entry count.
		for (int i = 0; i < names.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(names.get(i));
			sortModel.setId(ids.get(i));
			String sortString = firstSpells.get(i);

			// Only a single uppercase ASCII letter is used as the section. For example, "K" gives
			// section "K", while "k", "Ka" or an empty string give "#".
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			models.add(sortModel);
		}
		return models;

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Opens at most one popup at a time. The -1 that follows each dismissal opens nothing. The
		// fourth button opens the price popup, and each other button opens the list popup.
		if (checkedId != -1 && !popupShowing
				&& checkedId != R.id.radioButton4) {
			showFilterPopup(checkedId, group);
			// The flag is set before showing, so an event fired while the popup opens cannot start
			// a second one.
			popupShowing = true;
			filterPopup.showAsDropDown(group);
		} else if (checkedId != -1 && !popupShowing
				&& checkedId == R.id.radioButton4) {
			showPricePopup();
			popupShowing = true;
			pricePopup.showAsDropDown(group);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first press of a back key counts; held-key repeats are ignored. An open popup
		// is dismissed and the group unchecked, and the key is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (pricePopup != null && pricePopup.isShowing()) {
				pricePopup.setBackgroundDrawable(null);
				pricePopup.dismiss();
				filterGroup.check(-1);
				popupShowing = false;
			}
			if (filterPopup != null && filterPopup.isShowing()) {
				filterPopup.setBackgroundDrawable(null);
				filterPopup.dismiss();
				filterGroup.check(-1);
				popupShowing = false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends the member id from getUserInfo with the current brandId. onClick calls this only for
	 * logged-in users. The reply comes back to response under the add_collect_detail tag.
	 */
	private void addFavorite() {

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("member_id", getUserInfo().getMember_id());

		params.put("brand_id", brandId);
		requestTags.add("add_collect_detail");
		GoodsApi.addCollect(params, "add_collect_detail");

	}

	/**
	 * Same parameters as addFavorite. The reply comes back under the delete_collect_detail tag,
	 * where success clears favoriteFlag.
	 */
	private void removeFavorite() {

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("member_id", getUserInfo().getMember_id());
		params.put("brand_id", brandId);
		requestTags.add("delete_collect_detail");
		GoodsApi.removeCollect(params, "delete_collect_detail");

	}

}
