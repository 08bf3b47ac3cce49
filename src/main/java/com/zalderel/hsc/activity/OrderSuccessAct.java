/*
 * Confirms a placed order by showing the number, amount and payment method from the extras. The
 * two buttons open the order list or the home screen; back only closes.
 */
package com.zalderel.hsc.activity;

import app.common.AppConfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.base.BaseAct;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 下单成功: the order number, amount and payment from the extras "order_id", "order_money" and
 * "order_value".
 */
public class OrderSuccessAct extends BaseAct implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_success_act);
		// Each value is shown as passed; a missing extra shows as "null" after its label.
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_order_success_id)).setText("订单号：" + intent.getStringExtra("order_id"));
		((TextView) findViewById(R.id.tv_order_success_money)).setText("订单金额：" + AppConfig.CURRENCY_SYMBOL + intent.getStringExtra("order_money"));
		((TextView) findViewById(R.id.tv_order_success_pay)).setText("支付方式：" + intent.getStringExtra("order_value"));
		findViewById(R.id.ib_back).setOnClickListener(this);
		findViewById(R.id.bt_order_success_orders).setOnClickListener(this);
		findViewById(R.id.bt_order_success_home).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Back has no case and just reaches finish.
		switch (v.getId()) {
		case R.id.bt_order_success_orders:
			// OrderListAct loads only when this flag is set.
			OrderListAct.refreshOnResume = true;
			startActivity(new Intent(this, OrderListAct.class));
			break;
		case R.id.bt_order_success_home:
			startActivity(new Intent(this, HomeAct.class));
			break;
		}
		// Every click ends this screen, so back from the screen just opened does not return here.
		finish();
	}
}
