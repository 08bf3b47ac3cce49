/*
 * Provides a base screen that shares a title, link and image to social platforms through the Umeng
 * share service. initShareView puts the platform buttons into a popup. A tap on one of them closes
 * the popup, fills that platform's content object from the fields set by setShareData plus
 * AppConfig.SHARE_TEXT, and posts it. postListener then reports the outcome in a toast. Every
 * share branch reads those fields, so setShareData has to run before a button is tapped. The
 * platform handlers are registered once, in onCreate, through initSso.
 */
package com.zalderel.hsc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import app.common.AppConfig;

import com.zalderel.hsc.R;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.BaseAct;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;

public class ShareAct extends BaseAct implements OnClickListener{
	
	/** 分享弹出框中的按钮 */
	private Button cancelButton;
	private ImageButton weixinButton,friendsButton,qqButton,weiboButton;
	/** 友盟的分享服务 */
	protected UMSocialService controller;
	/** 分享的View */
	protected View shareView;
	/**
	 * Context for posting shares and for the toasts in postListener.
	 */
	protected Activity activity;
	/** 是否开启SSO */
	private boolean ssoEnabled = false;
	public static final String TAG = "ShareAct";
	/** 分享的图片 */
	private  UMImage shareImage;
	/** 分享内容的目标URL */
	private String targetUrl;
	/** 要分享的内容--如商品的名字 */
	private String shareName;
	/** 分享的图片参数*/
	public static final String SHARE_IMAGE_URL = "SHARE_IMGAGE_URL";
	/** 要分享的内容--如商品名字 */
	public static final String SHARE_NAME = "SHARE_NAME";
	/** 分享内容的目标URL */
	public static final String SHARE_TARGET_URL = "SHARE_TARGET_URL";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// All share calls below go through this controller, obtained under the descriptor
		// com.umeng.share.
		controller = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Assigned before initSso because the WeChat handlers there are built with activity.
		activity = this;
		initSso();
		// The Sina SSO handler is added only when ssoEnabled is set, the same flag
		// onActivityResult checks before forwarding results.
		if (ssoEnabled) {
			controller.getConfig().setSsoHandler(new SinaSsoHandler());
		}
	}
	
	/**
	 * 初始化分享的View
	 */
	protected void initShareView() {
		
		// Inflates the popup layout, wires its five buttons to onClick and hands the view to
		// addPopupView; each branch of onClick closes it again with dismissPopup.
		shareView = LayoutInflater.from(ShareAct.this).inflate(R.layout.alert_share, null);
		cancelButton = (Button) shareView.findViewById(R.id.bt_cancel_share);
		friendsButton = (ImageButton) shareView.findViewById(R.id.ib_friends_share);
		weixinButton = (ImageButton) shareView.findViewById(R.id.ib_weixin_share);
		qqButton = (ImageButton) shareView.findViewById(R.id.ib_qq_share);
		weiboButton = (ImageButton) shareView.findViewById(R.id.ib_weibo_share);
		weixinButton.setOnClickListener(this);
		friendsButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		addPopupView(shareView);
	}

	@Override
	public void response(ApiResult ar) {
		
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		
		switch (v.getId()) {
		case R.id.ib_weibo_share:
			dismissPopup();// 关闭分享的弹出框
			SinaShareContent sinaShareContent = new SinaShareContent();
			sinaShareContent.setTitle(shareName);
			sinaShareContent.setShareImage(shareImage);
			sinaShareContent.setShareContent(AppConfig.SHARE_TEXT);
			sinaShareContent.setTargetUrl(targetUrl);
			controller.getConfig().closeToast();
			controller.setShareMedia(sinaShareContent);
			controller.postShare(activity, SHARE_MEDIA.SINA, postListener);
			break;
		case R.id.ib_friends_share:
			dismissPopup();
			CircleShareContent circleShareContent = new CircleShareContent();
			circleShareContent.setTitle(shareName);
			circleShareContent.setShareContent(AppConfig.SHARE_TEXT);
			circleShareContent.setTargetUrl(targetUrl);
			circleShareContent.setShareImage(shareImage);
			controller.setShareMedia(circleShareContent);
			controller.getConfig().closeToast();
			controller.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, postListener);
			break;
		case R.id.ib_weixin_share:
			dismissPopup();
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setTitle(shareName);
			weixinContent.setShareContent(AppConfig.SHARE_TEXT);
			weixinContent.setTargetUrl(targetUrl);
			weixinContent.setShareImage(shareImage);
			controller.setShareMedia(weixinContent);
			controller.getConfig().closeToast();
			controller.postShare(activity, SHARE_MEDIA.WEIXIN, postListener);
			break;
		case R.id.ib_qq_share:
			dismissPopup();
			// QQ is the only platform checked for an installed client; without one, a toast is
			// shown and nothing is posted.
			if(controller.getConfig().getSsoHandler(5658).isClientInstalled()){
				QQShareContent mQQShareContent = new QQShareContent();
				// The QQ title carries the target URL after the name: a name Tea and target u give
				// "Tea u".
				mQQShareContent.setTitle(shareName+" "+targetUrl);
				mQQShareContent.setShareImage(shareImage);
				controller.getConfig().closeToast();
				mQQShareContent.setShareContent(AppConfig.SHARE_TEXT);
				mQQShareContent.setTargetUrl(targetUrl);
				controller.setShareMedia(mQQShareContent);
				controller.postShare(activity, SHARE_MEDIA.QQ, postListener);
			}else{
				Toast.makeText(this, "你还没有安装QQ", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_cancel_share:
			dismissPopup();
			break;
		}
	}
	
	/**
	 * Receives the outcome of each share; status code 200 counts as success, and any other code as
	 * failure.
	 */
	SocializeListeners.SnsPostListener postListener = new SocializeListeners.SnsPostListener() {
		
		@Override
		public void onStart() {
			
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			
			if (stCode == 200) {
				Toast.makeText(activity, "分享成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "分享失败",
						Toast.LENGTH_SHORT).show();
			}
		}

    };
	/**
	 * 设置要分享的数据
	 * 
	 * @param shareData 分享的名称、目标URL和图片URL
	 */
	public void setShareData(HashMap<String, String> shareData) {
		
		// Reads the keys SHARE_NAME, SHARE_TARGET_URL and SHARE_IMAGE_URL from the map; a missing
		// name is stored as null.
		shareName = shareData.get(SHARE_NAME);
		targetUrl = shareData.get(SHARE_TARGET_URL);
		// An empty or null target falls back to AppConfig.SHARE_URL, so each share carries a link.
		if(TextUtils.isEmpty(targetUrl))
			targetUrl = AppConfig.SHARE_URL;
		// The image is built from the image URL and also carries the name and target URL.
		shareImage = new UMImage(this, shareData.get(SHARE_IMAGE_URL));
		shareImage.setTitle(shareName);
		shareImage.setTargetUrl(targetUrl);
	}
	
	/**
	 * 初始化要分享的平台 -- 微信 朋友圈 qq
	 */
	private void initSso(){
		
		// 添加微信支持
		new UMWXHandler(activity, AppConfig.WECHAT_APP_ID, AppConfig.WECHAT_APP_SECRET).addToSocialSDK();
		
		// 添加微信朋友圈
		UMWXHandler weixinuMWXHandler = new UMWXHandler(activity, AppConfig.WECHAT_APP_ID, AppConfig.WECHAT_APP_SECRET);
		// A second WeChat handler with the same app id is registered with setToCircle(true) for
		// the friends-circle share.
		weixinuMWXHandler.setToCircle(true);
		weixinuMWXHandler.addToSocialSDK();
		
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(ShareAct.this, AppConfig.QQ_APP_ID, AppConfig.QQ_APP_KEY);
		// Registers the QQ handler with the app id and key from AppConfig.
		qqSsoHandler.addToSocialSDK();
	}
	
	/** SSO授权结果回调 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (ssoEnabled) {
			// Passes the authorisation result to the handler registered for its request code; a
			// code with no handler gives null and is ignored.
			UMSsoHandler win = controller.getConfig().getSsoHandler(requestCode);
			if (win != null) {
				win.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
}
