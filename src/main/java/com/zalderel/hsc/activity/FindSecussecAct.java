/*
 * Shows the last screen of password recovery. On creation it closes the phone-code screen through
 * FindSendPhoneAct's static activeInstance, when that is set. Back and the back button finish this
 * screen; the login button opens LoginAct and then finishes.
 */
package com.zalderel.hsc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.base.BaseAct;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 功能描述：找回成功界面
 */
public class FindSecussecAct extends BaseAct implements View.OnClickListener {
	private Button      loginNowButton;
	private TextView    titleText;
	private ImageButton backButton;

	@Override
	@SuppressLint("UseSparseArrays")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_set_over_activity);
		titleText = (TextView) findViewById(R.id.tv_head_title);
		titleText.setText("找回密码");
		backButton = (ImageButton) findViewById(R.id.ib_back);
		loginNowButton = (Button) this.findViewById(R.id.bt_find_login_now);
		this.backButton.setOnClickListener(this);
		this.loginNowButton.setOnClickListener(this);
		// Closing the code-entry screen here means going back from this screen does not land on
		// that step again.
		if (FindSendPhoneAct.activeInstance != null) {
			FindSendPhoneAct.activeInstance.finish();
		}
	}

	/**
	 * 功能描述：重写返回方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and finishes the screen, so it acts the same as the header back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 功能描述：点击事件
	 */
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.bt_find_login_now:
			// LoginAct is started before finish() so the user moves straight to login and does not
			// go back to recovery.
			Intent intent = new Intent(this, LoginAct.class);
			startActivity(intent);
			finish();
			break;
		case R.id.ib_back:
			finish();
			break;
		}
	}
}
