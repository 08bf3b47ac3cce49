/*
 * Shows the cart and lets the user tick rows to settle, or edit quantities and delete rows. Every
 * resume reloads: from the server for a member, or from the local table for a guest, whose rows
 * the server then prices. All replies come to response. A load, edit or delete reply replaces the
 * rows through showCart, which recounts the ticked total. Settling a member's ticked rows leads to
 * ConfirmOrderAct or a real-name hint; a guest is sent to log in. Mode decides which buttons show
 * and when edited quantities are saved.
 */
package com.zalderel.hsc.activity;

import app.api.CartGoodsService;
import app.common.AppConfig;
import app.common.CartDbHelper;
import app.common.DisplayUtil;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.adapter.ShoppingCarAdapter;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.bean.ShoppingCarBean;
import com.zalderel.hsc.bean.ShoppingCarOrderBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车. A logged-in member's cart is on the server, a guest's in t_shopping_car. Mode "0" selects
 * the rows to settle; mode "1" changes quantities (saved when the mode ends) and deletes rows.
 */
public class ShoppingCarAct extends BaseAct implements View.OnClickListener {

	/**
	 * Handed to the adapter at construction. refreshSelection, checkedIds and saveQuantities read
	 * ticks and quantities from this list, never from the list passed to showCart.
	 */
	private ArrayList<ShoppingCarBean> items = new ArrayList<ShoppingCarBean>();
	private ShoppingCarAdapter cartAdapter;
	/**
	 * "0" is normal (tick to settle), "1" is editing.
	 */
	private String mode = "0";
	private TextView emptyText, totalText, hintText;
	private Button editButton, settleButton, deleteButton;
	private View hintView;

	/** The adapter reports a row ticked (what 2) or unticked (what 1) in normal mode. */
	public Handler handler = new Handler() {
		// Any message, whatever its what, just recounts the ticked rows.
		@Override
		public void handleMessage(Message msg) {
			refreshSelection();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_car_act);
		emptyText = (TextView) findViewById(R.id.tv_shopping_car_empty);
		totalText = (TextView) findViewById(R.id.tv_shopping_car_total);
		editButton = (Button) findViewById(R.id.tv_right_button);
		settleButton = (Button) findViewById(R.id.bt_shopping_car_settle);
		deleteButton = (Button) findViewById(R.id.bt_shopping_car_delete);
		hintView = findViewById(R.id.ll_shopping_car_hint);
		hintText = (TextView) findViewById(R.id.tv_msg);
		cartAdapter = new ShoppingCarAdapter(this, items, mode);
		((ListView) findViewById(R.id.lv_shopping_car)).setAdapter(cartAdapter);
		// A clickable overlay keeps taps from reaching the views under the hint.
		hintView.setClickable(true);
		// One listener serves every button; onClick switches on the id.
		int[] ids = { R.id.ib_back, R.id.tv_right_button, R.id.bt_shopping_car_settle,
				R.id.bt_shopping_car_delete, R.id.bt_go_to_auth, R.id.bt_exit_cancle };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume picks up changes made elsewhere, e.g. a login that moved the
		// guest cart.
		loadCart();
	}

