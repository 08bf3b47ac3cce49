/*
 * Shows the signed-in member's saved goods as a paged list and lets the user remove a saved goods
 * or brand after a confirmation popup. Every server call goes out through MemberApi2 or GoodsApi
 * with a tag string, which is also added to requestTags. The single response callback dispatches
 * on result.code: the first-page list, further pages, or a delete. A successful delete reloads
 * page one and sets deleteSucceeded, so the confirmation toast appears only once the refreshed
 * list has arrived. pageNum and noMoreData are the paging state; loadCollects resets both and
 * loadMore advances pageNum.
 */
package com.zalderel.hsc.activity;

import app.api.GoodsApi;
import app.api.MemberApi2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.adapter.CollectGoodsAdapter;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.CollectBrandBean;
import com.zalderel.hsc.bean.UserCollectBean;
import com.zalderel.hsc.widget.PullToRefreshView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏页面
 */
public class CollectAct extends BaseAct implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public static final String TAG = "CollectAct";
	/** layout */
	private LinearLayout emptyLayout, zeroLayout;
	/** 返回按钮 */
	private ImageButton backButton;
	/** 头部中间的标题 */
	private TextView titleView, emptyTextView;

	/** 对话框上面的提示文字 */
	private TextView cancelTipTextView;
	/** 取消收藏提示弹窗View */
	private View cancelTipView;
	/**取消Button*/
	private Button cancelButton,confirmButton;
	/** 分页页码 */
	private int pageNum = 1;
	/** 删除成功，待刷新后提示 */
	private boolean deleteSucceeded = false;
	/** 收藏的品牌列表 */
	private List<CollectBrandBean> brandCollectList;
	/** 收藏 */
	private List<UserCollectBean> collectList;
	/** 收藏的商品列表 */
	private List<UserCollectBean> collectItems;
	/** 收藏的品牌 */
	private List<CollectBrandBean> brandItems;
	
	private boolean editMode = false;

	/** 要取消收藏的商品id */
	private String delGoodsId;

	/** 要取消收藏的品牌id */
	private String delBrandId;

	/** Item点击事件(跳转到详情页面) */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Navigation only happens when the tapped row contains the goods-name view, so a row
			// without it is ignored even though its bean is still fetched from the adapter.
			TextView goodsName = (TextView) view.findViewById(R.id.tv_user_collect_goods_name);
			UserCollectBean ucb = (UserCollectBean) parent.getAdapter().getItem(position);
			if (null != goodsName) {
				Intent intent = new Intent(getApplicationContext(), GoodsDetailsAct.class);
				intent.putExtra("product_id", ucb.getProduct_id());
				startActivity(intent);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_activity);
		initView();

		// These lists must exist before any response arrives, because the list handlers in
		// response call clear and addAll on collectItems without a null check.
		collectItems = new ArrayList<UserCollectBean>();
		brandItems = new ArrayList<CollectBrandBean>();

		listView = (ListView) findViewById(R.id.lv_collect_goods_list);
		initFooterView();
		// initFooterView may leave the footer or its text null, so each use is guarded; the footer
		// stays invisible until a paging response decides its state.
		if (null != footerView) {
			footerView.setVisibility(View.INVISIBLE);
		}

		if (null != footerText) {
			footerText.setText("");
		}

		listView.setOnScrollListener(scrollListener);

		/** 设置点击事件 */
		listView.setOnItemClickListener(itemClickListener);

		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view_collect);
		initRefreshView();

		// This adapter is only a placeholder: each successful first-page response replaces it with
		// a new CollectGoodsAdapter.
		adapter = new CollectGoodsAdapter(this);
		listView.setAdapter(adapter);

	}

	@Override
	protected void loadMore() {
		// The page number is advanced before the request, and loadCollects resets it to 1, so the
		// first loadMore after a reload asks for page 2, the next for page 3.
		pageNum++;
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("member_id", getUserInfo().getMember_id());
		requestParams.put("pageNum", String.valueOf(pageNum));
		// The same string is recorded in requestTags and sent as the request tag; it comes back as
		// result.code, which response uses to pick the "more" branch.
		requestTags.add("get_collect_list_more");
		MemberApi2.findAllCollects(requestParams, "get_collect_list_more");
	}
	
	/**
	 * 弹出删除提示框
	 */
	public void showCancelTip(String productId) {
		// The id is kept until the user answers the dialog; the confirm button passes delGoodsId
		// to deleteCollect, or delBrandId when the brand tip was the last one opened.
		showPopup(cancelTipView.getId());
		delGoodsId = productId;
		delBrandId = null;
	}
	
	/**
	 * Only delBrandId is set here and delGoodsId keeps its old value; the confirm handler and
	 * deleteCollect both check delBrandId first, so a brand delete still wins.
	 */
	public void showBrandCancelTip(String brandId){
		showPopup(cancelTipView.getId());
		delBrandId = brandId;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Login is required, and the list reloads from page 1 on every resume, so coming back from
		// a detail screen shows fresh data.
		setCheckLogin(true);
		/** 访问服务器数据 */
		loadCollects();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		backButton = (ImageButton)this.findViewById(R.id.ib_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_head_title);
		titleView.setText("我的收藏");
		zeroLayout = (LinearLayout) findViewById(R.id.ll_collect_zero);
		zeroLayout.setVisibility(View.GONE);
		emptyTextView = (TextView) findViewById(R.id.tv_collect_empty);
		// The tip view is inflated without a parent and handed to addPopupView; only then are its
		// title and buttons looked up through the activity's findViewById.
		cancelTipView = View.inflate(this, R.layout.goods_browsing_history_cancel_tip, null);
		addPopupView(cancelTipView);
		cancelTipTextView = (TextView) findViewById(R.id.tv_title);
		cancelTipTextView.setText("您确定要取消该商品的收藏吗？");
		cancelButton = (Button) findViewById(R.id.bt_cancel_order);
		cancelButton.setText("暂不取消");
		cancelButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.bt_confirm);
		confirmButton.setOnClickListener(this);		
	}

	@Override
	public void response(ApiResult result) {
		// Loading is hidden for every response, whatever its code, including failed ones.
		hideLoading();
		/** 收藏数据请求 */
		if ("get_collect_list".equals(result.code) && "1".equals(result.message)) {
			// A first-page result rebuilds the adapter and replaces collectItems, so pages added
			// by loadMore are dropped on every reload.
			listView = (ListView) findViewById(R.id.lv_collect_goods_list);
			adapter = new CollectGoodsAdapter(this);
			listView.setAdapter(adapter);

			collectList = (List<UserCollectBean>) result.data;
			
			if (null != collectList && collectList.size() > 0) {
				zeroLayout.setVisibility(View.GONE);
				collectItems.clear();
				collectItems.addAll(collectList);
				((CollectGoodsAdapter) adapter).setGoods(collectItems);
				adapter.notifyDataSetChanged();
			} else {
				// A null or empty result only shows the empty layout; the adapter created just
				// above is not given any goods.
				zeroLayout.setVisibility(View.VISIBLE);
				emptyTextView.setText("您还没有收藏任何商品");
			}

			// The flag set by a successful delete is used up here, so the toast shows once, after
			// the reloaded list has been handled.
			if (deleteSucceeded) {
				showToast("已取消收藏", true);
				deleteSucceeded = false;
			}
		}

		/** 商品更多 */
		if ("get_collect_list_more".equals(result.code)) {
			if ("1".equals(result.message)) {
				List<UserCollectBean> tempCollectItems = (List<UserCollectBean>) result.data;
				if (null != tempCollectItems && tempCollectItems.size() > 0) {
					collectItems.addAll(tempCollectItems);
					((CollectGoodsAdapter) adapter).setGoods(collectItems);
					adapter.notifyDataSetChanged();
				} else {
					// Either an empty page or a non-"1" message ends paging by setting noMoreData.
					noMoreData = true;
				}
			} else {
				noMoreData = true;
			}

			// Once paging has ended, the footer stays visible with its text and spinner hidden;
			// otherwise it is made invisible with its spinner ready for the next load.
			if (noMoreData) {
				if (null != footerView) {
					footerText.setVisibility(View.GONE);
					footerView.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.GONE);
				}
			} else {
				if (null != footerView) {
					footerText.setText("");
					footerView.setVisibility(View.INVISIBLE);
					footerProgress.setVisibility(View.VISIBLE);
				}
			}

		}

		/** 删除请求 */
		if ("delete_collect_list".equals(result.code)) {
			if ("1".equals(result.message)) {
				// The reload is requested before the flag is set; the flag is only read in the
				// next successful get_collect_list handling, which then shows the toast.
				loadCollects();
				deleteSucceeded = true;
			} else {
				// A failed delete leaves the list as it is and shows the server's text.
				showToast(result.getText(), false);
			}
		}
	}

	@Override
	protected void initRefreshView() {
		// Both pull listeners only end their own animation; neither one requests any data.
		refreshView.resetFooter();
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				view.finishLoadMore();
			}
		});
		refreshView.resetHeader();
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				refreshView.stopRefreshing();
			}
		});
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.bt_cancel_order:
			dismissPopup();
			break;

		case R.id.bt_confirm:
			dismissPopup();
			// A non-null brand id takes priority over the goods id, matching the key choice in
			// deleteCollect.
			deleteCollect(null != delBrandId ? delBrandId : delGoodsId);
			// When editMode is true, the adapter's selectAll runs right after the delete request
			// is sent.
			if(editMode){
				((CollectGoodsAdapter)adapter).selectAll();	
			}
			break;

		case R.id.ib_back:
			this.finish();
			break;

		default:
			break;
		}	
	}

	/**
	 * 获取收藏列表数据
	 */
	private void loadCollects() {
		// A full reload starts paging over: page 1 is requested and noMoreData is cleared so that
		// loadMore can run again.
		pageNum = 1;
		noMoreData = false;
		showLoading();
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("member_id", getUserInfo().getMember_id());
		requestParams.put("pageNum", String.valueOf(pageNum));
		requestTags.add("get_collect_list");
		MemberApi2.findAllCollects(requestParams, "get_collect_list");
	}

	/**
	 * 删除收藏
	 */
	private void deleteCollect(String goodsId) {
		showLoading();
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("member_id", getUserInfo().getMember_id());
		// The key follows delBrandId, so a brand id is sent as brand_id and a goods id as
		// product_id; e.g. delBrandId "b7" sends brand_id=b7.
		requestParams.put(null != delBrandId ? "brand_id" : "product_id", goodsId);
		requestTags.add("delete_collect_list");
		// The callback is registered on MemberApi2 even though the removal request itself goes
		// through GoodsApi.
		MemberApi2.setCallback(this);
		GoodsApi.removeCollect(requestParams, "delete_collect_list");
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {

	}

}
