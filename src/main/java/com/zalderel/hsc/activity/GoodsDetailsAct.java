/*
 * Shows one product's detail screen. It reads a product id from the launching intent and asks the
 * goods API for that product's detail. When the reply reaches response, the screen fills in
 * images, price, stock state, spec and model pickers, guarantee info and an HTML page of intro
 * images. Tapping another spec or model replaces productId and repeats the request, and
 * introReload decides whether the intro page is rebuilt. A two-page ViewFlipper moves between the
 * summary and the intro page through pull gestures. A scheduled thread ticks a countdown stored in
 * goodsDetail and posts to timeHandler, and the quantity stepper is bounded by maxCount.
 */
package com.zalderel.hsc.activity;

import app.api.GoodsApi;

import app.common.AppConfig;
import app.common.CartDbHelper;
import app.common.DisplayUtil;
import app.common.Logger;
import app.common.TimeFormatUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zalderel.hsc.R;
import com.zalderel.hsc.adapter.GoodsDetailImageAdapter;
import com.zalderel.hsc.adapter.NormsAdapter;
import com.zalderel.hsc.adapter.SpecificationAdapter;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.MainService;
import com.zalderel.hsc.base.UserManager;
import com.zalderel.hsc.bean.GoodsDetailBean;
import com.zalderel.hsc.bean.GoodsDetailComplexBean;
import com.zalderel.hsc.bean.GoodsDetailImagesBean;
import com.zalderel.hsc.bean.GoodsDetailNormsBean;
import com.zalderel.hsc.widget.AdvancedScrollView;
import com.zalderel.hsc.widget.AutoScaleTextView;
import com.zalderel.hsc.widget.GoodsDetailPullToRefreshView;
import com.zalderel.hsc.widget.MoneyTextView;
import com.zalderel.hsc.widget.NoScrollGridView;
import com.mato.sdk.proxy.Proxy;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 商品详情
 */
public class GoodsDetailsAct extends ShareAct implements View.OnClickListener {
	// ======================================================================== 常量
	public static final String TAG2 = "GoodsDetailsAct";

	// ======================================================================== 变量
	// 顶部
	private ImageButton backButton;
	private ImageButton shareButton;
	private ImageButton homeButton;
	private ImageButton collectButton;

	// 图片
	private ViewPager productViewPager;
	private LinearLayout pagerLayout;
	private TextView pagerText, totalPagerText;

	// 商品信息
	private TextView nameText;
	private TextView goodsIdText;
	private TextView buyCountText;
	private AutoScaleTextView priceText;
	private MoneyTextView originalPriceText;
	private TextView timeText;
	private TextView rateText;
	private LinearLayout timeLayout;
	private GoodsDetailPullToRefreshView bottomRefreshView;

	// 规格与型号
	private TextView normsLabel;
	private View normsLine;
	private NoScrollGridView normsGridView;
	private NormsAdapter normsAdapter;
	private ArrayList<GoodsDetailNormsBean> normsList;

	private TextView specLabel;
	private View specLine;
	private GridView complexGridView;
	private SpecificationAdapter complexAdapter;
	private ArrayList<GoodsDetailComplexBean> complexList;

	// 担保信息
	private TextView guaranteeNameText;
	private ImageView guaranteeIcon;

	// 内容
	private WebView contentWebView;

	// 底部
	private LinearLayout phoneLayout;
	/**
	 * Copied from the detail in fillGoodsData and dialled by the phone row click; it stays null
	 * until the first successful reply.
	 */
	private String telephone;

	private LinearLayout addCartLayout;
	private ImageView addCartIcon;
	private TextView addCartText;
	private TextView notBuyText;

	private ImageView minusButton;
	private TextView countText;
	private ImageView addButton;
	private LinearLayout cartLayout;
	private TextView cartCountText;

	/**
	 * Product currently shown. It starts from the intent's "product_id" extra, is replaced when a
	 * spec or model item with a different id is tapped, and is the id sent by loadGoodsInfo.
	 */
	private String productId;
	/**
	 * Last successful detail reply. The countdown thread, timeHandler and the click handlers all
	 * read this field, and the countdown stores its remaining seconds in it.
	 */
	private GoodsDetailBean goodsDetail;
	/**
	 * Upper bound for the quantity stepper. It is 99 by default, or the limited-buy quantity
	 * capped at 99 for flag "1" items: a limit of "5" gives 5, and a limit of "150" gives 99.
	 */
	private int maxCount;

	private ViewFlipper viewFlipper;
	private ImageView headerRefreshState;// 上提图标
	private ImageView footerRefreshState;// 下拉图标
	private AdvancedScrollView oneScrollView;// 第一页滚动视图
	private AdvancedScrollView twoScrollView;// 第二页滚动视图
	private List<GoodsDetailImagesBean> imageList;
	private GoodsDetailImageAdapter imageAdapter;
	private ImageView toTopButton;// 回到顶部
	private Animation scaleAnimation;
	// 倒计时
	private ScheduledExecutorService countdownExecutor;// 倒计时线程池

