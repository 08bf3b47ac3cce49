/*
 * Runs a shake-to-win screen. It first asks the server for the member's tries left and the rolling
 * messages. Each accepted phone shake then sends a draw request, and the screen shows the coupon,
 * goods or empty result that comes back. The shakeReady flag gates shakes: it is cleared as soon
 * as a shake is accepted and set again only after a reply, so one shake leads to at most one
 * request. Replies come through response and are told apart by request tag. The rolling text, the
 * re-arm delays and the waiting image all run on mainHandler, so onDestroy can drop them in one
 * call.
 */
package com.zalderel.hsc.activity;

import app.api.TrialService;

import app.common.AppConfig;
import app.common.DisplayUtil;
import app.common.ImageLoader2;
import app.common.Logger;
import app.common.ShakeDetector;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.bean.CouponBean;
import com.zalderel.hsc.bean.GoodsDetailBean;
import com.zalderel.hsc.bean.SampleBean;
import com.zalderel.hsc.widget.MoneyTextView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SampleAct extends BaseAct implements OnClickListener{
	private TextView titleText, nameOrDateText, timesText, remainText;
	private ImageView goodsImage,homeImage;
	private MoneyTextView couponPriceText;
	private RelativeLayout couponLayout;
	private SampleBean sample;
	private ImageButton rightImageButton;
	private Button getButton;
	private Animation textAnimation;
	private LinearLayout toastLayout;
	private ArrayList<String> messages;
	private TextView couponRuleText;
	private int screenWidth;
	private int messageCount;
	private int messageIndex=0;//显示摇奖的文字滚动时下标
	private boolean shakeReady=false;//是否允许响应摇一摇
	private Handler mainHandler = new Handler();
	/**
	 * Swaps the home image to the waiting picture; it is posted shakeDelay ms after shaking
	 * becomes possible and removed when a shake is accepted, so it appears only if the member
	 * waits without shaking.
	 */
	private Runnable waitingRunnable = new Runnable() {

		@Override
		public void run() {
			showFadeImage(R.drawable.icon_sample_waiting);
		}
	};
	Vibrator vibrator;
	ShakeDetector shakeDetector = null;
	/**
	 * Maps a local key to the id the sound pool returned on load; only key 0, the shake sound, is
	 * filled, from the background thread in initSound.
	 */
	private HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
	private SoundPool soundPool;
	/**
	 * Milliseconds before the waiting image appears: 5000 ms, or 5 s.
	 */
	private long shakeDelay=5000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sample_activity);
		showBackButton(true);
		showLoading();
		vibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE); 
		textAnimation = AnimationUtils.loadAnimation(SampleAct.this, R.anim.sample_text_anime);
		if(messages == null){
			messages = new ArrayList<String>();	
		}
		// The sound pool is built before the shake listener that plays from it.
		initSound();
		shakeDetector = new ShakeDetector(this);
		shakeDetector.setShakeListener(new ShakeDetector.ShakeListener() {

			@Override
			public void onShake() {

				Logger.debug("BaseAct","摇一摇执行次数="+shakeReady);
				// Accepting a shake clears the flag and unregisters the sensor first, so further
				// shake events are ignored until a reply re-arms it; the waiting image is
				// cancelled because a result image will follow.
				if(shakeReady){
					shakeReady=false;
					shakeDetector.unregisterSensor();
					mainHandler.removeCallbacks(waitingRunnable);
					requestSampleData();
					vibrate();
					// Plays the shake sound at full volume on both channels, priority 0, no loop,
					// at 1.2 times normal speed.
					soundPool.play(soundIds.get(0), 1, 1, 0, 0,1.2f);
				}
			}
		});
		// 屏幕信息
		screenWidth = DisplayUtil.getScreenWidth(activity);
		initViews();
		// The init request is sent only after the views are found, because its reply writes into
		// timesText and remainText.
		requestSampleInit();
	}

	private void initViews() {
		((ImageButton)findViewById(R.id.ib_back)).setOnClickListener(SampleAct.this);
		((TextView)findViewById(R.id.tv_head_title)).setText(getResources().getString(R.string.app_name));

		rightImageButton = (ImageButton)findViewById(R.id.tv_right_image_button);
		rightImageButton.setVisibility(View.VISIBLE);
		rightImageButton.setOnClickListener(SampleAct.this);
		homeImage = (ImageView)findViewById(R.id.iv_home);
		// Keeps the 720:600 ratio of the home art at full screen width; a 1080 px wide screen
		// gives (int)(1080 / 720.0 * 600.0) = 900 px.
		int imageHeight = (int) (screenWidth / 720.0 * 600.0);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(screenWidth,imageHeight);
		homeImage.setLayoutParams(lp);
		toastLayout = (LinearLayout)findViewById(R.id.ll_sample_toast);
		((ImageView) findViewById(R.id.iv_button_close)).setOnClickListener(SampleAct.this);
		titleText = (TextView) findViewById(R.id.tv_sample_title);
		couponLayout = (RelativeLayout)findViewById(R.id.rl_sample_coupons);
		couponPriceText = (MoneyTextView)findViewById(R.id.tv_sample_coupons);
		couponRuleText = (TextView)findViewById(R.id.tv_sample_coupons_des);
		nameOrDateText = (TextView)findViewById(R.id.tv_name_or_date);
		goodsImage = (ImageView) findViewById(R.id.iv_goods_images);
		getButton = (Button) findViewById(R.id.bt_get);
		getButton.setOnClickListener(SampleAct.this);
		timesText = (TextView) findViewById(R.id.tv_times);
		remainText = (TextView)findViewById(R.id.tv_sy);
	}

	/**
	 * Shows the current message, then reposts itself every 2300 ms until the screen is destroyed,
	 * cycling through messages. Expects at least one message.
	 */
	private void showMessages() {

		remainText.setText(messages.get(messageIndex));
		remainText.startAnimation(textAnimation);
		messageIndex++;
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(messageIndex>=messageCount){
					messageIndex=0;
				}
				showMessages();
			}
		}, 2300);
	}

	/**
	 * Sends one draw request for the current member and adds its tag to requestTags; the reply
	 * reaches response under get_sample_data.
	 */
	private void requestSampleData() {
		Map<String,String> params = new LinkedHashMap<String,String>();
		params.put("member_id", getUserInfo().getMember_id());
		requestTags.add("get_sample_data");
		new TrialService(SampleAct.this).getTrialShake(params, "get_sample_data");
	}

	/**
	 * Chooses the result view from the last draw reply. A coupon takes priority over goods, and a
	 * reply with neither counts as a miss and goes straight to handleTimes to allow the next
	 * shake.
	 */
	private void showResult() {

		if(sample.getCoupon() != null){
			showFadeImage(R.drawable.icon_sample_home);
			CouponBean coupon = sample.getCoupon();
			toastLayout.setVisibility(View.VISIBLE);
			couponLayout.setVisibility(View.VISIBLE);
			couponRuleText.setVisibility(View.VISIBLE);
			goodsImage.setVisibility(View.GONE);
			titleText.setText("恭喜摇到现金券");
			couponPriceText.setText(AppConfig.CURRENCY_SYMBOL+coupon.getCpns_price());
			couponRuleText.setText(coupon.getCpns_use_rule());
			nameOrDateText.setText("过期时间："+coupon.getTo_time());
			getButton.setText("查看优惠券");
			// The tag tells onClick which kind of result the button belongs to.
			getButton.setTag("coupons");
		}
		else if(sample.getGoods() != null){
			showFadeImage(R.drawable.icon_sample_home);
			GoodsDetailBean goods = sample.getGoods();
			toastLayout.setVisibility(View.VISIBLE);
			couponLayout.setVisibility(View.GONE);
			couponRuleText.setVisibility(View.GONE);
			goodsImage.setVisibility(View.VISIBLE);
			titleText.setText("矮油，主银是最美的，么么哒～");
			int horizontalPadding = DisplayUtil.dpToPx(this, 57);
			// The square goods image takes the screen width less 70 dp and a 57 dp margin on each
			// side; if dpToPx maps 1 dp to 2 px, a 720 px screen gives 720 - 140 - 228 = 352 px.
			int imageWidth = screenWidth - DisplayUtil.dpToPx(this, 70) - horizontalPadding * 2;
			int verticalPadding = DisplayUtil.dpToPx(this, 20);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(imageWidth,imageWidth);
			//控制图片的间距  
			lp.setMargins(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
			goodsImage.setLayoutParams(lp);
			ImageLoader2.displayImage(goods.getM_url(), goodsImage, R.drawable.default_image_225);
			nameOrDateText.setText(goods.getName());
			getButton.setText("领取");
			getButton.setTag("goods");
		}
		else{
			handleTimes(false);
		}
	}

	/**
	 * Re-arms shaking when tries are left: the sensor is registered at once, shakes are accepted
	 * only after 2000 ms, and the waiting image follows after shakeDelay. With start true, used
	 * when the result overlay is closed, the miss image is skipped. With no tries left, the zero
	 * image is shown and the sensor is unregistered. A null times value leaves everything
	 * unchanged.
	 */
	private void handleTimes(boolean start){
		if(sample.getTimes() != null){
			if(Integer.parseInt(sample.getTimes()) > 0){
				if(!start)
					showFadeImage(R.drawable.icon_sample_not);
				// Stops any vibration still running from the accepted shake.
				vibrator.cancel();
				shakeDetector.registerSensor();
				mainHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						shakeReady=true;
					}
				}, 2000);
				mainHandler.postDelayed(waitingRunnable, shakeDelay);
			}
			else{
				showFadeImage(R.drawable.icon_sample_zero);
				shakeDetector.unregisterSensor();
			}
		}
	}

	/**
	 * Asks for the starting state the screen builds on; the reply reaches response under
	 * get_sample_init.
	 */
	private void requestSampleInit(){
		Map<String,String> params = new LinkedHashMap<String,String>();
		params.put("member_id", getUserInfo().getMember_id());
		requestTags.add("get_sample_init");
		new TrialService(this).getTrialInit(params, "get_sample_init");

	}

	@Override
	public void response(ApiResult ar) {
		// Replies are matched by the tag passed with the request, and in both branches a message
		// of "1" marks success.
		if("get_sample_init".equals(ar.getCode())){
			hideLoading();
			if("1".equals(ar.message)) {
				sample = (SampleBean)ar.data;
				timesText.setText(sample.getTimes());
				// The reply replaces the placeholder list and may set it to null.
				messages = sample.getMessage();
				// Cached for the wrap check in showMessages, which runs only with messages to show.
				if(messages != null && messages.size() > 0){
					messageCount = messages.size();
					showMessages();
				}
				if(sample.getTimes() != null){
					if(Integer.parseInt(sample.getTimes()) > 0){
						// On the first load, shaking is allowed at once, without the 2000 ms delay
						// used after a result.
						shakeReady=true;
						mainHandler.postDelayed(waitingRunnable, shakeDelay);
					}
					else{
						showFadeImage(R.drawable.icon_sample_zero);
						shakeReady=false;
						shakeDetector.unregisterSensor();
					}
				}					
			}
			else{
				showFadeImage(R.drawable.icon_sample_error);
			}
		}
		else if("get_sample_data".equals(ar.getCode())){
			if("1".equals(ar.message)){
				// Each draw reply replaces sample, so timesText and the help URL follow the latest
				// reply.
				sample = (SampleBean)ar.data;
				timesText.setText(sample.getTimes());
				showResult();
			}
			else{
				// A failed draw shows the error image and re-arms the sensor after 2000 ms
				// whatever the tries left, without posting the waiting image.
				showFadeImage(R.drawable.icon_sample_error);
				vibrator.cancel();
				shakeDetector.registerSensor();
				mainHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						shakeReady=true;
					}
				}, 2000);
			}
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);

		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.tv_right_image_button:
			// The help screen needs the URL from a loaded reply, so the button does nothing until
			// one has arrived.
			if(sample != null){
				Intent intent = new Intent(SampleAct.this,SampleHelpAct.class);
				intent.putExtra("url",sample.getHelpUrl());
				startActivity(intent);
			}
			break;
		case R.id.iv_button_close:
			// Closing the overlay re-arms shaking for the next try without showing the miss image.
			handleTimes(true);
			toastLayout.setVisibility(View.GONE);
			break;
		case R.id.bt_get:
			// Any tag other than coupons, including none, opens the address screen marked as
			// coming from here; a coupon result does nothing on this button.
			if(!"coupons".equals(getButton.getTag())){
				Intent intent = new Intent();
				intent.setClass(SampleAct.this, AddressAct.class);
				intent.putExtra("from", "SampleAct");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	/*-------------------------------------
	 * 音效相关操作
	 */
	private void initSound(){

		// Up to 2 streams at once, played on the system audio stream.
		soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5); 
		// The asset is loaded off the main thread; until it finishes, key 0 has no entry in
		// soundIds.
		new Thread(){
			public void run() {
				try {
					AssetFileDescriptor shakeSound = getAssets().openFd("shake.wav");
					soundIds.put(0, soundPool.load(shakeSound, 1));
					shakeSound.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			};
		}.start();

	}

	/**
	 * 显示图片
	 * @param resId 图片ID
	 */
	public void showFadeImage(int resId){

		// Fades the current picture out over 300 ms and keeps it invisible, then after the same
		// 300 ms swaps in resId and fades it in, so the switch happens while nothing shows.
		AlphaAnimation fadeOut=new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(300);
		fadeOut.setFillAfter(true);
		fadeOut.setFillEnabled(true);
		homeImage.startAnimation(fadeOut);
		final AlphaAnimation fadeIn=new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(300);
		// This delay uses its own Handler rather than mainHandler, so onDestroy does not remove
		// it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				homeImage.setImageResource(resId);
				homeImage.startAnimation(fadeIn);
			}
		}, 300);
	}

	/**
	 * 震动器
	 */
	public void vibrate() {

		// Waits 500 ms, vibrates 200 ms, waits 500 ms, vibrates 200 ms; the repeat index -1 plays
		// the pattern once.
		long[] pattern = {500, 200, 500, 200}; // OFF/ON/OFF/ON...
		vibrator.vibrate(pattern, -1); 
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Drops the sensor listener, the rolling text and timers, and the sounds, so they do not
		// outlive the screen.
		if(shakeDetector != null)
			shakeDetector.unregisterSensor();
		mainHandler.removeCallbacksAndMessages(null);
		soundPool.release();
	}
}
