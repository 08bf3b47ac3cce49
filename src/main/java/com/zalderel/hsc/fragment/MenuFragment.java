/*
 * Builds the side menu's seven entries and opens the screen for each one, or the login screen when
 * UserManager has no user. Each MenuBean's id indexes TARGETS, so the ids and that array must stay
 * in step. The top text shows the nick name or a login prompt. onViewCreated and onResume refresh
 * it every time, while onMenuOpen refreshes it only when UserManager's isRefreshing flag is set,
 * and then clears the flag.
 */
package com.zalderel.hsc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.AddressAct;
import com.zalderel.hsc.activity.CollectAct;
import com.zalderel.hsc.activity.HomeAct;
import com.zalderel.hsc.activity.LoginAct;
import com.zalderel.hsc.activity.MyCouponsListAct;
import com.zalderel.hsc.activity.MySelfAct;
import com.zalderel.hsc.activity.MyTestAct;
import com.zalderel.hsc.activity.OrderListAct;
import com.zalderel.hsc.activity.SampleAct;
import com.zalderel.hsc.adapter.MenuAdapter;
import com.zalderel.hsc.base.UserManager;
import com.zalderel.hsc.bean.MenuBean;
import com.zalderel.hsc.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧菜单: the user's screens. With no one logged in, every entry opens the login screen.
 */
public class MenuFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	/** Indexed by MenuBean.id. */
	private static final Class<?>[] TARGETS = { MySelfAct.class, OrderListAct.class, CollectAct.class,
			MyCouponsListAct.class, MyTestAct.class, SampleAct.class, AddressAct.class };

	/**
	 * Set only by newInstance and not saved in the arguments, so it is present only on instances
	 * made there.
	 */
	private HomeAct homeAct;
	private TextView userText;

	public static MenuFragment newInstance(HomeAct homeAct) {
		MenuFragment fragment = new MenuFragment();
		fragment.homeAct = homeAct;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.menu_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		List<MenuBean> menus = new ArrayList<MenuBean>();
		// Ids 0 to 6 are indices into TARGETS: id 1 opens OrderListAct and id 5 opens SampleAct. A
		// new entry needs a matching array slot, or open throws ArrayIndexOutOfBoundsException.
		menus.add(new MenuBean(0, "个人资料", R.drawable.ic_myself_avatar));
		menus.add(new MenuBean(1, "我的订单", R.drawable.icon_add_shopping_cart_gray));
		menus.add(new MenuBean(2, "我的收藏", R.drawable.icon_collect));
		menus.add(new MenuBean(3, "我的优惠券", R.drawable.bt_discount_down));
		menus.add(new MenuBean(4, "我的试用", R.drawable.icon_sample_home));
		menus.add(new MenuBean(5, "摇一摇", R.drawable.icon_sample_waiting));
		menus.add(new MenuBean(6, "收货地址", R.drawable.address_yes));
		MenuAdapter menuAdapter = new MenuAdapter(homeAct);
		menuAdapter.setMenus(menus);
		menuAdapter.notifyDataSetChanged();
		ListView menuList = (ListView) view.findViewById(R.id.lv_menu);
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(this);
		userText = (TextView) view.findViewById(R.id.tv_menu_user);
		userText.setOnClickListener(this);
		showUser();
	}

	/** HomeAct calls this as the menu starts to open; a login or logout since then shows here. */
	public void onMenuOpen() {
		// userText is null until onViewCreated runs, so a call before then leaves the flag set for
		// the next open.
		if (UserManager.getInstance().isRefreshing && userText != null) {
			UserManager.getInstance().isRefreshing = false;
			showUser();
		}
	}

	/** The menu stays open under the login and profile screens: back from them, the user shows anew. */
	@Override
	public void onResume() {
		super.onResume();
		// onResume can come before the view exists on some paths; the null check skips the refresh
		// then.
		if (userText != null) {
			showUser();
		}
	}

	private void showUser() {
		UserInfoBean user = UserManager.getInstance().getUserInfo();
		// A null user means nobody is logged in; a null nick name shows as empty text.
		userText.setText(user == null ? "登录 / 注册" : user.getNick_name());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the item's id rather than its position, so the adapter order does not matter as
		// long as the ids match TARGETS.
		open(((MenuBean) parent.getItemAtPosition(position)).id);
	}

	@Override
	public void onClick(View v) {
		// Tapping the user text acts like entry 0: the MySelfAct profile, or the login screen when
		// nobody is logged in.
		open(0);
	}

	private void open(int id) {
		// Checked on every tap, so a login or logout takes effect without rebuilding the menu.
		if (UserManager.getInstance().getUserInfo() == null) {
			startActivity(new Intent(homeAct, LoginAct.class));
			return;
		}
		// The order list loads only when this flag is set.
		if (TARGETS[id] == OrderListAct.class) {
			OrderListAct.refreshOnResume = true;
		}
		startActivity(new Intent(homeAct, TARGETS[id]));
	}
}
