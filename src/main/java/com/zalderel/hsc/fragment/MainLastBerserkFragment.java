/*
 * Shows a paged list of recent hot goods. A refresh and a load-more both send one request under
 * the same tag, "get_last_berserk_list", so response tells them apart only by pageNum. On page 1
 * it clears berserkList before appending; on later pages it appends, and a failed or empty page
 * sets noMore, which swaps the content layout for the empty layout. berserkList is handed to
 * adapter2 once and then changed in place.
 */
package com.zalderel.hsc.fragment;

import app.api.BerserkApi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.adapter.BrandListAdapter2;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.BrandGoodsBean;
import com.zalderel.hsc.widget.PullToRefreshView;
import com.zalderel.hsc.widget.ListRefreshHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 近期大爆发
 */
public class MainLastBerserkFragment extends MainBaseFragment {

    /**
     * Set to 1 by refreshData and raised by loadMoreData before each request.
     */
    private int pageNum = 1;
    private List<BrandGoodsBean> berserkList = new ArrayList<BrandGoodsBean>();
    /**
     * Replaced when results.data is non-null and emptied when it is null, so it holds the latest page.
     */
    private List<BrandGoodsBean> tempList = new ArrayList<BrandGoodsBean>();
    /**
     * This fragment assigns and notifies only this adapter, not the inherited adapter field.
     */
    private BrandListAdapter2 adapter2 = null;

    public MainLastBerserkFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.main_berser_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setLoadingEnabled(true);
        listView = (ListView) view.findViewById(R.id.elv_berser_listview);
        listView.setOnScrollListener(scrollListener); // 上拉加载更多

        adapter2 = new BrandListAdapter2(getActivity(), berserkList);
        listView.setAdapter(adapter2);
        refreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view_berser);
        initPullRefresh();

        showLoading(); // 显示加载中

        emptyLayout.setVisibility(View.GONE); // 不显示空布局界面
        contentLayout.setVisibility(View.VISIBLE); // 显示内容布局

        clearPending();
        refreshData();
    }

    @Override
    public void response(ApiResult results) {
        // 网络请求结果回调
        hideLoading();
        if ("get_last_berserk_list".equals(results.code)) {
            // 刷新、加载更多 近期爆发 请求结果回调
            if ("1".equals(results.message)) {
                // 获取大爆发商品数据成功
                if (results.data != null) {
                    // The unchecked cast replaces the tempList reference with the result's own
                    // list object.
                    tempList = (List<BrandGoodsBean>) results.data;
                } else {
                    tempList.clear();
                }

                if (tempList != null && tempList.size() > 0) {
                    // Because both paths share one tag, pageNum at response time decides between
                    // replace and append: after a refresh (page 1) the list is cleared first, and
                    // after one load-more (page 2) rows are appended.
                    if (pageNum == 1) {
                        berserkList.clear();
                    }
                    berserkList.addAll(tempList);
                    adapter2.notifyDataSetChanged();

                } else {
                    noMore = true;
                }
            } else {
                // 已经加载完成，没有数据
                noMore = true;
            }

            // noMore swaps the footer's content layout out for its empty layout.
            if (noMore) {
                if (emptyLayout != null) {
                    emptyText.setText("");
                    emptyLayout.setVisibility(View.VISIBLE); // 显示空布局界面
                    contentLayout.setVisibility(View.GONE); // 不显示内容布局
                }
            } else {
                if (emptyLayout != null) {
                    emptyText.setText("");
                    emptyLayout.setVisibility(View.INVISIBLE); // 不显示空布局界面
                    contentLayout.setVisibility(View.VISIBLE); // 显示内容布局
                }
            }

            if(refreshView != null){
                refreshView.stopRefreshing();
            }
        }
    }

    @Override
    protected void refreshData() {
        // 下拉刷新
        noMore = false;
        // Both fields are reset before loadBerserkList reads pageNum for the request.
        pageNum = 1;
        loadBerserkList();
    }

    @Override
    protected void loadMoreData() {
        // Raised before the request, so the page-1 response must already have arrived for pages to
        // stay in order.
        pageNum++;
        loadBerserkList();
    }

    /**
     * 获取大爆发数据
     */
    private void loadBerserkList() {
        // Cleared on every request, load-mores included, so each reply decides noMore afresh.
        noMore = false;
        Map<String, String> map = new HashMap<>();
        map.put("PageNum", String.valueOf(pageNum));
        pendingTags.add("get_last_berserk_list");
        new BerserkApi(this).fetchBerserk(map,"get_last_berserk_list");
    }

    @Override
    protected void initPullRefresh() {
        refreshView.resetFooter();
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // 上拉加载更多
                view.finishLoadMore();
            }
        });

        refreshView.resetHeader();
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // 下拉刷新
                pageNum = 1; // 防止页码被“++”
                refreshData(); // 刷新 mode 的 data
            }
        });
    }

    @Override
    public void setupRetry() {
        setRetryListener(new ListRefreshHelper.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry is delegated to the inherited retryLoad with this fragment's list.
                retryLoad(listView);
            }
        });
    }

}
