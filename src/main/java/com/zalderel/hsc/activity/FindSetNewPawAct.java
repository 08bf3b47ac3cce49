/*
 * Last step of password recovery: it checks the new password locally, then sends it to the server
 * with the account and the code from the earlier screens. Local errors and server failures show in
 * one message line. A success opens the success screen.
 */
package com.zalderel.hsc.activity;

import app.api.FindPassService;
import app.common.DisplayUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.base.UserManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设置新密码: the account found in FindPawAct (UserManager.resetAccount) and the code typed in
 * FindSendPhoneAct ("auth_code") go to the server with the new password.
 */
public class FindSetNewPawAct extends BaseAct implements View.OnClickListener {

	private EditText passwordInput;
	private TextView messageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_set_new_paw_act);
		passwordInput = (EditText) findViewById(R.id.et_find_new_paw);
		messageText = (TextView) findViewById(R.id.tv_find_new_paw_msg);
		findViewById(R.id.ib_back).setOnClickListener(this);
		findViewById(R.id.bt_find_new_paw).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		if (v.getId() == R.id.ib_back) {
			finish();
			return;
		}
		// Trimmed, so leading and trailing spaces never become part of the password.
		String password = passwordInput.getText().toString().trim();
		// The same checks and texts as the password of RegisteAct.
		if (TextUtils.isEmpty(password)) {
			messageText.setText(getString(R.string.login_input_password));
		} else if (!DisplayUtil.isValidPassword(password)) {
			messageText.setText(getString(R.string.input_paw_check));
		} else {
			// Clears an earlier error before the request goes out.
			messageText.setText("");
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("name", UserManager.getInstance().resetAccount);
			// Without the extra the code is sent as null.
			params.put("code", getIntent().getStringExtra("auth_code"));
			params.put("login_password", password);
			showLoading();
			requestTags.add("set_new_passwd");
			// Routes the reply to response below.
			FindPassService.setListener(this);
			FindPassService.findPass(params, "set_new_passwd");
		}
	}

	@Override
	public void response(ApiResult result) {
		hideLoading();
		if ("set_new_passwd".equals(result.code)) {
			// Finishing after the success screen opens keeps back from returning to this form.
			if ("1".equals(result.message)) {
				startActivity(new Intent(this, FindSecussecAct.class));
				finish();
			} else {
				// A failure keeps the form open and shows the server's text where local errors
				// appear.
				messageText.setText(result.text);
			}
		}
	}
}
