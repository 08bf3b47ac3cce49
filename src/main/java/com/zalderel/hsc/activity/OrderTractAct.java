/*
 * Loads the logistics of one order when the screen is created and shows its header fields and a
 * track list. Only a successful reply fills the views; a failure shows the server text as a toast.
 * The only click target is back.
 */
package com.zalderel.hsc.activity;

import app.api.OrderService;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.adapter.OrderTrackAdapter;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.bean.OrdersTractBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 订单跟踪: the logistics of the order in the "order_id" extra, newest step first.
 */
public class OrderTractAct extends BaseAct implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_track_act);
		findViewById(R.id.ib_back).setOnClickListener(this);
		Map<String, String> params = new LinkedHashMap<String, String>();
		// A missing extra is sent as null.
		params.put("order_id", getIntent().getStringExtra("order_id"));
		showLoading();
		requestTags.add("getOrderExp");
		// Requested once in onCreate, so the track does not refresh on resume.
		OrderService.getOrderExp(params, "getOrderExp");
	}

	@Override
	public void response(ApiResult result) {
		hideLoading();
		if ("getOrderExp".equals(result.code)) {
			// The views stay empty until a successful reply arrives.
			if ("1".equals(result.message)) {
				OrdersTractBean track = (OrdersTractBean) result.data;
				((TextView) findViewById(R.id.tv_track_order_id)).setText("订单号：" + track.getOrder_id());
				((TextView) findViewById(R.id.tv_track_payment)).setText("支付方式：" + track.getPaymentTohanzi());
				((TextView) findViewById(R.id.tv_track_area)).setText("物流：" + track.getArea_name());
				((TextView) findViewById(R.id.tv_track_snum)).setText("运单号：" + track.getSnum());
				((ListView) findViewById(R.id.lv_order_track)).setAdapter(new OrderTrackAdapter(this, track.getExp_info()));
			} else if (!TextUtils.isEmpty(result.text)) {
				showToast(result.text, false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Only back is registered, so any click closes.
		finish();
	}
}
