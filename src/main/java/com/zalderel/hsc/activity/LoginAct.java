/*
 * Shows the login form and checks the account, which must be either an 11-character number or an
 * email, before submitting it under the "login" code. On a successful reply the user is stored in
 * UserManager, any open registration screen is closed, and the cart rows stored on the device are
 * pushed to the server. The screen finishes at once when no local rows are found; otherwise it
 * finishes when the "goods_add_cart" reply arrives. That reply clears the local cart table only on
 * success, so rows that failed to send stay on the device.
 */
package com.zalderel.hsc.activity;

import app.api.CartService;
import app.api.LoginApi;

import app.common.CartDbHelper;
import app.common.DisplayUtil;
import app.common.Logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import java.util.Map;

/**
 * 登陆界面
 */
public class LoginAct extends BaseAct implements View.OnClickListener {

	/**
	 * Tag used when logging a failed cart sync.
	 */
	public static final String TAG = "LoginAct";
	
	public static final String FLAG_KEY = "flag";
	
	public static final String ERROR_KEY = "error";
	
	public static final String MSG_KEY = "msg";

	private ImageButton backButton;
	private Button registerButton;
	private Button forgetPasswordButton;
	private Button loginButton;
	private EditText accountInput;
	private EditText passwordInput;
	private ImageButton clearButton;
	private TextView messageView;
	private TextView titleView;
	// 用户名
	private String account;
	// 密码
	private String password;

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		titleView = (TextView) findViewById(R.id.tv_head_title);
		titleView.setText("登录");
		registerButton = (Button) findViewById(R.id.btn_register_user);
		forgetPasswordButton = (Button) findViewById(R.id.btn_find_back_paw);
		loginButton = (Button) findViewById(R.id.btn_login_log);
		backButton = (ImageButton) findViewById(R.id.ib_back);
		accountInput = (EditText) findViewById(R.id.et_username_login);
		passwordInput = (EditText) findViewById(R.id.et_psw_login);
		clearButton = (ImageButton) findViewById(R.id.iv_clean_login);
		messageView = (TextView) findViewById(R.id.tv_login_msg);
		forgetPasswordButton.getPaint().setAntiAlias(true);
		registerButton.getPaint().setAntiAlias(true);
		registerButton.setOnClickListener(this);
		forgetPasswordButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		// Keeps the clear button visible only while the password box has text.
		passwordInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(passwordInput.getText().toString())) {
					clearButton.setVisibility(View.GONE);
				}
				else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}
		});
		setHeaderVisible(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	public void response(ApiResult apiResult) {
		// Runs for every reply, including codes that are not handled below.
		hideLoading();
		// A message of "0" is a failure, and its text arrives in the text field. A message of "1" is
		// success, with a UserInfoBean in data.
		if("login".equals(apiResult.code)){
			if("0".equals(apiResult.message)){
				
				
				messageView.setText(apiResult.text);
				
			}else if("1".equals(apiResult.message)){
				
				
				// data is cast to UserInfoBean without a check, so a success reply must carry that
				// type.
				UserInfoBean userInfo = (UserInfoBean) apiResult.data;
				UserManager.getInstance().userInfo = userInfo;
				UserManager.getInstance().isLoggedIn = true;
				saveUser();
				
				// Finishes a registration screen that is still open in the app, if there is one.
				if (MyApplication.findActivityByName(RegisteAct.class.getName()) != null) {
					MyApplication.findActivityByName(RegisteAct.class.getName()).finish();
				}
				
				// The sync may finish this screen at once when the local cart is empty.
				// isRefreshing is still set after it, because finish only schedules the activity's
				// destruction.
				syncShoppingCart();
				UserManager.getInstance().isRefreshing = true;
			}
		}else if (apiResult.code.equals("goods_add_cart")) {
			if ("1".equals(apiResult.message)) {
				CartDbHelper.execSql(this, "delete from t_shopping_car", null);
			}
			else {
				Logger.e(TAG, "同步购物车数据失败");
			}
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.iv_clean_login://清除密码
				
				passwordInput.setText("");
				
				break;
	
			case R.id.ib_back:
				
				finish();
				
				break;
	
			case R.id.btn_login_log:
				// Both fields are trimmed before validation and submission, so leading and
				// trailing spaces never reach the server.
				account = accountInput.getText().toString().trim();
				password = passwordInput.getText().toString().trim();
				if (validateInput()) {
					submitLogin();
				}
				break;
	
			case R.id.btn_find_back_paw:
				
				startActivity(new Intent(this, FindPawAct.class));
				
				break;
	
			case R.id.btn_register_user:
				
				// Finishing any existing registration screen before starting a new one avoids
				// having two open at once.
				if (MyApplication.findActivityByName(RegisteAct.class.getName()) != null) {
					MyApplication.findActivityByName(RegisteAct.class.getName()).finish();
				}
				
				startActivity(new Intent(this, RegisteAct.class));
				
				break;
		}
	}

	/**
	 * 屏幕点击空白处键盘消失
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		InputMethodManager inputManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
        // With no view focused there is no keyboard to hide.
        if (this.getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

		// Returns the default result, so the touch is not consumed here.
		return super.onTouchEvent(event);
	}

	/**
	 * 提交登录
	 */
	private void submitLogin() {
		// The loading indicator shown here is hidden in response when the reply arrives.
		showLoading();
		
		Map<String, String> params = new LinkedHashMap<String, String>();
		
		params.put("login_password", password);
		
		params.put("name", account);

		// This tag matches the "login" branch in response.
		requestTags.add("login");

		LoginApi.login(params, "login");
	}

	/**
	 * 验证输入.
	 *
	 * @return true, if successful
	 */
	private boolean validateInput() {
		// Input that parses as a number is treated as a phone number and must be exactly 11
		// characters. For example, "12345" parses but is rejected. Anything else must pass
		// isEmail. The password is only checked for being non-empty.
		messageView.setText("");
		
		if (TextUtils.isEmpty(account)) {
			// 用户名为空
			messageView.setText(getString(R.string.confirm_phone_email));
			return false;
			
		} else {
			try {
				// Any string Double accepts counts as a phone number here. "1.5" parses, has 3
				// characters and is rejected by the length check.
				Double.parseDouble(account);
				if (account.length() != 11) {
					// 当前输入为非法手机号码.
					messageView.setText(getString(R.string.login_point_phone_email));
					return false;
				}
			} catch (Exception e) {
				// Reached when parsing fails, which switches the account to the email rule.
				if (!DisplayUtil.isEmail(account)) {
					// 邮箱也不符合规定.
					messageView.setText(getString(R.string.confirm_phone_email));
					return false;
				}
			}

			if (TextUtils.isEmpty(password)) {
				// 密码输入为空.
				messageView.setText(getString(R.string.please_input_correct_psw));
				return false;
			}
			return true;
		}
	}

	private void syncShoppingCart() {
		
		Cursor cursor = null;
		
		// With no user, the login flow is opened instead of syncing, and this screen stays open.
		if (getUserInfo() == null) {
			
			/*登录*/
			DisplayUtil.goToLogin(this);
			
		} else {
			
			int len = 0;
			
			 try {
				
				 cursor = CartDbHelper.query(this, "select * from t_shopping_car", null);
				 
				 if (cursor != null) {
					 
					 len = cursor.getCount();
					 
					 if (len > 0) {
						 
						 // count is the 1-based row number, so a comma follows every row but the
						 // last. Three rows with product ids 7, 8 and 9 give "7,8,9", and the
						 // quantity and good id lists line up with it by position.
						 int count = 1;
						 
						 StringBuilder quantity = new StringBuilder(); // 购买数量
						 
						 StringBuilder productIds = new StringBuilder(); // 所有商品ID
						 
						 StringBuilder goodIds = new StringBuilder(); // 所有销售属性ID
						 
						 while (cursor.moveToNext()) {
							 int productIdIndex = cursor.getColumnIndex("product_id");
							 int quantityIndex = cursor.getColumnIndex("quantity");
							 int goodIdIndex = cursor.getColumnIndex("good_id");
							 
							 productIds.append(cursor.getString(productIdIndex));
							 quantity.append(cursor.getString(quantityIndex));
							 goodIds.append(cursor.getString(goodIdIndex));
	
							 if (count < len) {
								 productIds.append(",");
								 quantity.append(",");
								 goodIds.append(",");
							 }
							 
							 count++;
						 }
						 
						 Map<String, String> map = new LinkedHashMap<String, String>();
						 map.put("product_id", productIds.toString());
						 map.put("member_id", getUserInfo().getMember_id());
						 map.put("goods_id", goodIds.toString());
						 map.put("quantity", quantity.toString());
						 
						 requestTags.add("goods_add_cart");
						 
						 // Registers this activity with CartService before sending; response
						 // handles the goods_add_cart code, which finishes the screen.
						 CartService.setListener(this);
						 CartService.addCart(map, "goods_add_cart");
					 } 
				 }
			} catch (Exception e) {
				
				// Errors are printed and not rethrown; the finally block still closes the cursor.
				e.printStackTrace();
				
			} finally {
				
				if (cursor != null) {
					cursor.close();
				}
			}
			
			/*判断购物车数据*/
			
			if (len == 0) {
				// With no local rows there is no cart reply to wait for, so the screen finishes
				// here. This also happens when the query returns a null cursor.
				finish();
			}
			
		}
	}
}
