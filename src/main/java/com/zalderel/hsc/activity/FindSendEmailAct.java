/*
 * Tells the user that a reset link was sent to the email address passed in the intent, and holds
 * the resend button for a 60-second countdown. Resend restarts the countdown and sends the account
 * check again with that address. A failed reply makes the button clickable again, and the login
 * link opens LoginAct and closes this screen.
 */
package com.zalderel.hsc.activity;

import app.api.AccountApi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.BaseAct;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：找回邮箱
 */
public class FindSendEmailAct extends BaseAct implements View.OnClickListener {
	/**
	 * Intent extra key that FindPawAct uses when it starts this screen with the account.
	 */
	public static final String EXTRA_EMAIL     = "email";
	private TextView           titleText;
	private TextView           loginJumpText;
	private TextView           sentMessageText;
	private ImageButton        backButton;
	private Button             resendButton;
	private String             email;

	@Override
	@SuppressLint("UseSparseArrays")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_send_email_activity);
		titleText = (TextView) findViewById(R.id.tv_head_title);
		titleText.setText("找回密码");
		loginJumpText = (TextView) this.findViewById(R.id.tv_find_secuss_jump);
		sentMessageText = (TextView) this.findViewById(R.id.tv_email_send_secusses);
		backButton = (ImageButton) this.findViewById(R.id.ib_back);
		resendButton = (Button) this.findViewById(R.id.bt_find_send_again);
		this.loginJumpText.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
		this.resendButton.setOnClickListener(this);
		email = getIntent().getStringExtra(EXTRA_EMAIL);
		// finish() does not stop onCreate, so with a missing or empty email the text and the
		// countdown below are still set up before the activity closes.
		if (TextUtils.isEmpty(email)) {
			finish();
		}
		sentMessageText.setText("已经向您邮箱" + email + "发送了找回密码的链接,请登录到邮箱进行找回密码操作!");
		sentMessageText.setTextSize(15.0F);
		startResendCountdown();
		setHideSoftInput(true);
	}

	/**
	 * 功能描述：响应
	 */
	@Override
	public void response(ApiResult result) {
		hideLoading();
		// Only a failed check re-enables the button at once; after a success the countdown decides
		// when it comes back.
		if ("check_username".equals(result.code) && !"1".equals(result.message)) {
			this.resendButton.setEnabled(true);
		}
	}

	/**
	 * 功能描述：点击事件
	 */
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.bt_find_send_again:
			// The countdown starts before the request so the button is locked while the resend is
			// in flight.
			startResendCountdown();
			requestResend();//重新发邮件
			break;
		case R.id.tv_find_secuss_jump:
			Intent intent = new Intent(this, LoginAct.class);
			startActivity(intent);
			finish();
			break;
		case R.id.ib_back:
			finish();
			break;
		}
	}

	/**
	 * 功能描述：倒数60秒后可重新发送邮件
	 */
	private void startResendCountdown() {
		// Runs 60 seconds with a tick each second. Each tick disables the button, greys it out and
		// shows the whole seconds left, and onFinish brings back the enabled button, its selector
		// background and white text.
		new CountDownTimer(60000L, 1000L)//倒数60秒
		{
			public void onTick(long millisUntilFinished) {
				FindSendEmailAct.this.resendButton.setEnabled(false);
				FindSendEmailAct.this.resendButton.setBackgroundColor(FindSendEmailAct.this.getResources().getColor(
						R.color.c_d1d1d1));
				FindSendEmailAct.this.resendButton.setTextColor(FindSendEmailAct.this.getResources().getColor(
						R.color.c_999999));
				// Integer division rounds down, so 59,999 ms left shows as 59.
				FindSendEmailAct.this.resendButton
                        .setText(millisUntilFinished / 1000L + "秒后可重新发送邮件");
				FindSendEmailAct.this.resendButton.setTextSize(18.0F);
			}

			public void onFinish() {
				FindSendEmailAct.this.resendButton.setEnabled(true);
				FindSendEmailAct.this.resendButton.setBackgroundResource(R.drawable.bt_login_selector);
				FindSendEmailAct.this.resendButton.setTextColor(FindSendEmailAct.this.getResources().getColor(
						R.color.white));
				FindSendEmailAct.this.resendButton.setText("重新发送邮件");
			}
		}.start();
	}

	/**
	 * 功能描述：请求重新发送邮件
	 */
	private void requestResend() {
		showLoading();
		Map<String, String> params = new HashMap();
		// Resending is the same account-check request FindPawAct made, sent under the same
		// "check_username" tag.
		params.put("name", email);
		requestTags.add("check_username");
		AccountApi.checkAccount(params, "check_username");
	}
}
