/*
 * Hosts the home screen: a tabbed pager with a left sliding menu attached to the window, plus a
 * guide pager shown on first run or whenever the installed version code is higher than the stored
 * one. onCreate builds the sliding menu before the views, because the tab adapter and the refresh
 * helper are both given the menu instance. decideStartPage then takes one of two paths. It either
 * shows the guide, which keeps menu dragging off until the last guide page is reached, or it
 * enables dragging and starts the version service at once. Server replies arrive through response,
 * where the "versionUpdate" code is routed to checkVersion to decide whether an update dialog
 * appears.
 */
package com.zalderel.hsc.activity;

import app.api.VersionApi;

import app.common.DisplayUtil;
import app.common.JsonUtils;
import app.common.PrefsStore;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.mobstat.StatService;
import com.zalderel.hsc.R;
import com.zalderel.hsc.adapter.HomeTabPageAdapter;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.base.MainService;
import com.zalderel.hsc.base.UserManager;
import com.zalderel.hsc.base.VersionManagerService;
import com.zalderel.hsc.bean.VersionUpdateBean;
import com.zalderel.hsc.fragment.GuideFragment;
import com.zalderel.hsc.fragment.MenuFragment;
import com.zalderel.hsc.receiver.MetaDataReader;
import com.zalderel.hsc.widget.ListRefreshHelper;
import com.zalderel.hsc.widget.VersionUpdateDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeAct extends BaseAct implements View.OnClickListener, SlidingMenu.OnCloseListener, SlidingMenu.OnClosedListener, SlidingMenu.OnOpenListener, SlidingMenu.OnOpenedListener {
	
    /**
     * Written by the guide pager's scroll callback: the index of the page being scrolled, and an
     * alpha that falls from 255 to 0 as the offset goes from 0 to 1. Being static, they can be
     * read without a reference to this activity.
     */
    public static int scrollPosition;
    public static float scrollOffset;
    public static int overlayAlpha;
    
    /** 滑动菜单*/
    public SlidingMenu slidingMenu;
    
    /** 左侧滑动菜单Fragment*/
    private MenuFragment menuFragment;
    
    /** 启动页引导图*/
    private GuideFragment[] guideFragments = new GuideFragment[]{GuideFragment.newInstance(0), 
    															 GuideFragment.newInstance(1), 
    															 GuideFragment.newInstance(2), 
    															 GuideFragment.newInstance(3)};
    
    /** 首页容器*/
    private FrameLayout homeLayout;
    
    /** 我的按钮*/
    private ImageView myselfButton;
    
    /** 购物车按钮*/
    private ImageView shoppingCarButton;
    
    /** 频道指示器*/
    private TabPageIndicator tabIndicator;
    
    /** 首页ViewPager*/
    private ViewPager homePager;
    
    /** 启动页ViewPager*/
    private ViewPager splashPager;
    
    /** ViewPager适配器*/
    private HomeTabPageAdapter tabAdapter;
    
    /** 购物车数量显示控件*/
    private TextView cartCountView;

    public TextView getCartCountView() {
		return cartCountView;
	}

	public void setCartCountView(TextView cartCountView) {
		this.cartCountView = cartCountView;
	}

	/** 宿主*/
    private BaseAct hostActivity;
    
	private Handler handler = new Handler();
	
	/**
	 * Attached to slidingMenu in onCreate and handed out through getSlidingHelper.
	 */
	private ListRefreshHelper slidingHelper;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews looks views up by id, so the layout must be set before it runs.
        setContentView(R.layout.home);
        
        hostActivity = this;
        
        // Must run before initViews, because the tab adapter is constructed with slidingMenu and
        // would otherwise receive null.
        initSlidingMenu();

        initViews();
        
        slidingHelper = new ListRefreshHelper();
        slidingHelper.attach(this, slidingMenu);
        
        setHeaderVisible(true);
        
        // Runs last because it changes the menu's touch mode and, on the guide path, uses the
        // splash pager from the layout.
        decideStartPage();
    }

    /**
     * 决定启动显示的页面.
     */
	private void decideStartPage() {
		
		// guide_key and version are written only when the user reaches the last guide page. If the
		// stored version is 5 and the installed code is 6, the guide shows again even though
		// guide_key is true.
		boolean guideFlag = PrefsStore.getInstance().getBoolean("guide_key");
		
		int oldVersion = PrefsStore.getInstance().getInt("version");
		
		int newVersion = DisplayUtil.getVersionCode(this);
		
		if (newVersion > oldVersion) { // versionCode变更后, 启动页显示引导页.
			
			showGuide();
			
		} else if (!guideFlag) {

			showGuide();
			
		} else { // 引导页已看过, 直接启动版本检测服务.
			
			// initSlidingMenu starts the menu at TOUCHMODE_NONE. Full-screen dragging is switched
			// on only here and in hideSplash, so the menu can't be pulled out over the guide.
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			
			startVersionService();
		}
	}
	
	/** 显示引导页 */
	private void showGuide() {
		// splashPager is assigned only on this path, so hideSplash depends on showGuide having run
		// first.
		splashPager = (ViewPager) findViewById(R.id.vp_splash);
		GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
		
		splashPager.setAdapter(guidePagerAdapter);
		
		splashPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int page) {
				// Reaching the last page (index 3 of four fragments) records both preferences, so
				// a later launch with the same version code skips the guide, then hides the pager.
				if (page == guideFragments.length - 1) {
					
					// 第一启动标识
					PrefsStore.getInstance().putBoolean("guide_key", true);
					
					// 版本号
					PrefsStore.getInstance().putInt("version", DisplayUtil.getVersionCode(HomeAct.this));
					
					hideSplash();
				}
			}
			
			@Override
			public void onPageScrolled(int index, float offset, int offsetPixel) {
				scrollPosition = index;
				// Within one page the offset runs from 0 to 1. An offset of 0.25 gives 255 - (int)
				// 63.75 = 255 - 63 = 192, because the cast truncates.
				overlayAlpha = 255 - (int) (255 * offset);
				
				// Called on every scroll callback, not only when the last page becomes visible.
				guideFragments[guideFragments.length - 1].startAnimation();
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// isSynced is a one-shot flag: when it is set, the menu opens without animation and the
		// flag is cleared, so later resumes leave the menu alone.
		if (UserManager.getInstance().isSynced && slidingMenu != null) {
			slidingMenu.showMenu(false);
			UserManager.getInstance().isSynced = false;
		}
		// Posted to the view's message queue, so the cart count is refreshed on the UI thread each
		// time the screen resumes.
		cartCountView.post(new Runnable() {
			
			@Override
			public void run() {
				MainService.setCartCount(hostActivity, cartCountView, false);
			}
		});
	}

	/**
	 * Creates the requestTags list on the first call; later calls return that same list.
	 */
	public List<String> getRequestTags() {
		if (requestTags == null) {
			requestTags = new ArrayList<String>();
		}
		return requestTags;
	}

	/**
	 * 版本检查.
	 */
	public void requestVersionUpdate() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("versionCode", DisplayUtil.getVersionCode(this) + "");
		params.put("system", "Android");
		params.put("packagepr", getPackageName());
		params.put("versionName", DisplayUtil.getVersionName(this));

		// This tag is the same string response matches when it routes the reply to checkVersion.
		requestTags.add("versionUpdate");

		VersionApi.checkUpdate(params, "versionUpdate");
	}
    
    private void initViews() {
        homeLayout = (FrameLayout) findViewById(R.id.fl_home);
        myselfButton = (ImageView) findViewById(R.id.iv_myselef);
        shoppingCarButton = (ImageView) findViewById(R.id.iv_shopping_car);
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        homePager = (ViewPager) findViewById(R.id.vp_home);
        cartCountView = (TextView) findViewById(R.id.tv_shopping_car_count);
        tabAdapter = new HomeTabPageAdapter(activity, getSupportFragmentManager(), slidingMenu);
        // An off-screen limit equal to the tab count keeps every tab's page alive once it is
        // created, so switching tabs doesn't rebuild them.
        homePager.setOffscreenPageLimit(tabAdapter.getCount());
        homePager.setAdapter(tabAdapter);
        tabIndicator.setViewPager(homePager);
        // The listener goes on the indicator rather than the pager, because setViewPager makes the
        // indicator the pager's listener and it forwards page events on.
        tabIndicator.setOnPageChangeListener(tabAdapter.pageChangeListener);
        myselfButton.setOnClickListener(this);
        shoppingCarButton.setOnClickListener(this);
    }

    /**
     * 初始化滑动菜单.
     */
    private void initSlidingMenu() {
    	
    	slidingMenu = new SlidingMenu(this);
    	
    	// SLIDING_WINDOW attaches the menu to the whole window rather than only to the content
    	// view.
    	slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
    	
    	FragmentTransaction fragmentTransaction =  null;
    	
    	menuFragment = MenuFragment.newInstance(this);
    	
    	slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    	
    	slidingMenu.setMode(SlidingMenu.LEFT);
    	
    	DisplayUtil.adaptStatusBar(this);
    	
    	// The behind offset sets how much of the content stays visible at the edge while the menu
    	// is open.
    	slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
    	
    	// A fade of zero and a behind scroll scale of zero keep the menu unfaded and still while
    	// the content slides over it.
    	slidingMenu.setFadeDegree(0f);
    	
    	slidingMenu.setBehindScrollScale(0f);
    	
    	// setMenu inflates menu_layout, which supplies the R.id.menu container that the
    	// transaction below fills with menuFragment.
    	slidingMenu.setMenu(R.layout.menu_layout);
    	
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        
        fragmentTransaction.replace(R.id.menu, menuFragment);
        
        fragmentTransaction.commit(); 
        
        slidingMenu.setOnOpenedListener(this);
        
        slidingMenu.setOnOpenListener(this);
        
        slidingMenu.setOnClosedListener(this);
        
        slidingMenu.setOnCloseListener(this);
    }
    
    //更新弹出框
 	private void checkVersion(ApiResult apiResult) {
 		// The reply JSON is read from the text field. A dialog appears only when "flag" is 1
 		// and "msg" is non-empty and not the literal text "null".
 		String reply;
 		int flag;
 		reply = apiResult.text;
 		
 		if(!TextUtils.isEmpty(reply)){
         	
             flag = JsonUtils.getInt(reply, "flag");
         	
             if (flag == 1) {
                 String msg = JsonUtils.getString(reply, "msg");
                 if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "null")) {
                     VersionUpdateBean bean = JsonUtils.parseObject(msg, VersionUpdateBean.class);
                     new VersionUpdateDialog(this, bean).show();
                 }
             }
 		}
 	}
    
 	@Override
 	public void response(ApiResult apiResult) {
 		// Only the versionUpdate code is handled here; other reply codes are ignored.
 		if ("versionUpdate".equals(apiResult.code)) {
 			checkVersion(apiResult);
 		}
 	}
