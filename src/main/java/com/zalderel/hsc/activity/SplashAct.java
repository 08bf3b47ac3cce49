package com.zalderel.hsc.activity;

import app.common.PrefsStore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.zalderel.hsc.R;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.base.MainService;
import com.zalderel.hsc.base.RequestManager2;

/**
 * 启动页. Starts MainService, whose first splash reply calls prepareSplash; the image shows for a
 * moment, then HomeAct opens.
 */
public class SplashAct extends BaseAct {

	/** Set by MainService (or the timeout below) once the splash has been prepared. */
	public static boolean splashStarted;

	private ImageView splashImage;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_act);
		splashImage = (ImageView) findViewById(R.id.iv_splash);
		splashStarted = false;
		startService(new Intent(this, MainService.class));
		// A service already running sends no new reply, so the splash goes on by itself.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!splashStarted) {
					splashStarted = true;
					prepareSplash("");
				}
			}
		}, 3000);
	}

	/**
	 * Shows the image at url, or the one saved by an earlier launch, or the placeholder, then
	 * opens the home screen.
	 */
	public void prepareSplash(String url) {
		if (TextUtils.isEmpty(url)) {
			url = PrefsStore.getInstance().getString("splashImagePath");
		}
		if (!TextUtils.isEmpty(url)) {
			RequestManager2.getImageLoader().get(url,
					ImageLoader.getImageListener(splashImage, R.drawable.splash, R.drawable.splash));
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashAct.this, HomeAct.class));
				finish();
			}
		}, 2000);
	}
}
