/*
 * Binds a member's delivery addresses to list rows and handles the edit and delete buttons on each
 * row. getView picks each row's check image and keeps the checked row indices in checkedPositions.
 * When a row's id equals UserManager's selectedAddressId, getView also writes that address into
 * ConfirmOrderAct's static addressUser and addressDetail fields. Deleting the selected address
 * clears those fields and the id before the activity deletes it. As the AccountApi callback,
 * response reloads the list after a default address is set, and swaps in a fresh list when
 * "address_info" returns.
 */
package com.zalderel.hsc.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import app.api.AccountApi;
import app.common.JsonUtils;
import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.AddressAct;
import com.zalderel.hsc.activity.ConfirmOrderAct;
import com.zalderel.hsc.activity.EditAddressAct;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.ResponseCallback;
import com.zalderel.hsc.base.UserManager;
import com.zalderel.hsc.bean.AddressBean;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressListAdapter extends BaseAdapter implements View.OnClickListener,
		ResponseCallback {

	/**
	 * Owned by the adapter: setAddresses copies the given entries into this list rather than
	 * keeping the caller's list.
	 */
	private List<AddressBean> addresses = new ArrayList<AddressBean>();

	private AddressAct activity;

	/**
	 * Chooses the default-label texts in getView, and is passed to EditAddressAct as the "from"
	 * extra.
	 */
	private boolean selectMode;

	/**
	 * Row indices that show the checked image. getView only adds to it and only setAddresses
	 * clears it, so a row once checked stays checked until the list is replaced, and an index may
	 * appear more than once.
	 */
	private List<Integer> checkedPositions = new ArrayList<Integer>();

	public AddressListAdapter(AddressAct activity, boolean selectMode) {
		this.activity = activity;
		this.selectMode = selectMode;
	}

	// 地址是否选中,及全部地址
	public void setAddresses(List<AddressBean> addresses) {
		// Old indices would point at the wrong rows of the new list. No redraw happens here, so
		// callers follow up with refresh or notifyDataSetChanged.
		checkedPositions.clear();
		this.addresses.clear();
		this.addresses.addAll(addresses);
	}

	// 刷新
	public void refresh() {
		notifyDataSetChanged();
	}

	// 清除地址
	public void clearAddresses() {
		// Leaves checkedPositions and the shown rows untouched until refresh is called.
		addresses.clear();
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AddressBean address = addresses.get(position);

		String[] areaNames = address.getAreaNames();

		String areaText = "";
		// A null areaNames array or a null entry throws inside the loop. The exception is
		// swallowed and areaText keeps what was built so far, for example "" for a null array.
		try {
			for (int i = 0; i < areaNames.length; i++) {
				areaText = areaText + areaNames[i].toString();
			}
		} catch (Exception e) {
		}

		// Child views are looked up once per inflated row and kept in the tag, and recycled rows
		// reuse them.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.address_item, parent, false);

			AddressViewHolder holder = new AddressViewHolder();
			holder.checkBox = (ImageButton) convertView
					.findViewById(R.id.ib_isdefault);
			holder.defaultLabel = (TextView) convertView
					.findViewById(R.id.tv_default);
			holder.defaultText = (TextView) convertView
					.findViewById(R.id.tv_txt_default);
			holder.editButton = (ImageButton) convertView
					.findViewById(R.id.ib_edit);
			holder.deleteButton = (ImageButton) convertView
					.findViewById(R.id.ib_delete);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_name_item_address);
			holder.phoneText = (TextView) convertView
					.findViewById(R.id.tv_phone_item_address);
			holder.addressText = (TextView) convertView
					.findViewById(R.id.tv_item_address);

			convertView.setTag(holder);
		}

		AddressViewHolder holder = (AddressViewHolder) convertView.getTag();

		// A new tag on each bind carries the bean and its full address to onClick through the
		// buttons' tags, so a recycled row's buttons refer to its current address.
		AddressTag addressTag = new AddressTag();
		addressTag.address = address;
		addressTag.position = position;
		addressTag.fullAddress = areaText + address.getAddr();

		holder.checkBox.setVisibility(View.VISIBLE);

		// 如果是选择地址模式就不显示是否默认了。
		if ("1".equals(address.getDef_addr())) {
			// In select mode a default address counts as checked and is labelled default_address.
			// Outside select mode it shows the defaultText view and a "select" label instead.
			if (selectMode) {
				checkedPositions.add(position); // 添加选中位置
				holder.defaultLabel.setTextColor(activity.getResources()
						.getColor(R.color.c_2f2f2f));
				holder.defaultText.setVisibility(View.GONE);
				holder.defaultLabel.setText(activity
						.getString(R.string.default_address));
			} else {
				holder.defaultLabel.setTextColor(activity.getResources()
						.getColor(R.color.c_999999));
				holder.defaultText.setVisibility(View.VISIBLE);
				holder.defaultLabel.setText(activity
						.getString(R.string.select));
			}
		} else {
			holder.defaultText.setVisibility(View.GONE);
			holder.defaultLabel.setTextColor(activity.getResources().getColor(
					R.color.c_999999));
			// Non-default rows get set_default_address in select mode and "select" otherwise.
			if (selectMode) {
				holder.defaultLabel.setText(activity
						.getString(R.string.set_default_address));
			} else {
				holder.defaultLabel
						.setText(activity.getString(R.string.select));
			}
		}

		// 特俗处理
		if (!TextUtils.isEmpty(UserManager.getInstance().selectedAddressId)
				&& UserManager.getInstance().selectedAddressId.equals(address.getAddr_id())) {
			// Matching the stored selection checks this row and publishes it for the order screen.
			// For example, name "A" and mobile "123" give addressUser "A 123", and addressDetail
			// is the area names followed by the street address.
			checkedPositions.add(position); // 添加选中位置
			ConfirmOrderAct.addressUser = addressTag.address.getName() + " "
					+ addressTag.address.getMobile();
			ConfirmOrderAct.addressDetail = addressTag.fullAddress;
			UserManager.getInstance().selectedAddressId = addressTag.address.getAddr_id();
		}
		// Both images are set on every bind because a recycled row keeps the image of its previous
		// address.
		if (checkedPositions.contains(position)) {
			holder.checkBox.setImageResource(R.drawable.address_yes);
		} else {
			holder.checkBox.setImageResource(R.drawable.address_no);
		}

		holder.editButton.setOnClickListener(this);
		holder.editButton.setTag(addressTag);

		holder.deleteButton.setOnClickListener(this);
		holder.deleteButton.setTag(addressTag);

		holder.nameText.setText(address.getName());
		holder.phoneText.setText(address.getMobile());
		holder.addressText.setText(areaText + address.getAddr());

		return convertView;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		AddressTag addressTag = (AddressTag) v.getTag();
		// Edit and delete share this listener, and the view id tells them apart.
		switch (v.getId()) {
		case R.id.ib_edit:
			Intent intent = new Intent(activity, EditAddressAct.class);
			// Carries selectMode as a boolean.
			intent.putExtra("from", selectMode);
			putAddressExtras(addressTag, intent);
			activity.startActivity(intent);
			break;

		case R.id.ib_delete:
			// 如果选中的删除了，吧record记录删除掉
			if (TextUtils.equals(UserManager.getInstance().selectedAddressId,
					addressTag.address.getAddr_id())) {
				// Drops the shared selection so the order screen no longer shows the address being
				// deleted.
				ConfirmOrderAct.addressUser = null;
				ConfirmOrderAct.addressDetail = null;
				UserManager.getInstance().selectedAddressId = null;
			}
			// The activity performs the delete; this adapter only passes the id.
			if (addressTag.address != null)
				activity.deleteAddress(addressTag.address.getAddr_id());
			break;
		default:
			break;
		}
	}

	/**
	 * 设置地址bundle，编辑地址之前填入数据
	 */
	private void putAddressExtras(AddressTag addressTag, Intent intent) {
		intent.putExtra("name", addressTag.address.getName());
		intent.putExtra("cellphone", addressTag.address.getMobile());
		intent.putExtra("addr_id", addressTag.address.getAddr_id());
		intent.putExtra("area", addressTag.address.getArea());
		intent.putExtra("landline", addressTag.address.getTel());
		intent.putExtra("is_default", addressTag.address.getDef_addr());
		// Area names are joined with no separator, so ["X", "Y"] becomes "XY", the same text shown
		// in the row.
		String[] areas = addressTag.address.getAreaNames();
		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0; i < areas.length; i++) {
			sBuffer.append(areas[i]);
		}
		intent.putExtra("location", sBuffer.toString());
		intent.putExtra("address", addressTag.address.getAddr());
		// getAreaBk_ids must hold at least three entries. Indices 0, 1 and 2 are sent as the three
		// area ids, and a shorter list throws.
		intent.putExtra("pvcId", addressTag.address.getAreaBk_ids().get(0));
		intent.putExtra("localId", addressTag.address.getAreaBk_ids().get(1));
		intent.putExtra("countryId ", addressTag.address.getAreaBk_ids().get(2));
	}

	class AddressViewHolder {
		public Integer position;
		public ImageButton checkBox;
		public TextView defaultLabel;
		public TextView defaultText;
		public ImageButton editButton;
		public ImageButton deleteButton;
		public TextView nameText;
		public TextView phoneText;
		public TextView addressText;
	}

	class AddressTag {
		public int position;
		public AddressBean address;
		public String fullAddress;
	}

	@Override
	public void response(ApiResult result) {
		// Runs first for every reply, so the loading indicator shown by requestAddressList is
		// closed.
		activity.hideLoading();
		if ("set_default_address".equals(result.code)) {
			// The flag is read from result.text. Only 1 shows the toast and reloads the list.
			long flag = JsonUtils.getInt(result.text, "flag");
			if (flag == 1) {
				activity.showToast("已设置为默认地址", true);
				// 获取地址列表
				requestAddressList();
			}
		} else if ("address_info".equals(result.code)) {
			// Message "1" with a non-empty list replaces the rows. Any other message, or a null or
			// empty list, leaves the current rows shown.
			if ("1".equals(result.message)) {
				@SuppressWarnings("unchecked")
				List<AddressBean> addressInfos = (List<AddressBean>) result.data;
				if (addressInfos != null && addressInfos.size() > 0) {
					checkedPositions.clear();
					setAddresses(addressInfos);
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 地址选择回调接口
	 * 
	 */
	public interface PositionCallback {
		/**
		 * Receives the chosen row's position.
		 */
		public void onSelect(int position);
	}

	/**
	 * 获取地址列表
	 */
	private void requestAddressList() {
		activity.showLoading();
		Map<String, String> params = new HashMap<String, String>();
		params.put("member_id", UserManager.getInstance().getUserInfo()
				.getMember_id());

		// The reply comes back through response, which matches the "address_info" code.
		AccountApi.setCallback(this);
		AccountApi.request(params, "address_info");
	}
}
