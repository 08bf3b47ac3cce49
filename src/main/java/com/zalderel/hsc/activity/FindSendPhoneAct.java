/*
 * Runs the phone-code step of password recovery. It shows the phone number from the intent split
 * 3-4-4, keeps the resend button disabled during a 60-second countdown, and focuses the code field
 * with the keyboard opening a moment later. Resend sends the account check again for the phone
 * number. Next passes the typed code on to FindSetNewPawAct. The static activeInstance lets
 * FindSecussecAct close this screen when recovery finishes.
 */
package com.zalderel.hsc.activity;

import app.api.AccountApi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.BaseAct;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述：发送电话
 */
public class FindSendPhoneAct extends BaseAct implements View.OnClickListener {
	/**
	 * Intent extra key that FindPawAct uses to pass the phone number here.
	 */
	public static final String EXTRA_PHONE = "phone";
	public static  String statusFlag   = "1";
	/**
	 * Set in onCreate so FindSecussecAct can finish this screen later.
	 */
	public static Activity activeInstance;
	private TextView           titleText;
	private ImageButton        backButton;
	private TextView           sentMessageText;
	private EditText           codeInput;
	private Button             resendCodeButton;
	private TextView           messageText;
	private Button             nextButton;
	private String phone;
	private String phonePrefix;
	private String phoneMiddle;
	private String phoneSuffix;
	private String authCode;
	/**
	 * Holds the running countdown so startCountdown can cancel it before starting a new one.
	 */
	private CountDownTimer countdown;

	@Override
	@SuppressLint("UseSparseArrays")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_send_phone_activity);
		titleText = (TextView) findViewById(R.id.tv_head_title);
		titleText.setText("找回密码");

		setHideSoftInput(false);
		activeInstance = this;
		backButton = (ImageButton) this.findViewById(R.id.ib_back);
		sentMessageText = (TextView) this.findViewById(R.id.tv_phone_send_secusses);
		codeInput = (EditText) this.findViewById(R.id.et_input_find_code);
		resendCodeButton = (Button) this.findViewById(R.id.btn_get_auth_find_phone_code);
		messageText = (TextView) this.findViewById(R.id.tv_find_phone_msg);
		nextButton = (Button) this.findViewById(R.id.bt_find_intput_code_next);
		this.backButton.setOnClickListener(this);
		this.resendCodeButton.setOnClickListener(this);
		this.nextButton.setOnClickListener(this);

		phone = getIntent().getStringExtra(EXTRA_PHONE);
		// The three substrings need a phone of at least 11 characters, and a missing extra throws
		// on substring. For example, "13800138000" is shown as 138-0013-8000.
		phonePrefix = phone.substring(0, 3);
		phoneMiddle = phone.substring(3, 7);
		phoneSuffix = phone.substring(7, 11);
		sentMessageText.setText("已经向您手机" + phonePrefix + "-" + phoneMiddle + "-" + phoneSuffix + "发送了验证码,请输入手机收到的验证码");

		// The button stays disabled until the countdown's onFinish, since onTick only changes its
		// text.
		resendCodeButton.setEnabled(false);
		startCountdown();//倒数60秒

		focusCodeInput();//聚焦到验证码输入框
	}

	@Override
	public void response(ApiResult result) {
		hideLoading();
		if ("check_username".equals(result.code)) {
			if ("1".equals(result.message)) {
				// On success the countdown starts over from 60 seconds and the button stays
				// disabled. On failure the button is enabled at once, though the running countdown
				// keeps updating its label.
				startCountdown();//倒数60秒
			} else {
				resendCodeButton.setEnabled(true);
			}
		}
	}

	/**
	 * 功能描述：聚焦到验证码输入框
	 */
	private void focusCodeInput() {
		codeInput.setFocusable(true);
		codeInput.setFocusableInTouchMode(true);
		codeInput.requestFocus();
		// java.util.Timer runs the task on its own background thread about one second after
		// creation and then shows the soft keyboard for the code field.
		new Timer().schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) FindSendPhoneAct.this.codeInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

				inputManager.showSoftInput(FindSendPhoneAct.this.codeInput, 0);
			}
		}, 998L);
	}

	/**
	 * 功能描述：倒数60秒
	 */
	private void startCountdown() {
		// A running countdown is replaced, so only one drives the button.
		if (countdown != null) {
			countdown.cancel();
		}
		countdown = new CountDownTimer(60000L, 1000L) {//倒数60秒
			public void onTick(long millisUntilFinished) {
				// Whole seconds left, rounded down; for example, 45,500 ms shows as "45秒".
				FindSendPhoneAct.this.resendCodeButton.setText(millisUntilFinished / 1000L + "秒");
				FindSendPhoneAct.this.resendCodeButton.setTextSize(15.0F);
			}

			public void onFinish() {
				FindSendPhoneAct.this.resendCodeButton.setEnabled(true);
				FindSendPhoneAct.this.resendCodeButton.setText("重新发送");
			}
		}.start();
	}

	/**
	 * 功能描述：监听事件
	 */
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_get_auth_find_phone_code:
			// Disabled before the request, so repeated taps cannot send more checks while one is
			// pending.
			resendCodeButton.setEnabled(false);
			startCountdown();//倒数60秒
			requestCode();
			break;
		case R.id.bt_find_intput_code_next:
			submitCode(v);
			break;
		case R.id.ib_back:
			finish();
			break;
		}
	}

	/**
	 * Only the trimmed code is passed on, and this screen stays open behind FindSetNewPawAct.
	 */
	private void submitCode(View v) {
		authCode = codeInput.getText().toString().trim();
		if (validateCode()) {
			Intent intent = new Intent(this, FindSetNewPawAct.class);
			intent.putExtra("auth_code", authCode);
			startActivity(intent);
		}
	}

	/**
	 * The only check is that the code is not empty; its length and format are not checked here.
	 */
	private boolean validateCode() {
		messageText.setText("");
        boolean flag = true;
		if (TextUtils.isEmpty(authCode)) {
			messageText.setText("请输入验证码");
			flag = false;
		}
		return flag;
	}

	/**
	 * 功能描述：请求验证码
	 */
	private void requestCode() {
		showLoading();
        Map<String, String> params = new HashMap();
		// The request sends the phone number under "name", the same parameter FindPawAct used for
		// its first check.
		params.put("name", phone);
		requestTags.add("check_username");
		AccountApi.checkAccount(params, "check_username");
	}
}
