/*
 * Requests payment data for an existing order with the chosen method, then hands it to the
 * UnionPay or Alipay flow. The method and the server reply are kept in fields. The UnionPay
 * outcome arrives later in onActivityResult, which reports success or failure for the same order.
 */
package com.zalderel.hsc.activity;

import app.api.OrderService;
import app.common.PayUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.bean.OrderPayBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 订单支付: pays an order awaiting payment. The "order_id" extra holds the order's order_rel.
 */
public class OrderPayAct extends BaseAct implements View.OnClickListener {

	private String orderId;
	/**
	 * Kept so that response can choose the payment flow.
	 */
	private String payment;
	private RadioGroup payGroup;
	private OrderPayBean orderPayBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pay_act);
		orderId = getIntent().getStringExtra("order_id");
		((TextView) findViewById(R.id.tv_order_pay_id)).setText("订单号：" + orderId);
		payGroup = (RadioGroup) findViewById(R.id.rg_order_pay);
		findViewById(R.id.ib_back).setOnClickListener(this);
		findViewById(R.id.bt_order_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		if (v.getId() == R.id.ib_back) {
			finish();
			return;
		}
		// Any state other than the UnionPay button, including no checked button, means "alipay".
		payment = payGroup.getCheckedRadioButtonId() == R.id.rb_order_pay_union ? "unionpay" : "alipay";
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("member_id", getUserInfo().getMember_id());
		params.put("order_id", orderId);
		params.put("payment", payment);
		showLoading();
		requestTags.add("order_pay");
		OrderService.saveAppOrder(params, "order_pay");
	}

	@Override
	public void response(ApiResult result) {
		hideLoading();
		if ("order_pay".equals(result.code)) {
			if ("1".equals(result.message)) {
				// Stored for onActivityResult, which reports the outcome against this order.
				orderPayBean = (OrderPayBean) result.data;
				if ("unionpay".equals(payment)) {
					// tn is the value the UnionPay flow takes; its outcome comes back through
					// onActivityResult.
					PayUtil.unionPay(this, orderPayBean.getTn());
				} else {
					PayUtil.pay(this, orderPayBean);
				}
			} else if (!TextUtils.isEmpty(result.text)) {
				showToast(result.text, false);
			}
		}
	}

	/** The UnionPay result, as in ConfirmOrderAct. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with no data, or before any pay reply, are ignored.
		if (data != null && orderPayBean != null) {
			String value = data.getExtras().getString("pay_result");
			// Matching ignores case. Success reports and closes. Fail or cancel reports and stays,
			// so the user can pay again. Any other value does nothing.
			if ("success".equalsIgnoreCase(value)) {
				PayUtil.paySuccess(orderPayBean.getOrder_id(), orderPayBean.getTotal_amount(), getString(R.string.order_unionpay));
				finish();
			} else if ("fail".equalsIgnoreCase(value) || "cancel".equalsIgnoreCase(value)) {
				PayUtil.payFailed(orderPayBean.getOrder_id());
			}
		}
	}
}
