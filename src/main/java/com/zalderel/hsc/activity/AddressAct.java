/*
 * Lists the member's addresses from the server and, depending on which screen opened it, either
 * picks one for that screen or manages the list. A load request goes out on each resume, and its
 * reply fills the adapter. Deleting and setting the default also go to the server. The delete
 * reply comes back to this screen, which reloads. The set-default reply goes to the adapter. The
 * add button opens EditAddressAct and passes the caller along. When the caller is ConfirmOrderAct,
 * the chosen address is written into that screen's static fields.
 */
package com.zalderel.hsc.activity;

import app.api.AccountApi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.adapter.AddressListAdapter;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.base.UserManager;
import com.zalderel.hsc.bean.AddressBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址. Opened from ConfirmOrderAct or SampleAct ("from") a row tap picks that address for the
 * screen; otherwise a row tap makes it the default.
 */
public class AddressAct extends BaseAct implements View.OnClickListener, AdapterView.OnItemClickListener {

	private String from;
	/**
	 * True only for the two picking callers; a missing or other "from" gives the managing list.
	 */
	private boolean picking;
	private AddressListAdapter addressAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_act);
		from = getIntent().getStringExtra("from");
		picking = "ConfirmOrderAct".equals(from) || "SampleAct".equals(from);
		// The adapter's select mode is the managing list: default row ticked, the others "set default".
		addressAdapter = new AddressListAdapter(this, !picking);
		ListView addressList = (ListView) findViewById(R.id.lv_address);
		addressList.setAdapter(addressAdapter);
		addressList.setOnItemClickListener(this);
		findViewById(R.id.ib_back).setOnClickListener(this);
		findViewById(R.id.bt_add_address).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadAddresses();
	}

	private void loadAddresses() {
		showLoading();
		// The tag is also the code that response matches to route the reply.
		requestTags.add("address_info");
		// onItemClick may have pointed the callback at the adapter, so it is reset here, or the
		// list reply would not reach response.
		AccountApi.setCallback(this);
		AccountApi.request(memberParams(), "address_info");
	}

	private Map<String, String> memberParams() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("member_id", getUserInfo().getMember_id());
		return params;
	}

	/** 删除地址 */
	public void deleteAddress(String addrId) {
		showLoading();
		Map<String, String> params = memberParams();
		params.put("addr_id", addrId);
		requestTags.add("delete_address");
		AccountApi.setCallback(this);
		AccountApi.deleteAddress(params, "delete_address");
	}

	@Override
	@SuppressWarnings("unchecked")
	public void response(ApiResult result) {
		hideLoading();
		// Only a successful load touches the list; a failed load leaves the old rows and shows
		// nothing.
		if ("address_info".equals(result.code) && "1".equals(result.message)) {
			List<AddressBean> addresses = (List<AddressBean>) result.data;
			// A null list becomes an empty one, so the adapter always gets a list.
			addressAdapter.setAddresses(addresses == null ? new ArrayList<AddressBean>() : addresses);
			addressAdapter.refresh();
		} else if ("delete_address".equals(result.code)) {
			if ("1".equals(result.message)) {
				// After a delete the list is fetched again rather than edited in place.
				loadAddresses();
			} else if (!TextUtils.isEmpty(result.text)) {
				showToast(result.text, false);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AddressBean address = (AddressBean) addressAdapter.getItem(position);
		if (!picking) {
			// The adapter handles the reply: a toast and the reloaded list.
			showLoading();
			Map<String, String> params = memberParams();
			params.put("addr_id", address.getAddr_id());
			requestTags.add("set_default_address");
			// The reply goes to the adapter instead of response, which ignores
			// "set_default_address".
			AccountApi.setCallback(addressAdapter);
			AccountApi.setDefaultAddress(params, "set_default_address");
			return;
		}
		// Both picking callers get the chosen id; only ConfirmOrderAct also gets the fields below.
		UserManager.getInstance().selectedAddressId = address.getAddr_id();
		if ("ConfirmOrderAct".equals(from)) {
			// Area names are joined with no separator, e.g. "A省", "B市", "C区" give "A省B市C区", and
			// the street part follows.
			String areas = "";
			for (String name : address.getAreaNames()) {
				areas += name;
			}
			ConfirmOrderAct.addressUser = address.getName() + " " + address.getMobile();
			ConfirmOrderAct.addressDetail = areas + address.getAddr();
			// Reads indexes 0, 1 and 2 of the area ids as province, local and country.
			ConfirmOrderAct.provinceId = address.getAreaBk_ids().get(0);
			ConfirmOrderAct.localId = address.getAreaBk_ids().get(1);
			ConfirmOrderAct.countryId = address.getAreaBk_ids().get(2);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		if (v.getId() == R.id.ib_back) {
			finish();
		} else {
			// Only back and the add button are registered, so every other click is the add button.
			Intent intent = new Intent(this, EditAddressAct.class);
			intent.putExtra("from", from);
			startActivity(intent);
			// After a save EditAddressAct opens a new list, except for ConfirmOrderAct.
			if (!"ConfirmOrderAct".equals(from)) {
				finish();
			}
		}
	}
}