/**
 * 	用浏览器打开链接
 * @param url
 */
 	public void openUrl(String url) {
	
		// Uri.parse does not check the string, and startActivity throws ActivityNotFoundException
		// if no app can handle the view intent.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

    @Override
    public void onClick(View v) {
    	NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
			case R.id.iv_myselef:
				
				// Opening through this button does not depend on the touch mode set on the menu.
				slidingMenu.showMenu();
				
				break;
	
			case R.id.iv_shopping_car:
				
				startActivity(new Intent(this, ShoppingCarAct.class));
				
				break;
		}

    }


    /**
     * Index 1 is the indicator's second tab. Nothing happens if initViews has not yet assigned
     * tabIndicator.
     */
    public void selectSecondTab() {
		if (tabIndicator != null) {
			tabIndicator.setCurrentItem(1);
		}
	}


	@Override
	public void onClose() {
		
	
	}


	@Override
	public void onClosed() {
		

	}


	@Override
	public void onOpen() {
	
		// Forwarded as soon as the menu starts opening, before the open animation ends.
		menuFragment.onMenuOpen();
		
	}

	@Override
	public void onOpened() {
		// Records one statistics event per completed opening, with the event name and tag taken
		// from string resources.
		StatService.onEvent(getApplicationContext(), getResources().getString(R.string.hsc_sideslip_btn), getResources().getString(R.string.hsc_sideslip_btn_tag));
	}
	
	public ListRefreshHelper getSlidingHelper() {
		return slidingHelper;
	}
	
	public void onVersionCheckDone() {
	}
	
	/**
	 * 根据Intent中的productId打开商品详情.
	 */
	private void openProductFromIntent() {
		// Launches the detail screen only when the launching intent carries a non-empty productId.
		// The value is passed on under the key product_id.
		if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("productId"))) {
			String productId = getIntent().getStringExtra("productId");
			Intent intent = new Intent();
			intent.setClass(activity, GoodsDetailsAct.class);
			intent.putExtra("product_id", productId);
			activity.startActivity(intent);
		}
	}
	
	private void initPush() {
		// 百度推送SDK初始化.
		String apiKey = MetaDataReader.readMetaData(this, "api_key");
		// Starts the push service with the api_key read from the manifest metadata. The custom
		// notification layout and its view ids below are resolved by name with getIdentifier,
		// which returns 0 for a missing resource.
		com.baidu.android.pushservice.PushManager.startWork(getApplicationContext(), 0, apiKey);
		
		String packageName = getPackageName();
		
		// 消息显示自定义样式.
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				getApplicationContext(), 
				getResources().getIdentifier("notification_custom_builder", "layout", packageName),
				getResources().getIdentifier("notification_icon", "id", packageName),
				getResources().getIdentifier("notification_title", "id", packageName), 
				getResources().getIdentifier("notification_text", "id", packageName));
		
		// Auto-cancel removes the notification once it is tapped, and the defaults add the system
		// sound and vibration.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL); // 设置自动清除
		
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);

		cBuilder.setLayoutDrawable(getResources().getIdentifier("ic_hjk", "drawable", getPackageName()));
		
		// 推送消息定义.
		com.baidu.android.pushservice.PushManager.setNotificationBuilder(this, 1, cBuilder);
	}
	
	/**
	 * Serves the pre-built fragments from guideFragments by position. The page count comes from
	 * GuideFragment.PAGE_LAYOUTS, so getItem can only index within guideFragments' four entries if
	 * that count is no larger.
	 */
	class GuidePagerAdapter extends FragmentPagerAdapter {
		
		private GuideFragment lastFragment;

		public GuidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int page) {
			return guideFragments[page];
		}

		@Override
		public int getCount() {
			return GuideFragment.PAGE_LAYOUTS.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The FragmentManager may hand back an existing fragment instead of calling getItem.
			// The exact class check keeps the most recently instantiated GuideFragment in
			// lastFragment.
			Object obj = super.instantiateItem(container, position);
			
			if (obj != null && obj.getClass() == GuideFragment.class) {
				
				lastFragment = (GuideFragment) obj;
			}
			return obj;
		}

	}
	
	/** 隐藏启动页*/
	public void hideSplash() {
		// Together with the two lines after it, this mirrors the direct path in decideStartPage:
		// menu dragging is enabled and the version service is started.
		splashPager.setVisibility(View.GONE);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 启动页隐藏后才允许拉出菜单.
		startVersionService();
	}
	
	private void startVersionService() {
		// The version check runs in VersionManagerService. Starting a service that is already
		// running only delivers one more start request to it.
		Intent intent = new Intent(this, VersionManagerService.class);
		startService(intent);
	}
}