	private void loadCart() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// A member's cart is read from the server by member id alone.
		if (getUserInfo() != null) {
			params.put("member_id", getUserInfo().getMember_id());
			showLoading();
			requestTags.add("get_shopping_login");
			CartGoodsService.getCartGoodsByMemberId(params, "get_shopping_login");
			return;
		}
		List<String> productIds = new ArrayList<String>();
		List<String> goodsIds = new ArrayList<String>();
		List<String> quantities = new ArrayList<String>();
		// Each row fills the three lists at the same index, so they stay aligned. Two rows give
		// "p1,p2", "g1,g2" and "1,3".
		Cursor cursor = CartDbHelper.query(this, "select * from t_shopping_car", null);
		while (cursor.moveToNext()) {
			productIds.add(cursor.getString(cursor.getColumnIndex("product_id")));
			goodsIds.add(cursor.getString(cursor.getColumnIndex("good_id")));
			quantities.add(cursor.getString(cursor.getColumnIndex("quantity")));
		}
		cursor.close();
		// An empty local cart sends no request and shows the empty state.
		if (productIds.isEmpty()) {
			showCart(null);
			return;
		}
		// The guest's rows are priced by the server from their ids.
		params.put("product_id", TextUtils.join(",", productIds));
		params.put("goods_id", TextUtils.join(",", goodsIds));
		params.put("quantity", TextUtils.join(",", quantities));
		showLoading();
		requestTags.add("get_shopping");
		CartGoodsService.getCartGoodsByProductId(params, "get_shopping");
	}

	@Override
	@SuppressWarnings("unchecked")
	public void response(ApiResult result) {
		hideLoading();
		String code = result.code;
		// A settle reply: success opens ConfirmOrderAct with the order bean, and "-1" shows the
		// real-name hint.
		if ("shopping_pay".equals(code)) {
			if ("1".equals(result.message)) {
				Intent intent = new Intent(this, ConfirmOrderAct.class);
				intent.putExtra("bean", (ShoppingCarOrderBean) result.data);
				startActivity(intent);
			} else if ("-1".equals(result.message)) {
				// The goods need a verified real name first.
				hintText.setText(result.text);
				hintView.setVisibility(View.VISIBLE);
			} else if (!TextUtils.isEmpty(result.text)) {
				showToast(result.text, false);
			}
		} else if ("get_shopping_login".equals(code) || "get_shopping".equals(code)
				|| "shopping_edit_login".equals(code) || "shopping_delete_login".equals(code)) {
			// A load, edit or delete reply is shown as the new cart in the same way.
			if ("1".equals(result.message)) {
				showCart((List<ShoppingCarBean>) result.data);
			} else if (!TextUtils.isEmpty(result.text)) {
				showToast(result.text, false);
			}
		}
	}

	/**
	 * A null list becomes empty, so a guest with no rows sees the empty text.
	 */
	private void showCart(List<ShoppingCarBean> list) {
		ArrayList<ShoppingCarBean> beans = new ArrayList<ShoppingCarBean>();
		if (list != null) {
			beans.addAll(list);
		}
		cartAdapter.updateData(beans, mode);
		emptyText.setVisibility(beans.isEmpty() ? View.VISIBLE : View.GONE);
		// Counts and total are recomputed after every data change.
		refreshSelection();
	}

	/** Shows the count and the total of the ticked rows. */
	public void refreshSelection() {
		int count = 0;
		// Subtotals are parsed from text and summed as float. Ticked rows "12.5" and "3" show
		// "合计：" plus the symbol and "15.50", and both buttons show (2).
		float total = 0;
		for (ShoppingCarBean bean : items) {
			if (bean.isChecked()) {
				count++;
				total += Float.parseFloat(bean.getXj());
			}
		}
		totalText.setText("合计：" + AppConfig.CURRENCY_SYMBOL + new DecimalFormat("0.00").format(total));
		settleButton.setText("结算(" + count + ")");
		deleteButton.setText("删除(" + count + ")");
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.tv_right_button:
			// Leaving edit mode saves the quantities changed while editing.
			if ("0".equals(mode)) {
				setMode("1");
			} else {
				setMode("0");
				saveQuantities();
			}
			break;
		case R.id.bt_shopping_car_settle:
			settle();
			break;
		case R.id.bt_shopping_car_delete:
			deleteChecked();
			break;
		case R.id.bt_go_to_auth:
			hintView.setVisibility(View.GONE);
			startActivity(new Intent(this, RealNameAct.class));
			break;
		case R.id.bt_exit_cancle:
			hintView.setVisibility(View.GONE);
			break;
		}
	}

	private void setMode(String newMode) {
		mode = newMode;
		boolean editing = "1".equals(mode);
		cartAdapter.setMode(mode);
		editButton.setText(editing ? "完成" : "编辑");
		// INVISIBLE keeps the total's space in the layout; settle and delete swap places.
		totalText.setVisibility(editing ? View.INVISIBLE : View.VISIBLE);
		settleButton.setVisibility(editing ? View.GONE : View.VISIBLE);
		deleteButton.setVisibility(editing ? View.VISIBLE : View.GONE);
		// Recount so the newly shown button carries the current count.
		refreshSelection();
	}

	/**
	 * Ticked rows are identified by product_id, for both delete and settle.
	 */
	private List<String> checkedIds() {
		List<String> ids = new ArrayList<String>();
		for (ShoppingCarBean bean : items) {
			if (bean.isChecked()) {
				ids.add(bean.getProduct_id());
			}
		}
		return ids;
	}

	private void saveQuantities() {
		// A guest's quantities go to the local table row by row, then the cart reloads.
		if (getUserInfo() == null) {
			for (ShoppingCarBean bean : items) {
				CartDbHelper.execSql(this, "update t_shopping_car set quantity = ? where product_id = ?",
						new String[] { bean.getQuantity(), bean.getProduct_id() });
			}
			loadCart();
		} else if (!items.isEmpty()) {
			// A member sends every row in one request, ticked or not, as aligned comma lists. An
			// empty cart sends nothing.
			List<String> ids = new ArrayList<String>();
			List<String> quantities = new ArrayList<String>();
			for (ShoppingCarBean bean : items) {
				ids.add(bean.getProduct_id());
				quantities.add(bean.getQuantity());
			}
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("member_id", getUserInfo().getMember_id());
			params.put("product_id", TextUtils.join(",", ids));
			params.put("quantity", TextUtils.join(",", quantities));
			showLoading();
			requestTags.add("shopping_edit_login");
			CartGoodsService.editCart(params, "shopping_edit_login");
		}
	}

	private void deleteChecked() {
		List<String> ids = checkedIds();
		// With nothing ticked, only a toast shows.
		if (ids.isEmpty()) {
			showToast("请选择商品", false);
		} else if (getUserInfo() == null) {
			// A guest deletes local rows one id at a time, then reloads.
			for (String id : ids) {
				CartDbHelper.execSql(this, "delete from t_shopping_car where product_id = ?", new String[] { id });
			}
			loadCart();
		} else {
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("member_id", getUserInfo().getMember_id());
			params.put("product_id", TextUtils.join(",", ids));
			showLoading();
			requestTags.add("shopping_delete_login");
			CartGoodsService.deleteCart(params, "shopping_delete_login");
		}
	}

	/** 结算: a guest logs in first; LoginAct then moves the local cart to the server. */
	private void settle() {
		List<String> ids = checkedIds();
		if (ids.isEmpty()) {
			showToast("请选择商品", false);
		} else if (getUserInfo() == null) {
			// Nothing is sent for a guest; settling waits for a login.
			DisplayUtil.goToLogin(this);
		} else {
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("member_id", getUserInfo().getMember_id());
			params.put("product_id", TextUtils.join(",", ids));
			showLoading();
			requestTags.add("shopping_pay");
			CartGoodsService.accountCart(params, "shopping_pay");
		}
	}
}
