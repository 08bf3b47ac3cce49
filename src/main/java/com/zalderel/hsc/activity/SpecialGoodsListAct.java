/*
 * Lists the goods of a sale or a banner and keeps a cart counter in the header. The request and
 * its reply code depend on which extras came in, and the reply fills the adapter along with the
 * sale info in result.extra. The adapter gets the counter view so it can update it when goods are
 * added. Each resume refreshes the counter.
 */
package com.zalderel.hsc.activity;

import app.api.SpecialGoodsApi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.adapter.SpecialGoodsAdapter;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.base.MainService;
import com.zalderel.hsc.bean.SpecialGoodsBean;
import com.zalderel.hsc.bean.SpecialGoodsListBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题商品列表: the goods of a sale ("sc_id", "sc_flag", "discount_rate") or of a banner
 * ("goods_ids"), under "title". Rows open the goods or add them to the cart.
 */
public class SpecialGoodsListAct extends BaseAct implements View.OnClickListener {

	private TextView cartCountView;
	private SpecialGoodsAdapter goodsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_goods_list_act);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_head_title)).setText(intent.getStringExtra("title"));
		// The discount label shows only when a rate is passed.
		String discount = intent.getStringExtra("discount_rate");
		if (!TextUtils.isEmpty(discount)) {
			TextView discountText = (TextView) findViewById(R.id.tv_special_discount);
			discountText.setText(discount);
			discountText.setVisibility(View.VISIBLE);
		}
		cartCountView = (TextView) findViewById(R.id.tv_special_cart_count);
		// The adapter gets the counter so it can change it after an add.
		goodsAdapter = new SpecialGoodsAdapter(this, cartCountView);
		((ListView) findViewById(R.id.lv_special_goods)).setAdapter(goodsAdapter);
		findViewById(R.id.ib_back).setOnClickListener(this);
		findViewById(R.id.fl_special_cart).setOnClickListener(this);

		Map<String, String> params = new LinkedHashMap<String, String>();
		String code;
		// The presence of "goods_ids" picks the banner request. The code serves as both the tag
		// and the value response matches.
		if (intent.hasExtra("goods_ids")) {
			params.put("goods_ids", intent.getStringExtra("goods_ids"));
			code = "special_goods_list_banner";
		} else {
			// Opened with no extras (HomeGoodsAdapter), empty values go and no goods come back.
			params.put("sc_id", orEmpty(intent.getStringExtra("sc_id")));
			params.put("sc_flag", orEmpty(intent.getStringExtra("sc_flag")));
			code = "special_goods_list_brand";
		}
		showLoading();
		requestTags.add(code);
		SpecialGoodsApi.fetchSpecialGoods(params, code);
	}

	/**
	 * Turns a missing extra into "", so the parameter is never null.
	 */
	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cart may have changed on another screen, so the count is refreshed on each return.
		MainService.setCartCount(this, cartCountView, false);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void response(ApiResult result) {
		hideLoading();
		// Both request codes share one handler.
		if ("special_goods_list_brand".equals(result.code) || "special_goods_list_banner".equals(result.code)) {
			if ("1".equals(result.message)) {
				List<SpecialGoodsListBean> goods = (List<SpecialGoodsListBean>) result.data;
				// A null list becomes empty, and result.extra is cast to the sale info for the
				// adapter.
				goodsAdapter.replaceGoods(goods == null ? new ArrayList<SpecialGoodsListBean>() : goods,
						(SpecialGoodsBean) result.extra);
			} else if (!TextUtils.isEmpty(result.text)) {
				showToast(result.text, false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		if (v.getId() == R.id.ib_back) {
			finish();
		} else {
			// Only back and the cart frame are registered, so this branch is the cart.
			startActivity(new Intent(this, ShoppingCarAct.class));
		}
	}
}
