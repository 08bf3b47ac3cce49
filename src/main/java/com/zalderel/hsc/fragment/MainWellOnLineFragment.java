/*
 * Lists brands page by page in a pull-to-refresh list. onViewCreated wires the list, footer and
 * adapter, then refreshData requests page 1. Scrolling to the end calls loadMoreData, and pulling
 * the header calls refreshData again. loadWellList tags each request as first page or later page,
 * and response accepts only those two codes: it replaces the rows on page 1 and appends them on
 * later pages. An empty or failed page sets noMore, which stops paging and swaps the footer's
 * loading row for the end text until the next refresh.
 */
package com.zalderel.hsc.fragment;

import app.api.BrandRequest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.adapter.WellOnlineAdapter;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.BrandBean;
import com.zalderel.hsc.bean.BrandGoodsBean;
import com.zalderel.hsc.widget.ListRefreshHelper;
import com.zalderel.hsc.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 即将上线: the brands whose sale has not started yet, page by page.
 */
public class MainWellOnLineFragment extends MainBaseFragment {

	/**
	 * Page of the latest request. refreshData resets it to 1 and loadMoreData increments it before
	 * sending, so response reads it to decide between replacing and appending.
	 */
	private int pageNum = 1;
	private List<BrandGoodsBean> brands = new ArrayList<BrandGoodsBean>();
	private WellOnlineAdapter wellAdapter;

	public MainWellOnLineFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.main_well_online_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setLoadingEnabled(true);
		listView = (ListView) view.findViewById(R.id.lv_well_online);
		listView.setOnScrollListener(scrollListener); // 上拉加载更多
		// Runs before setAdapter because on older Android versions addFooterView after setAdapter
		// throws.
		initLoading();
		wellAdapter = new WellOnlineAdapter(getActivity(), brands);
		listView.setAdapter(wellAdapter);
		refreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view_well);
		initPullRefresh();
		showLoading();
		// Cancels requests left from an earlier view of this fragment before page 1 starts, so
		// their responses do not land in the new list.
		clearPending();
		refreshData();
	}

	@Override
	public void response(ApiResult results) {
		hideLoading();
		if ("get_brand_well_list".equals(results.code) || "get_brand_well_list_more".equals(results.code)) {
			// The payload counts only when message is "1"; any other message is handled like an
			// empty page.
			BrandBean bean = "1".equals(results.message) ? (BrandBean) results.data : null;
			if (bean != null && bean.getSalegoods() != null && bean.getSalegoods().size() > 0) {
				// On page 1 the old rows are cleared only once new ones have arrived, so a
				// pull-to-refresh keeps the list on screen until then.
				if (pageNum == 1) {
					brands.clear();
				}
				brands.addAll(bean.getSalegoods());
				wellAdapter.notifyDataSetChanged();
			} else {
				// Also reached when page 1 fails: the old rows stay shown and paging stops until
				// refreshData resets noMore.
				noMore = true;
			}
			// The list's footer: the loading row while pages may follow, the end text after.
			emptyText.setText(brands.isEmpty() ? "暂无即将上线的品牌" : "");
			emptyLayout.setVisibility(noMore ? View.VISIBLE : View.GONE);
			contentLayout.setVisibility(noMore ? View.GONE : View.VISIBLE);
			// Ends the header pull in every case, whether the page succeeded or not.
			refreshView.stopRefreshing();
		}
	}

	@Override
	protected void refreshData() {
		noMore = false;
		pageNum = 1;
		loadWellList();
	}

	@Override
	protected void loadMoreData() {
		// Increments before sending and is not rolled back on failure; noMore then blocks further
		// loads until refreshData resets both values.
		pageNum++;
		loadWellList();
	}

	private void loadWellList() {
		// For example, pageNum 1 gives get_brand_well_list and pageNum 3 gives
		// get_brand_well_list_more, the same two strings response checks.
		String tag = pageNum == 1 ? "get_brand_well_list" : "get_brand_well_list_more";
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNum", String.valueOf(pageNum));
		// Recorded for clearPending; nothing here removes a tag when its request finishes, so the
		// list grows with each request until clearPending empties it.
		pendingTags.add(tag);
		new BrandRequest(this).fetchWellList(map, tag);
	}

	@Override
	protected void initPullRefresh() {
		refreshView.resetFooter();
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The pull view's footer only ends its gesture; paging comes from scrollListener
				// instead.
				view.finishLoadMore();
			}
		});
		refreshView.resetHeader();
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				refreshData();
			}
		});
	}

	@Override
	public void setupRetry() {
		setRetryListener(new ListRefreshHelper.OnRetryListener() {
			@Override
			public void onRetry() {
				retryLoad(listView);
			}
		});
	}
}
