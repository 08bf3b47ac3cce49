/*
 * Runs the first step of password recovery: the user types a phone number or an email address, and
 * Next checks it locally and then asks the server whether the account exists. A numeric
 * 11-character input counts as a phone number; anything else has to pass the email check. isPhone
 * is set before the request, so response() can send a confirmed account on to the phone-code
 * screen or to the email screen. On success it also keeps the account in UserManager.resetAccount
 * and closes itself.
 */
package com.zalderel.hsc.activity;

import app.api.AccountApi;

import app.common.DisplayUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.base.UserManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：忘记密码
 */
public class FindPawAct extends BaseAct implements View.OnClickListener {
	private TextView    titleText;
	private EditText    phoneOrEmailInput;
	private TextView    messageText;
	private Button      nextButton;
	
	private ImageButton backButton;

	/**
	 * Read again from the input field on every click, the back button included.
	 */
	private String account;
	/**
	 * Set just before checkUsername so that response() knows which follow-up screen to open.
	 */
	private boolean isPhone;

	@Override
	@SuppressLint("UseSparseArrays")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHideSoftInput(true);
		setContentView(R.layout.find_paw_activity);
		titleText = (TextView) findViewById(R.id.tv_head_title);
		titleText.setText("找回密码");
		phoneOrEmailInput = (EditText) this.findViewById(R.id.et_input_ephone_email);
		messageText = (TextView) this.findViewById(R.id.tv_find_msg);
		nextButton = (Button) this.findViewById(R.id.bt_find_next);
		backButton = ((ImageButton) findViewById(R.id.ib_back));
		this.nextButton.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
	}

	/**
	 * 功能描述：检查响应
	 */
	@Override
	public void response(ApiResult result) {
		hideLoading();
		// Results under any other code only hide the loading view.
		if ("check_username".equals(result.code)) {
			if ("1".equals(result.message)) {
				Intent intent;
				if (isPhone) {
					intent = new Intent(this, FindSendPhoneAct.class);
					intent.putExtra(FindSendPhoneAct.EXTRA_PHONE, account);
				} else {
					intent = new Intent(this, FindSendEmailAct.class);
					intent.putExtra(FindSendEmailAct.EXTRA_EMAIL, account);
				}
				startActivity(intent);
				// The account is saved on the shared UserManager so later recovery steps can read
				// it, and finish() keeps this screen off the back stack.
				UserManager.getInstance().resetAccount = account;
				finish();
			} else {
				// Any other message shows the result's text field as the error text.
				messageText.setText(result.text);
			}
		}

	}

	/**
	 * 功能描述：系统点击消息响应
	 */
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Trimmed, so input made only of spaces counts as empty in validateNotEmpty.
		this.account = this.phoneOrEmailInput.getText().toString().trim();
		switch (v.getId()) {
		    case R.id.bt_find_next:
			    //如果输入名不是空, 判断输入名是手机还是用户名
			    if (validateNotEmpty()) {
				    if (isValidPhone()) {
					    isPhone = true;
					    checkUsername();
				    } else if (validateAccount()) {
					    isPhone = false;
					    checkUsername();
				    }
			    }
			    break;
		    case R.id.ib_back:
			    finish();
			    break;
		}
	}

	/**
	 * 功能描述：检验用户
	 */
	private boolean validateAccount() {
		boolean flag = true;
		this.messageText.setText("");
		// A numeric input of the wrong length also ends up here: isValidPhone already set the
		// error, and this method clears it and sets the same text again because the input is not
		// an email.
		if (!DisplayUtil.isEmail(this.account)) {
			this.messageText.setText(getString(R.string.login_point_phone_email));
			flag = false;
		}
		return flag;
	}

	/**
	 * 功能描述：检验用户
	 */
	private void checkUsername() {
		showLoading();
		Map<String, String> params = new HashMap();
		params.put("name", this.account);
		requestTags.add("check_username");
		AccountApi.checkAccount(params, "check_username");
	}

	/**
	 * 功能描述：检验电话
	 */
	private boolean isValidPhone() {
		boolean flag = false;

		this.messageText.setText("");
		try {
			// parseDouble is used only as a numeric test; any input it rejects throws, the
			// exception is swallowed, and the method returns false with the message left empty.
			Double.parseDouble(this.account);
			if (this.account.length() != 11) {
				this.messageText.setText(getString(R.string.login_point_phone_email));
			} else {
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * 功能描述：检验登录电话和邮箱不为空
	 */
	private boolean validateNotEmpty() {
		boolean flag = true;
		this.messageText.setText("");
		if (TextUtils.isEmpty(this.account)) {
			this.messageText.setText(getString(R.string.login_point_phone_email));
			flag = false;
		}
		return flag;
	}
}