	/**
	 * When true, loadIntroHtml rebuilds the intro WebView. It starts true, spec taps set it true
	 * and model taps set it false, so switching model keeps the intro page already loaded.
	 */
	private boolean introReload = true;

	/**
	 * Set only by updateCartButton: state 1 enables it and states 2 and 3 disable it. The add-cart
	 * click checks it before calling MainService.addCart.
	 */
	private boolean canAddCart = false;

	/**
	 * Holds "true" or "false", taken from the detail's islike. The collect button chooses
	 * removeCollect or addCollect from it, and successful collect replies flip it.
	 */
	private String collected = "false";

	public Handler handler = new Handler();

	/**
	 * Bound to the looper of the thread that constructs the activity, and fed by the countdown
	 * thread. A message with what 1 shows the remaining seconds read from goodsDetail at handling
	 * time; any other value hides the countdown row.
	 */
	@SuppressLint("HandlerLeak")
	final Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String countDownText = TimeFormatUtils.formatCountdownShort(goodsDetail.getSeconds());
				timeText.setText(countDownText);
			} else {
				timeLayout.setVisibility(View.GONE);
			}
		}
	};

	// ======================================================================== 方法

	/** 生命回调 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_details_main);
		Proxy.supportWebview(this); // MATO !!!

		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.goods_detail_scale);
		Intent intent = getIntent();
		// The extra is read only when present; without it productId stays null and is still sent
		// as the request parameter.
		if (null != intent && null != intent.getStringExtra("product_id")) {
			productId = intent.getStringExtra("product_id");
		}

		// The views must be looked up before the pager is sized and the WebView configured. The
		// detail request goes out last, and its data arrives later through response.
		initViews();
		adjustViewPagerSize();
		setupPagerAdapter();
		setupWebView();
		loadGoodsInfo();
		super.initShareView();
	}

	private void initViews() {
		// 设置滚动视图
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper1); // 滚动布局
		headerRefreshState = (ImageView) findViewById(R.id.tv_header_refresh_state); // 上提图标
		footerRefreshState = (ImageView) findViewById(R.id.tv_footer_refresh_state); // 下拉图标
		oneScrollView = (AdvancedScrollView) findViewById(R.id.one_scrollview);
		twoScrollView = (AdvancedScrollView) findViewById(R.id.two_scrollview);
		toTopButton = (ImageView) findViewById(R.id.to_top);
		toTopButton.setOnClickListener(this);

		// The first page's pull view allows only a footer (pull-up) gesture and the second page's
		// only a header (pull-down) gesture, so the flipper moves forward from page one and back
		// from page two.
		setupIntroRefresh((GoodsDetailPullToRefreshView) findViewById(R.id.pullToRefreshView1));// 控件
		bottomRefreshView = (GoodsDetailPullToRefreshView) findViewById(R.id.pullToRefreshView2);
		setupTopRefresh(bottomRefreshView);

		// 顶部
		backButton = (ImageButton) findViewById(R.id.ib_back);
		backButton.setOnClickListener(this);

		shareButton = (ImageButton) findViewById(R.id.ib_share);
		shareButton.setOnClickListener(this);

		homeButton = (ImageButton) findViewById(R.id.ib_home);
		homeButton.setOnClickListener(this);

		collectButton = (ImageButton) findViewById(R.id.ib_collect);
		collectButton.setOnClickListener(this);

		phoneLayout = (LinearLayout) findViewById(R.id.ly_goods_details_phone);
		phoneLayout.setOnClickListener(this);

		notBuyText = (TextView) findViewById(R.id.tv_details_not_buy);
		nameText = (TextView) findViewById(R.id.tv_goods_details_name);

		productViewPager = (ViewPager) findViewById(R.id.vp_product_info);
		pagerLayout = (LinearLayout) findViewById(R.id.ll_pager);
		pagerText = (TextView) findViewById(R.id.tv_pager);
		totalPagerText = (TextView) findViewById(R.id.tv_total_pager);
		productViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// The label updates when a swipe starts settling, when getCurrentItem already
				// holds the target page. It is shown 1-based, so item 0 shows "1/". Landing on the
				// 9th or 10th image also re-squares pagerLayout through adjustPagerHeight.
				if (state == ViewPager.SCROLL_STATE_SETTLING) {
					int index = productViewPager.getCurrentItem() + 1;
					pagerText.setText(index + "/");
					if (10 == index || 9 == index) {
						adjustPagerHeight();
					}
				}
			}
		});

		goodsIdText = (TextView) findViewById(R.id.tv_goods_id);
		buyCountText = (TextView) findViewById(R.id.tv_goods_buy_count);
		priceText = (AutoScaleTextView) findViewById(R.id.tv_goods_price);
		originalPriceText = (MoneyTextView) findViewById(R.id.tv_goods_original_price);

		timeText = (TextView) findViewById(R.id.tv_goods_time);
		timeLayout = (LinearLayout) findViewById(R.id.ll_to_time_content);
		rateText = (TextView) findViewById(R.id.tv_goods_rate_content);

		// 规格
		complexGridView = (GridView) findViewById(R.id.gv_specification);
		specLabel = (TextView) findViewById(R.id.tv_goods_details_kx);
		specLine = findViewById(R.id.v_goods_details_kx_line);
		complexAdapter = new SpecificationAdapter(this, complexGridView);
		complexGridView.setAdapter(complexAdapter);
		// Tapping a spec whose product id differs reloads the whole detail and sets introReload,
		// so the intro page is rebuilt. Tapping the spec already shown does nothing.
		complexGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id2) {
				GoodsDetailComplexBean b = complexAdapter.getItemAt(position);
				String id = b.getProduct_id();
				if (!productId.equals(id)) {
					productId = id;
					introReload = true;
					loadGoodsInfo();
				}
			}
		});

		normsGridView = (NoScrollGridView) findViewById(R.id.gv_xh);
		normsLabel = (TextView) findViewById(R.id.tv_goods_details_xh);
		normsLine = findViewById(R.id.v_goods_details_xh_line);
		normsAdapter = new NormsAdapter(this);
		normsGridView.setAdapter(normsAdapter);
		// A model switches only when its getYwhflag is "true". introReload is cleared so the
		// current intro images stay for the new model.
		normsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id2) {
				GoodsDetailNormsBean b = normsAdapter.getNormAt(position);
				if ("true".equals(b.getYwhflag())) { // 仅当有货时有效
					String id = b.getProduct_id();
					if (!productId.equals(id)) {
						productId = id;
						introReload = false;
						loadGoodsInfo();
					}
				}
			}
		});

		// 担保项
		guaranteeNameText = (TextView) findViewById(R.id.ll_gd_ensure_name);
		guaranteeIcon = (ImageView) findViewById(R.id.ll_gd_ensure_icon);

		// The guarantee image is as wide as the screen, with its height scaled by 204/720: a 1080
		// px screen gives a 306 px height.
		int screenWidth = DisplayUtil.getScreenWidth(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,
				(int) (screenWidth / 720.0 * 204));
		guaranteeIcon.setLayoutParams(params);

		// 图文详情
		contentWebView = (WebView) findViewById(R.id.goods_details_content);

		// 底部
		addCartLayout = (LinearLayout) findViewById(R.id.ly_goods_details_add_cart);
		addCartLayout.setOnClickListener(this);

		addCartText = (TextView) findViewById(R.id.tv_add_cart);
		addCartIcon = (ImageView) findViewById(R.id.iv_add_cart);

		cartLayout = (LinearLayout) findViewById(R.id.ly_goods_details_cart);
		cartLayout.setOnClickListener(this);
		cartCountText = (TextView) findViewById(R.id.tv_goods_count);

		minusButton = (ImageView) findViewById(R.id.iv_goods_minus_goods);
		minusButton.setOnClickListener(this);

		addButton = (ImageView) findViewById(R.id.iv_goods_add_goods);
		addButton.setOnClickListener(this);

		countText = (TextView) findViewById(R.id.tv_goods_number);
	}

	// 图文详情刷新
	protected void setupIntroRefresh(GoodsDetailPullToRefreshView view) {
		view.enableFooterRefresh();
		view.setOnFooterRefreshListener(new GoodsDetailPullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(GoodsDetailPullToRefreshView refreshView) {
				// The pull view is reset before any flip, so it is back at rest whichever branch
				// follows.
				refreshView.onFooterRefreshComplete();// 终止刷新

				if (goodsDetail != null) {
					String[] introStr = goodsDetail.getIntroStr();
					if (null != introStr && introStr.length > 0) {
						viewFlipper.setInAnimation(GoodsDetailsAct.this,
								R.anim.down_to_up_in);
						viewFlipper.setOutAnimation(GoodsDetailsAct.this,
								R.anim.down_to_up_out);
						toTopButton.setVisibility(View.VISIBLE);
						viewFlipper.showNext();
					} else {
						Toast.makeText(AppConfig.appContext, "此商品暂无图文详情",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		view.disableHeaderRefresh();
		view.setOnHeaderRefreshListener(new GoodsDetailPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(GoodsDetailPullToRefreshView refreshView) {

			}
		});
		// These states swap only the pull-up hint icon: the highlighted image when release would
		// trigger, the default image otherwise.
		view.setOnFooterRefreshStateListener(new GoodsDetailPullToRefreshView.OnFooterRefreshStateListener() {
			@Override
			public void onReleaseToRefresh() {
				headerRefreshState.setImageResource(R.drawable.goods_detail_pull_up);
			}

			@Override
			public void onPullToRefresh() {
				headerRefreshState
						.setImageResource(R.drawable.goods_detail_pull_up_default);
			}

			@Override
			public void onRefreshing() {
				headerRefreshState
						.setImageResource(R.drawable.goods_detail_pull_up_default);
			}
		});
	}

	// 二次刷新
	protected void setupTopRefresh(GoodsDetailPullToRefreshView view) {
		view.disableFooterRefresh();
		view.setOnFooterRefreshListener(new GoodsDetailPullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(GoodsDetailPullToRefreshView refreshView) {

			}
		});
		view.enableHeaderRefresh();
		view.setOnHeaderRefreshListener(new GoodsDetailPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(GoodsDetailPullToRefreshView refreshView) {
				refreshView.onHeaderRefreshComplete();
				toTopButton.setVisibility(View.GONE);
				viewFlipper.setInAnimation(GoodsDetailsAct.this,
						R.anim.up_to_down_in);
				viewFlipper.setOutAnimation(GoodsDetailsAct.this,
						R.anim.up_to_down_out);
				viewFlipper.showPrevious();
			}
		});
		view.setOnHeaderRefreshStateListener(new GoodsDetailPullToRefreshView.OnHeaderRefreshStateListener() {
			@Override
			public void onPullToRefresh() {
				footerRefreshState
						.setImageResource(R.drawable.goods_detail_pull_down_default);
			}

			@Override
			public void onRefreshing() {
				footerRefreshState
						.setImageResource(R.drawable.goods_detail_pull_down_default);
			}

			@Override
			public void onReleaseToRefresh() {
				footerRefreshState.setImageResource(R.drawable.goods_detail_pull_down);
			}
		});
	}

	/**
	 * Runs only after a successful goods_info reply with a non-null detail. The cart button state
	 * is chosen as follows: not marketable gives 2; flag "1" gives 1 or 2 by ywhflag, plus the
	 * countdown and the limit; flag "2" gives 3; anything else gives 1. Example: marketable
	 * "true", flag "1", ywhflag "false", to_time "3600" and limit "3" give a grey button, a
	 * countdown from 3600 seconds and maxCount 3.
	 */
	private void fillGoodsData() {
		// Reset on every fill, so a limit from a product shown earlier does not carry over to one
		// without a limit.
		maxCount = 99;
		collected = goodsDetail.getIslike();
		if("true".equals(collected)){
			collectButton.setImageResource(R.drawable.icon_collect_ed);
		}else{
			collectButton.setImageResource(R.drawable.icon_collect);
		}
		String goodsflag = goodsDetail.getGoodsflag(); // 普 0/限 1/拍 2
		if ("true".equals(goodsDetail.getMarketable())) { // 应该是true
			if ("1".equals(goodsflag)) { // 限
				if ("true".equals(goodsDetail.getYwhflag())) {
					updateCartButton(1);
				} else {
					updateCartButton(2);
				}
				if (goodsDetail.getTo_time() != null) {
					timeLayout.setVisibility(View.VISIBLE);
					// The value is parsed with parseInt, so non-numeric to_time text throws
					// NumberFormatException here.
					goodsDetail.setSeconds(Integer.parseInt(goodsDetail.getTo_time()));
					startCountdown();
				}

				String limit = goodsDetail.getLimitbuy_sg_quantity();
				if (null != limit) {
					int limitCount = Integer.parseInt(limit);
					maxCount = limitCount <= 99 ? limitCount : 99;
				}
			} else if ("2".equals(goodsflag)) { // 拍
				updateCartButton(3);
			} else { // 普
				updateCartButton(1);
			}
		} else { // 不能销售
			updateCartButton(2);
		}

		telephone = goodsDetail.getTel();

		// The quantity restarts at 1 with minus greyed, because 1 is the floor. Plus is greyed as
		// well when maxCount is 1.
		countText.setText("1");
		minusButton.setImageResource(R.drawable.icon_minus_hid);
		if (maxCount == 1) {
			addButton.setImageResource(R.drawable.icon_add_hid);
		} else {
			addButton.setImageResource(R.drawable.icon_add);
		}

		// Replaces the one-page placeholder from setupPagerAdapter with the real image adapter.
		// The label starts at "1/", or "0/" when the list is empty, and the total is the adapter's
		// count.
		imageList = goodsDetail.getListImage();
		if (imageList != null) {
			imageAdapter = new GoodsDetailImageAdapter(this);
			imageAdapter.setImages(imageList);
			productViewPager.setAdapter(imageAdapter);
			int size = imageAdapter.getCount();
			if (size == 0) {
				pagerText.setText("0/");
			} else {
				pagerText.setText("1/");
			}
			totalPagerText.setText("" + size);
		}

		nameText.setText(goodsDetail.getName());
		goodsIdText.setText(getResources().getString(R.string.goods_bm)
				+ goodsDetail.getBn());

		// Only the sales figure sits inside the font tag, so only it takes the colour; the fixed
		// suffix string follows uncoloured.
		StringBuilder buildBuyString = new StringBuilder();
		buildBuyString.append("<font color='")
				.append(getResources().getColor(R.color.c_dd9c80)).append("'>")
				.append(goodsDetail.getXl()).append("</font>")
				.append(getResources().getString(R.string.goods_buy));
		buyCountText.setText(Html.fromHtml(buildBuyString.toString()));

		priceText.setText(goodsDetail.getPrice());
		originalPriceText.setText(AppConfig.CURRENCY_SYMBOL
				+ goodsDetail.getMktprice());

		String rate = goodsDetail.getDiscount_rate();
		String briefText = "";
		if (!TextUtils.isEmpty(goodsDetail.getBrief())) {
			briefText = goodsDetail.getBrief();
		}

		// The discount rate and "折/" are coloured, and the brief follows, empty when null or
		// empty: rate "8.5" with brief "new" gives a coloured "8.5折/" followed by "new".
		StringBuilder buildString = new StringBuilder();
		buildString.append("<font color='")
				.append(getResources().getColor(R.color.c_ff3674)).append("'>")
				.append(rate).append("折/</font>").append(briefText);
		rateText.setText(Html.fromHtml(buildString.toString()));

		/*
		 * 规格begin
		 */
		complexList = goodsDetail.getListComplex();
		// The spec grid, its label and its divider are shown or hidden together, and they show
		// only when the list has at least one item.
		if (null != complexList && complexList.size() > 0) {
			complexGridView.setVisibility(View.VISIBLE);
			specLabel.setVisibility(View.VISIBLE);
			specLine.setVisibility(View.VISIBLE);

			complexAdapter.setItems(complexList);
		} else {
			complexGridView.setVisibility(View.GONE);
			specLabel.setVisibility(View.GONE);
			specLine.setVisibility(View.GONE);
		}
		/*
		 * 规格end
		 */

		/*
		 * 型号begin
		 */
		normsList = goodsDetail.getListNorms();
		// Only models with a non-empty spec_info are listed; if none remain, the whole model
		// section is hidden.
		ArrayList<GoodsDetailNormsBean> shownNorms = new ArrayList<GoodsDetailNormsBean>();
		for (GoodsDetailNormsBean b : normsList) {
			if (!TextUtils.isEmpty(b.getSpec_info())) {
				shownNorms.add(b);
			}
		}
		if (shownNorms.size() > 0) {
			normsGridView.setVisibility(View.VISIBLE);
			normsLabel.setVisibility(View.VISIBLE);
			normsLine.setVisibility(View.VISIBLE);

			normsAdapter.setNorms(shownNorms);
		} else {
			normsGridView.setVisibility(View.GONE);
			normsLabel.setVisibility(View.GONE);
			normsLine.setVisibility(View.GONE);
		}
		/*
		 * 型号end
		 */

		// 担保信息
		String areaType = goodsDetail.getArea_type();
		// An area_type of "1" selects the alternate guarantee text and icon; any other value, null
		// included, selects the default pair.
		if ("1".equals(areaType)) {
			guaranteeNameText.setText(getResources().getString(R.string.goods_dlbz));
			guaranteeIcon.setImageResource(R.drawable.icon_dl_bz);
		} else {
			guaranteeNameText.setText(getResources().getString(R.string.goods_bz));
			guaranteeIcon.setImageResource(R.drawable.icon_bz);
		}

		// 加载图文详情
		loadIntroHtml();

		productViewPager.setFocusable(true);
		productViewPager.setFocusableInTouchMode(true);
		productViewPager.requestFocus();
	}

	/**
	 * Builds one img tag per intro URL, each followed by a line break, on a grey background, and
	 * loads the page as data. Below Honeycomb each image gets a pixel width: the WebView's width
	 * when it is positive and narrower than the screen, else the screen width. From Honeycomb on
	 * the width is 100%. When introReload is false or there are no URLs nothing changes, so the
	 * previous page stays.
	 */
	private void loadIntroHtml() {
		if (introReload) {
			String[] introStr = goodsDetail.getIntroStr();
			if (null != introStr && introStr.length > 0) {
				int pageWidth = 0;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					int webWidth = contentWebView.getWidth();
					if (webWidth > 0 && webWidth < DisplayUtil.getScreenWidth(this))
						pageWidth = webWidth;
					else
						pageWidth = DisplayUtil.getScreenWidth(this);
				}

				int len = introStr.length;

				String html = "<html><body style=\"background-color:#eeeeee\">";
				for (int i = 0; i < len; i++) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						html = html + "<img  width=\"" + pageWidth + "\" src=\""
								+ introStr[i] + "\" /><br />";
					} else {
						html = html + "<img  width=\"100%\" src=\"" + introStr[i]
								+ "\" /><br />";
					}
				}
				html = html + "</body></html>";
				contentWebView.loadData(html, "text/html; charset=UTF-8", null);
				contentWebView.reload();
			}
		}
	}

	/**
	 * Waits for the next layout pass of pagerLayout and removes the listener so it runs only once.
	 * It then sets the height to the measured width, making the layout square: 720 px wide gives
	 * 720 px tall. The layout's params must be FrameLayout params or the cast throws.
	 */
	private void adjustPagerHeight() {
		pagerLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						pagerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
								this);

						int width = pagerLayout.getMeasuredWidth(); // 宽度就是最终的高度
						Logger.info(TAG2, "高度＝" + width);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pagerLayout
								.getLayoutParams();
						params.height = width;
						pagerLayout.setLayoutParams(params);
					}
				});
	}

	/**
	 * The old executor is shut down first, so only one thread decrements the seconds. The first
	 * tick runs at once, then each tick runs one second after the previous one ends. Starting from
	 * 3, the ticks show 2, 1 and 0, and the next tick hides the row. At zero the what-0 message is
	 * re-sent every second until shutdown.
	 */
	public void startCountdown() {
		if (null != countdownExecutor) {
			countdownExecutor.shutdownNow();
		}
		countdownExecutor = Executors.newSingleThreadScheduledExecutor();
		countdownExecutor.scheduleWithFixedDelay(new Runnable() {
			public void run() {
				int seconds = goodsDetail.getSeconds();
				if (seconds > 0) {
					Message msg = new Message();
					goodsDetail.setSeconds(--seconds);
					msg.what = 1;
					timeHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 0;
					timeHandler.sendMessage(msg);
				}
			}
		}, 0, 1, TimeUnit.SECONDS);
	}

	/**
	 * State 1 gives an active white add-cart button and hides the not-buy note. State 2 gives a
	 * grey button and shows the note. State 3 hides the cart icon and replaces the text with
	 * ys_time in a smaller size. The chosen state also sets canAddCart.
	 */
	private void updateCartButton(int state) {
		switch (state) {
			case 1: // 加入购车车
				addCartIcon.setVisibility(View.VISIBLE);
				addCartIcon.setImageResource(R.drawable.icon_add_shopping_cart);
				addCartText.setTextColor(getResources().getColor(android.R.color.white));
				addCartText.setText(getResources().getString(R.string.goods_add_car));
				addCartText.setTextSize(20);
				addCartLayout.setBackgroundResource(R.drawable.bt_login_selector);

				notBuyText.setVisibility(View.GONE);
				canAddCart = true;
				break;
			case 2: // 暂不能销售
				addCartIcon.setVisibility(View.VISIBLE);
				addCartIcon.setImageResource(R.drawable.icon_add_shopping_cart_gray);
				addCartText.setTextColor(getResources().getColor(R.color.c_999999));
				addCartText.setText(getResources().getString(R.string.goods_add_car));
				addCartText.setTextSize(20);
				addCartLayout.setBackgroundResource(R.drawable.bt_comment_gray);

				notBuyText.setVisibility(View.VISIBLE);
				canAddCart = false;
				break;
			case 3: // 拍卖
				addCartIcon.setVisibility(View.GONE);
				addCartText.setTextColor(getResources().getColor(android.R.color.white));
				addCartText.setText(goodsDetail.getYs_time());
				addCartText.setTextSize(15);
				addCartLayout.setBackgroundResource(R.drawable.bt_comment_black);

				canAddCart = false;
		}
	}

	/**
	 * Makes the image pager a square as wide as the screen. It relies on the pager's layout params
	 * being FrameLayout params.
	 */
	private void adjustViewPagerSize() {
		int screenWidth = DisplayUtil.getScreenWidth(this);

		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) productViewPager
				.getLayoutParams();
		layoutParams.width = screenWidth;
		layoutParams.height = screenWidth;
		productViewPager.setLayoutParams(layoutParams);
	}

	/**
	 * Placeholder adapter holding a single inflated image page, shown until fillGoodsData installs
	 * the image adapter. The one page is kept in pagerImage so destroyItem can remove it.
	 */
	private void setupPagerAdapter() {
		PagerAdapter adapter = new PagerAdapter() {
			private ImageView pagerImage;

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				pagerImage = (ImageView) View.inflate(GoodsDetailsAct.this,
						R.layout.goods_detail_img_vp, null);
				container.addView(pagerImage);
				return pagerImage;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				if (null != pagerImage) {
					container.removeView(pagerImage);
				}
			}
		};
		productViewPager.setAdapter(adapter);
	}

	/**
	 * Single-column layout with JavaScript on, zoom off, and cache used before network.
	 * setDisplayZoomControls exists only from Honeycomb, hence the version check. The client's two
	 * overrides only delegate to the superclass.
	 */
	@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
	private void setupWebView() {
		WebSettings settings = contentWebView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setJavaScriptEnabled(true);

		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setDisplayZoomControls(false);
		}

		settings.setDefaultTextEncodingName("UTF-8");
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		contentWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, for example back from the cart, so the badge
		// reflects the current cart count.
		MainService.setCartCount(this, cartCountText, true);
	}

	@Override
	protected void onDestroy() {
		// The countdown ends with the screen.
		if (null != countdownExecutor) {
			countdownExecutor.shutdownNow();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		super.onClick(v);
		// This shared Intent is used only by the branches that open another screen by class.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.to_top:
				toTopButton.setVisibility(View.GONE);
				// Reuses the intro page's pull-down listener to flip back to the summary. Both
				// scroll views are then reset to the top after 100 ms.
				bottomRefreshView.getOnHeaderRefreshListener().onHeaderRefresh(bottomRefreshView);
				oneScrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						oneScrollView.scrollTo(0, 0);
					}
				}, 100);
				twoScrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						twoScrollView.scrollTo(0, 0);
					}
				}, 100);
				break;
			case R.id.iv_goods_minus_goods:
				// The count is parsed back from countText. It drops only while above 1, so 1 is
				// the floor. Minus greys when the new count is 1, and plus re-activates when the
				// count falls to one below the cap: with maxCount 5, going from 5 to 4 re-enables
				// plus.
				int count = Integer.parseInt(countText.getText().toString());
				int newCount = count - 1;

				if (count > 1) {
					countText.setText("" + newCount);
				}

				if (1 == newCount) {
					minusButton.setImageResource(R.drawable.icon_minus_hid);
				}

				if (maxCount - 1 == newCount && maxCount != 1) {
					addButton.setImageResource(R.drawable.icon_add);
				}
				break;
			case R.id.iv_goods_add_goods:
				// The count rises only while below maxCount, and plus greys on the step that
				// reaches the cap. Minus activates on the step from 1 to 2: with maxCount 3, going
				// from 2 to 3 greys plus.
				int oldCount = Integer.parseInt(countText.getText().toString());
				int addedCount = oldCount + 1;
				if (oldCount < maxCount) {
					countText.setText("" + addedCount);
				}

				if (maxCount - 1 == oldCount) {
					addButton.setImageResource(R.drawable.icon_add_hid);
				}

				if (2 == addedCount && maxCount > 1) {
					minusButton.setImageResource(R.drawable.icon_minus);
				}
				break;
			case R.id.ib_back:
				finish();
				break;
			case R.id.ib_share:
				shareButton.startAnimation(scaleAnimation);
				showPopup(shareView.getId());
				break;
			case R.id.ib_home:
				intent.setClass(this, HomeAct.class);
				startActivity(intent);
				finish();
				break;
			case R.id.ib_collect:
				collectButton.startAnimation(scaleAnimation);
				// Only a logged-in user sends a collect request; anyone else is sent to the login
				// screen. The icon and flag change later in response, not here.
				if (UserManager.getInstance().isLoggedIn) {
					if("true".equals(collected)){
						removeCollect();
					}else {
						addCollect();
					}
				} else {
					intent.setClass(this, LoginAct.class);
					startActivity(intent);
				}
				break;
			case R.id.ly_goods_details_cart:
				intent.setClass(this, ShoppingCarAct.class);
				startActivity(intent);
				break;
			case R.id.ly_goods_details_add_cart:
				if (canAddCart) {
					// Sends the quantity exactly as the stepper text shows it, and only when the
					// current cart button state allows adding.
					MainService.addCart(this, goodsDetail, countText.getText().toString(),
							cartCountText, true, cartLayout);
				}
				break;
			case R.id.ly_goods_details_phone:
				// ACTION_DIAL opens the dialer with the number filled in, without placing the
				// call.
				Intent intentCall = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + telephone));
				startActivity(intentCall);
				break;
		}
	}

	/**
	 * Reached only from the logged-in branch of onClick. The request code must match the
	 * "add_collect_detail" branch in response.
	 */
	private void addCollect() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("member_id", getUserInfo().getMember_id());
		params.put("goods_id", goodsDetail.getGoods_id());
		params.put("product_id", goodsDetail.getProduct_id());

		String requestCode = "add_collect_detail";
		requestTags.add(requestCode);
		GoodsApi.addCollect(params, requestCode);
	}

	/**
	 * Unlike addCollect, this sends only the member and product ids. Its request code must match
	 * the "delete_collect_detail" branch in response.
	 */
	private void removeCollect() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("member_id", getUserInfo().getMember_id());
		params.put("product_id", goodsDetail.getProduct_id());

		String requestCode = "delete_collect_detail";
		requestTags.add(requestCode);
		GoodsApi.removeCollect(params, requestCode);
	}

	// 获取商品信息
	private void loadGoodsInfo() {
		// The loading view cannot be dismissed. It is hidden only when a successful reply carries
		// data; a failed reply closes the screen instead.
		setLoadingCancelable(false);
		showLoading();

		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("product_id", productId);
		// The member id is sent only when user info exists, so guests can still load the detail.
		if (getUserInfo() != null) {
			params.put("member_id", getUserInfo().getMember_id());
		}

		String requestCode = "goods_info";
		requestTags.add(requestCode);
		GoodsApi.fetchProductDetail(params, requestCode);
	}

	@Override
	public void response(ApiResult result) {
		// Replies are matched by request code, which must equal the strings used in loadGoodsInfo,
		// addCollect and removeCollect. Message "1" means success. The result's text is shown
		// to the user.
		if ("goods_info".equals(result.code)) {
			if ("1".equals(result.message)) {
				// Filling, saving history and setting share data all run only when the reply
				// carries a non-null detail; otherwise the loading view stays up.
				goodsDetail = (GoodsDetailBean) result.data;
				if (null != goodsDetail) {
					fillGoodsData();

					saveBrowseHistory();

					hideLoading();

					HashMap<String, String> shareData = new HashMap<String, String>();
					shareData.put("SHARE_NAME", goodsDetail.getName());
					shareData.put("SHARE_TARGET_URL", goodsDetail.getWaphttp());
					ArrayList<GoodsDetailImagesBean> listImage = goodsDetail.getListImage();
					// The share image is the first image's getS_url value, or null when the detail
					// has no images.
					shareData.put("SHARE_IMGAGE_URL", listImage != null && listImage.size() > 0 ? listImage.get(0).getS_url() :null);
					setShareData(shareData);
				}
			} else {
				if (!TextUtils.isEmpty(result.getText())) {
					Toast.makeText(this, result.getText(), Toast.LENGTH_LONG).show();
				}
				// Any failed detail reply shows its text when there is any, then closes the
				// screen.
				finish();
			}
		} else if ("add_collect_detail".equals(result.code)) {
			// The collected flag and icon change only on message "1", while the reply text is
			// shown in either case.
			if ("1".equals(result.getMessage())) {
				collected = "true";
				collectButton.setImageResource(R.drawable.icon_collect_ed);
			}

			if (!TextUtils.isEmpty(result.text)) {
				showToast(result.text, true);
			}

		} else if ("delete_collect_detail".equals(result.code)) {
			if ("1".equals(result.getMessage())) {
				collected = "false";
				collectButton.setImageResource(R.drawable.icon_collect);
			}

			if (!TextUtils.isEmpty(result.text)) {
				showToast(result.text, true);
			}
		}
	}

	/**
	 * Records the visit for the browse history. The image is the first image's getM_url value, or
	 * "" when there are none. The select by product id, the insert arguments and the update
	 * arguments all go to CartDbHelper.updateHistory, which decides which of them to apply.
	 */
	private void saveBrowseHistory() {

		ArrayList<GoodsDetailImagesBean> listImage = goodsDetail.getListImage();
		String productImage = listImage != null && listImage.size() > 0 ? listImage.get(0).getM_url() : "";

		String insertSql = "insert into t_user_history (product_id , good_id ,biku_id,good_name,good_pic,good_price ,good_mrkprice,good_rebate,create_time) VALUES ( ?,?,?,?,?,?,?,?,?) ";
		String querySql = "select * from t_user_history where product_id = ?";

		// Nine values, in the same order as the insert's nine columns and placeholders. The last
		// is the current time in milliseconds as text.
		String[] insertArgs = {
				goodsDetail.getProduct_id(),
				goodsDetail.getGoods_id(),
				goodsDetail.getBiku_id(),
				goodsDetail.getName(),
				productImage,
				goodsDetail.getPrice(),
				goodsDetail.getMktprice(),
				goodsDetail.getDiscount_rate(),
				String.valueOf(System.currentTimeMillis())
		};
		// Time, name, price, market price and rate come first, and the product id comes last.
		String[] updateArgs = {
				String.valueOf(System.currentTimeMillis()),
				goodsDetail.getName(),
				goodsDetail.getPrice(),
				goodsDetail.getMktprice(),
				goodsDetail.getDiscount_rate(),
				goodsDetail.getProduct_id(),
		};
		CartDbHelper.updateHistory(this, querySql, insertSql, new String[] { goodsDetail.getProduct_id() }, insertArgs, updateArgs);
	}

	/**
	 * Returns the image pager, which holds the one-page placeholder until the first successful
	 * reply installs the image adapter.
	 */
	public ViewPager getProductViewPager() {
		return productViewPager;
	}
}
