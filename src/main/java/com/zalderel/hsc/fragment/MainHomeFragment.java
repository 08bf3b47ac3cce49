/*
 * Shows the home screen: a banner above an expandable list of grouped goods, paged by pageNum.
 * When the view is created, a result already placed in the hosting activity's intent under
 * "TAG_GETMAIN" is replayed and only the banners are requested; with no such result, refreshData
 * requests banners and page 1. response handles three tags: the banner result picks showContent or
 * showEmpty, "TAG_GETMAIN" installs a new adapter built from the page, and "TAG_GETMAIN_MORE"
 * appends through addGoods or sets noMore. Group clicks are consumed so that groups stay expanded.
 */
package com.zalderel.hsc.fragment;

import app.api.MainPageApi;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.adapter.HomeExpandableAdapter;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.widget.PullToRefreshView;
import com.zalderel.hsc.widget.ListRefreshHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainHomeFragment extends MainBaseFragment implements ExpandableListView.OnGroupClickListener {
    /**
     * Replaced by a new instance for every non-empty first page rather than refilled; load-more
     * pages are added to whichever instance is current.
     */
    private HomeExpandableAdapter homeAdapter;

    public MainHomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    /**
     * Only loadMoreMainGoods raises it, and refreshData sets it back to 1.
     */
    private int pageNum = 1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadingEnabled(true);
        clearPending();
        refreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view_home_pro_goods);
        // listView is an inherited field, so each ExpandableListView-specific call on it uses a
        // cast.
        listView = (ExpandableListView) view.findViewById(R.id.ev_list);
        listView.setOnScrollListener(scrollListener); // 上拉加载更多
        ((ExpandableListView) listView).setOnGroupClickListener(this); // 拦截一级标题点击
        initLoading();
        // 防止第一次进入时，按顺序调用response()出现异常
        homeAdapter = new HomeExpandableAdapter(getActivity(), new ArrayList<>());
        ((ExpandableListView) listView).setAdapter(homeAdapter);

        // 默认展开所有分组
         for (int i = 0; i < homeAdapter.getGroupCount(); i++) {
            ((ExpandableListView) listView).expandGroup(i);
         }

        // The loader is shown and the empty layout hidden with INVISIBLE before any data arrives.
        showLoading();
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.INVISIBLE); // 不显示空布局界面
        }
        if (emptyText != null) {
            emptyText.setText("");
        }
        // 设置上拉下拉动能
        initPullRefresh();

        if (getActivity().getIntent() != null) {
            // The extra is read as a whole ApiResult, so it goes through the same tag dispatch as
            // a network result.
            ApiResult results = (ApiResult) getActivity().getIntent().getSerializableExtra("TAG_GETMAIN");
            if (results != null) {
                // 加载banner
                loadBanners();
                // Handled synchronously here, and only by the branch whose tag matches the
                // result's code.
                response(results);
                // The extra is removed after use, so when the view is created again it falls
                // through to refreshData instead of replaying stale data.
                getActivity().getIntent().removeExtra("TAG_GETMAIN");
            } else {
                refreshData();
            }
        } else {
            refreshData();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept in the inherited activity field when the fragment is attached.
        this.activity = activity;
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

    /**
     * 停止刷新
     */
    private void hideRefreshing() {
        if (refreshView != null) {
            refreshView.stopRefreshing();
        }
    }

    @Override
    public void response(ApiResult results) {
        hideLoading(); // 隐藏加载动画
        if ("bannerfindAll".equals(results.getCode())) {
            // On a refresh, the banner result stops the pull-down spinner; the "TAG_GETMAIN"
            // branch does not call hideRefreshing.
            hideRefreshing();
            if ("1".equals(results.getMessage())) {
                List bannerList = (List) results.getData();
                if (bannerList != null && bannerList.size() > 0) {
                    showContent();
                    showBanners(bannerList);
                } else {
                    showEmpty();
                }
            } else {
                showEmpty();
            }
        } else if ("TAG_GETMAIN".equals(results.getCode())) {
            if ("1".equals(results.getMessage())) {
                List homeList = (List) results.getData();
                if (homeList != null && homeList.size() > 0) {
                    // A new adapter is built for each non-empty first page and then every group is
                    // expanded; a failed or empty page keeps the current adapter.
                    homeAdapter = new HomeExpandableAdapter(getActivity(), homeList);
                    ((ExpandableListView) listView).setAdapter(homeAdapter);
                    // 默认展开所有分组
                    for (int i = 0; i < homeAdapter.getGroupCount(); i++) {
                        ((ExpandableListView) listView).expandGroup(i);
                    }
                }
            }
        } else if ("TAG_GETMAIN_MORE".equals(results.getCode())) {
            if ("1".equals(results.getMessage())) {
                // 是否有数据加载时
                List homeList = (List) results.getData();
                // A null homeAdapter is also treated as having no more data.
                if (homeList != null && homeList.size() > 0 && homeAdapter != null ) {
                    homeAdapter.addGoods(homeList);
                } else {
                    // 已经加载完成，没有数据
                    noMore = true;
                }
            } else {
                // 已经加载完成，没有数据
                noMore = true;
            }
            // When noMore is set, both the empty and content layouts are set GONE; otherwise
            // content is shown and empty made INVISIBLE.
            if (noMore) {
                if (emptyLayout != null) {
                    emptyText.setText("");
                    emptyLayout.setVisibility(View.GONE); // 不显示空布局界面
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


    public void loadBanners() {
        // 请求banner
        Map<String, String> mParams = new LinkedHashMap<String, String>();
        mParams.put("flag", "1");
        pendingTags.add("bannerfindAll");
        new MainPageApi(this).fetchBanners(mParams,"bannerfindAll");
    }

    public void loadMainGoods() {

        // 请求首页data
        Map<String, String> mParams = new LinkedHashMap<String, String>();
        // The page number is built by string concatenation; refreshData has already reset it to 1.
        mParams.put("PageNum",""+pageNum); // 请求的页数
        pendingTags.add("TAG_GETMAIN");
        new MainPageApi(this).fetchNewestOnline(mParams,"TAG_GETMAIN");
    }

    public void loadMoreMainGoods() {
        // 加载更多 主页 data
        Map<String, String> mParams = new LinkedHashMap<String, String>();
        // Pre-increment raises pageNum before it is read, so from 1 this sends "2" and leaves
        // pageNum at 2.
        mParams.put("PageNum", "" + ++pageNum); // 请求的页数
        pendingTags.add("TAG_GETMAIN_MORE");
        new MainPageApi(this).fetchNewestOnline(mParams, "TAG_GETMAIN_MORE");
    }

    @Override
    protected void refreshData() {
        pageNum = 1; // 初始化
        // Resetting noMore lets load-more run again after the last page has been reached.
        noMore = false;
        loadBanners();
        loadMainGoods();
    }

    @Override
    protected void loadMoreData() {
        loadMoreMainGoods();
    }

    @Override
    protected void initPullRefresh() {
        refreshView.resetFooter();
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // 加载更多
                view.finishLoadMore();
            }
        });

        refreshView.resetHeader();
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // 下拉刷新
                refreshData();
            }
        });
    }

    /**
     * 一级标题点击后不做收缩
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so the list neither collapses nor expands the group.
        return true;
    }
}
