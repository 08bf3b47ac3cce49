/*
 * Shows a paged list of handmade goods. refreshData and loadMoreData set pageNum and call
 * loadGoodsList, which clears noMore and sends one request tagged "pure_handmade_list". response
 * handles only that tag: page 1 clears goodsList before appending, later pages append, and a
 * failed or empty page sets noMore and shows the empty layout. goodsList is passed to
 * handmadeAdapter once and then changed in place.
 */
package com.zalderel.hsc.fragment;

import app.api.EverydayApi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.adapter.PureHandmadeAdapter;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.HomeGoodsBean;
import com.zalderel.hsc.widget.PullToRefreshView;
import com.zalderel.hsc.widget.ListRefreshHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 纯手工
 */
public class MainPurehandmadeFragment extends MainBaseFragment {

    /**
     * Set to 1 by refreshData and raised by loadMoreData before each request.
     */
    private int pageNum = 1;
    private List<HomeGoodsBean> goodsList = new ArrayList<HomeGoodsBean>();
    /**
     * Notified after each append; the inherited adapter field is not used here.
     */
    private PureHandmadeAdapter handmadeAdapter;

    public MainPurehandmadeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.main_pure_handmade_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadingEnabled(true);

        refreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view_pure_handmade);
        listView = (ListView) view.findViewById(R.id.lv_sample_pure_handmade);
        listView.setOnScrollListener(scrollListener);
        handmadeAdapter = new PureHandmadeAdapter(getActivity(), goodsList);
        listView.setAdapter(handmadeAdapter);
        // 设置上拉下拉动能
        initPullRefresh();
        showLoading(); // 显示加载中

        // Content is shown and the empty layout removed until a response decides otherwise.
        emptyLayout.setVisibility(View.GONE); // 不显示空布局界面
        contentLayout.setVisibility(View.VISIBLE); // 显示内容布局

        clearPending();
        // 请求数据
        refreshData();
    }

    @Override
    public void response(ApiResult results) {

        hideLoading();
        List<HomeGoodsBean> list;
        // 纯手工
        if ("pure_handmade_list".equals(results.getCode())) {
            if ("1".equals(results.getMessage())) {
                // 有数据
                list = (List<HomeGoodsBean>) results.getData();
                if (list != null && list.size() > 0) {
                    // Refresh and load-more share one tag, so pageNum decides: 1 clears and
                    // replaces the rows, and 2 or more appends.
                    if (pageNum == 1) {
                        goodsList.clear();
                    }
                    // 有数据时
                    goodsList.addAll(list);
                    handmadeAdapter.notifyDataSetChanged();
                } else {
                    // 已经加载完成，没有数据
                    noMore = true;
                }
            } else {
                // 已经加载完成，没有数据
                noMore = true;
            }
            // When noMore is set, the empty layout replaces the content layout; otherwise
            // emptyLayout becomes INVISIBLE.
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
            // 停止刷新
            if(refreshView != null){
                refreshView.stopRefreshing();
            }
        }
    }

    @Override
    protected void refreshData() {
        // noMore is not reset here; loadGoodsList resets it for every request.
        pageNum = 1;
        loadGoodsList();
    }

    @Override
    protected void loadMoreData() {
        // Raised before loadGoodsList reads it, so from page 1 this requests page 2.
        pageNum++;
        loadGoodsList();
    }

    private void loadGoodsList() {
        noMore = false;
        Map<String, String> mParams = new LinkedHashMap<String, String>();
        // Sent under the key "PageNum", built by string concatenation.
        mParams.put("PageNum", "" + pageNum);
        pendingTags.add("pure_handmade_list");
        new EverydayApi(this).fetchEveryDay(mParams,"pure_handmade_list");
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

    @Override
    protected void initPullRefresh() {
        refreshView.resetFooter();
        // The footer callback only ends the footer's loading state and sends no request.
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
}
