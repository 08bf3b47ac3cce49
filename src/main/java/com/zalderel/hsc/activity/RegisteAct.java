/*
 * Registers a new account with a phone number, a password and an SMS code. The phone field is
 * checked before a code is requested, and the send button stays disabled until the request fails
 * or a 60-second countdown ends. Registration checks every field first and then sends the request.
 * On success, the returned user becomes the logged-in user and any open login screen is closed.
 * Both server replies come back through response(), keyed by the tag the request was sent with,
 * and error text goes to messageView.
 */
package com.zalderel.hsc.activity;

import app.api.AccountApi;
import app.api.RegisterService;

import app.common.DisplayUtil;
import app.common.Logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.base.MyApplication;
import com.zalderel.hsc.base.UserManager;
import com.zalderel.hsc.bean.UserInfoBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.LinkedHashMap;

/**
 * 注册
 * */
public class RegisteAct extends BaseAct implements View.OnClickListener {

    private TextView titleView, jumpLoginView, messageView;
    private EditText phoneEdit, passwordEdit, codeEdit;
    /**
     * Refreshed from the three edits at the start of every click, so the request methods always
     * send what is currently typed.
     */
    private String phone, password, authCode;
    private ImageButton clearPasswordButton, backButton;
    private Button getAuthCodeButton, registerButton;
    /**
     * Sent as checkCodeType with every code request.
     */
    public static String checkCodeType = "1";

    @SuppressLint("UseSparseArrays")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        titleView = (TextView) findViewById(R.id.tv_head_title);
        titleView.setText("注册");
        phoneEdit = (EditText) findViewById(R.id.et_username_register);
        passwordEdit = (EditText) findViewById(R.id.et_psw_register);
        codeEdit = (EditText) findViewById(R.id.et_input_code);
        clearPasswordButton = (ImageButton) findViewById(R.id.iv_clean_pas_register);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        getAuthCodeButton = (Button) findViewById(R.id.btn_get_auth_code);
        registerButton = (Button) findViewById(R.id.btn_register);
        jumpLoginView = (TextView) findViewById(R.id.tv_jump_login);
        messageView = (TextView) findViewById(R.id.tv_regist_megs);
        jumpLoginView.getPaint().setAntiAlias(true);
        clearPasswordButton.setOnClickListener(this);
        getAuthCodeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        jumpLoginView.setOnClickListener(this);
        registerButton.setOnClickListener(this);

    }

    // 触屏时隐藏键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no view focused there is no keyboard to hide.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void response(ApiResult result) {
        // For a failed reply of either tag, the server text shows in messageView.
        hideLoading();
        // Any failed reply, whatever its code, shows its text in messageView.
        if (!"1".equals(result.message)) {
            messageView.setText(result.text);
        }
        // On success, the user from the reply is stored and marked logged in, then saved. Any open
        // LoginAct is finished so that going back does not land on it.
        if ("register".equals(result.code)) {
            if ("1".equals(result.message)) {
                UserInfoBean userInfo = (UserInfoBean) result.data;
                UserManager.getInstance().userInfo = userInfo;
                UserManager.getInstance().isLoggedIn = true;
                saveUser();
                if (MyApplication.findActivityByName(LoginAct.class.getName()) != null) {
                    MyApplication.findActivityByName(LoginAct.class.getName()).finish();
                }
                Logger.debug("RegisterAct", result.message);
                showToast("注册成功", true);
                finish();

            } else {
                messageView.setText(result.text);
            }

        }
        if ("get_auth_code".equals(result.code)) {
            if ("1".equals(result.message)) {
                startCountdown();
                showToast("成功发送验证码到手机", false);
            } else {
                // Re-enables the button disabled in onClick, so the user can retry at once without
                // waiting for a countdown.
                getAuthCodeButton.setEnabled(true);
            }

        }
    }

    // The running code countdown, cancelled when the screen is destroyed.
    private CountDownTimer timer;

    /**
     * Cancels the countdown so it does not keep ticking into the button of a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    // 设置验证码按钮的倒计时
    private void startCountdown() {
        timer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                getAuthCodeButton.setText(millisUntilFinished / 1000L + "秒");
            }

            @Override
            public void onFinish() {
                getAuthCodeButton.setEnabled(true);
                getAuthCodeButton.setText("重新发送");
            }
        };
        timer.start();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        phone = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        authCode = codeEdit.getText().toString().trim();
        switch (v.getId()) {
        // 返回
            case R.id.ib_back:
                finish();
                break;
            // 删除密码
            case R.id.iv_clean_pas_register:
                passwordEdit.setText("");
                break;
            // 发送验证码
            case R.id.btn_get_auth_code:
                if (validatePhone()) {
                    // Disabled before sending so that repeated taps cannot send more codes;
                    // response() or the countdown enables it again.
                    getAuthCodeButton.setEnabled(false);
                    requestAuthCode();
                }
                break;
            // 注册
            case R.id.btn_register:
                if (validateRegisterInput()) {
                    requestRegister();
                }
                break;
            // 跳转登录页面
            case R.id.tv_jump_login:
                // Finishes any existing LoginAct before starting a new one, so only one login
                // screen stays open.
                if (MyApplication.findActivityByName(LoginAct.class.getName()) != null) {
                    MyApplication.findActivityByName(LoginAct.class.getName()).finish();
                }
                startActivity(new Intent(this, LoginAct.class));
                break;

            default:
                break;
        }
    }

    // 发送验证码
    private void requestAuthCode() {
        LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
        data.put("mobile", phone);
        data.put("checkCodeType", checkCodeType);
        requestTags.add("get_auth_code");
        // Binds this screen to the account API before the request, and the reply arrives in
        // response() as "get_auth_code".
        AccountApi.bindContext(this);
        AccountApi.getAuthCode(data, "get_auth_code");

    }

    // 校验手机号码,合法时返回true
    private boolean validatePhone() {
        boolean valid = false;
        messageView.setText("");
        if (TextUtils.isEmpty(phone)) {
            messageView.setText(getString(R.string.register_input_phone));
        } else if (phone.length() != 11) {
            messageView.setText(getString(R.string.confirm_phone_email));
        } else if (isInvalidPhone(phone)) {
            messageView.setText(getString(R.string.confirm_phone_email));
        } else {
            valid = true;
        }
        return valid;
    }

    // 手机号码不合法时返回true
    private boolean isInvalidPhone(String mobile) {
        String telRegex = "[1][358]\\d{9}";
        return !mobile.matches(telRegex);
    }

    // 注册
    private void requestRegister() {
        LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
        data.put("name", phone);
        data.put("login_password", password);
        data.put("code", authCode);
        requestTags.add("register");
        RegisterService.regist(data, "register");
    }

    // 校验注册参数,合法时返回true
    private boolean validateRegisterInput() {
        boolean valid = false;
        messageView.setText("");
        if (validatePhone()) {
            if (TextUtils.isEmpty(password)) {
                messageView.setText(getString(R.string.login_input_password));
            } else if (DisplayUtil.isValidPassword(password) == false) {
                messageView.setText(getString(R.string.input_paw_check));
            } else if (TextUtils.isEmpty(authCode)) {
                messageView.setText(getString(R.string.register_input_code));
            } else {
                valid = true;
            }
        }
        return valid;
    }
}
