/*
 * Shows a banner and a paged duty-free product list, which are fed by two separate requests.
 * refreshData resets pageNum and noMore, then sends both the banner request and the page-1 list
 * request; loadMoreData raises pageNum and sends a list request under a different tag. response
 * tells them apart by tag: page-1 results replace dutyFreeList, "more" results append or set
 * noMore and swap the layouts, and the banner result picks showContent or showEmpty. Each tag is
 * added to pendingTags before its request is sent.
 */
package com.zalderel.hsc.fragment;

import app.api.DutyFreeApi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.adapter.DutyFreeAdapter;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.DutyFreeBean;
import com.zalderel.hsc.bean.DutyFreeListBean;
import com.zalderel.hsc.widget.PullToRefreshView;
import com.zalderel.hsc.widget.ListRefreshHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 韩国免税 banner 及下面列表 fragment
 */
public class KoreaFreeFragment extends MainBaseFragment {

    /**
     * Reset to 1 by refreshData and raised by loadMoreData before each list request; it is sent
     * under the key "PageNum".
     */
    private int pageNum = 1;
    /**
     * Mutated in place, never reassigned, because the adapter keeps this list reference.
     */
    private List<DutyFreeListBean> dutyFreeList = new ArrayList<DutyFreeListBean>();

    public KoreaFreeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.home_korea_free, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadingEnabled(true);
        // 初始化
        refreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view);
        listView = (ListView) view.findViewById(R.id.lv_korea_free);
        listView.setOnScrollListener(scrollListener); // 上拉加载更多滚动
        // initLoading runs before showLoading and before emptyLayout and contentLayout are used
        // below.
        initLoading();
        // 防止第一次进入时，按顺序调用response()出现异常
        adapter = new DutyFreeAdapter(getActivity(), dutyFreeList);
        listView.setAdapter(adapter);

        // 初始化下拉刷新功能
        initPullRefresh();
        showLoading(); // 显示加载中


        emptyLayout.setVisibility(View.GONE); // 不显示空布局界面
        contentLayout.setVisibility(View.VISIBLE); // 显示内容布局


        // Empties pendingTags before refreshData adds the banner and list tags.
        clearPending();
        refreshData(); // 加载数据


    }

    @Override
    public void response(ApiResult results) {
        hideLoading();
        if ("get_korea_duty_free".equals(results.code)) {
            // 首次进入时，或
            // 下拉刷新时
            if (results.message.equals("1")) {
                // 有数据时
                DutyFreeBean duty = (DutyFreeBean) results.data;
                // Only a non-empty page replaces the rows; a failed, null or empty page-1 result
                // leaves the earlier rows on screen.
                if (duty != null && duty.getProList() != null && duty.getProList().size() > 0) {
                    // 显示数据
                    dutyFreeList.clear();
                    dutyFreeList.addAll(duty.getProList());
                    adapter.notifyDataSetChanged();
                }
            }

            // 下拉刷新完成后，隐藏
            if (refreshView != null) {
                refreshView.stopRefreshing();
            }

        } else if ("get_duty_free_more".equals(results.code)) {
            // 加载更多时
            if (results.message.equals("1")) {
                // 是否有数据加载时
                DutyFreeBean duty = (DutyFreeBean) results.data;
                // A message other than "1", a null bean, or an empty proList each set noMore.
                if (duty != null  ) {
                    if(duty.getProList().size() > 0){
                        // 有数据时
                        dutyFreeList.addAll(duty.getProList());
                        adapter.notifyDataSetChanged();
                    } else {
                        // 已经加载完成，没有数据
                        noMore = true;
                    }
                } else {
                    // 已经加载完成，没有数据
                    noMore = true;
                }
            } else {
                // 已经加载完成，没有数据
                noMore = true;
            }
            // When noMore is set, the empty layout replaces the content layout; otherwise
            // emptyLayout becomes INVISIBLE, keeping its space, unlike the GONE used in
            // onViewCreated.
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

        } else if ("get_korea_banner_free".equals(results.getCode())) {
            // 加载banner 成功
            if ("1".equals(results.getMessage())) {
                // The banner result decides showContent or showEmpty for the list footer. An
                // empty banner list shows the empty view whatever the list holds.
                List bannerList = (List) results.getData();
                if (bannerList != null && bannerList.size() > 0) {
                    // 显示内容界面
                    showContent();
                    showBanners(bannerList);
                } else {
                    // 显示空界面
                    showEmpty();
                }
            } else {
                // 显示空界面
                showEmpty();
            }
        }
    }

    @Override
    protected void refreshData() {
        // Both resets happen before any request is sent, so page-1 responses and later load-mores
        // count from 1.
        pageNum = 1; // 防止页码一直叠加
        noMore = false; // 防止最后一页时，下拉刷新无效
        loadBannerList(); // 加载banner
        // 加载列表
        loadDutyFreeList("get_korea_duty_free");
    }

    @Override
    protected void loadMoreData() {
        // Raised before sending, so the first load-more after a refresh requests page 2.
        pageNum++;
        loadDutyFreeList("get_duty_free_more");
    }


    public void loadBannerList(){
        Map<String, String> params = new LinkedHashMap<>();
        params.put("flag","3"); // 需要加载韩国免税的banner
        pendingTags.add("get_korea_banner_free");
        new DutyFreeApi(this).fetchBanners(params,"get_korea_banner_free");
    }


    private void loadDutyFreeList(String tag){
        Map<String, String> map = new LinkedHashMap<>();
        // The key is "PageNum" with a capital P, the same key the other list fragments send.
        map.put("PageNum", String.valueOf(pageNum));
        pendingTags.add(tag);
        new DutyFreeApi(this).fetchDutyFreeShop(map, tag);
    }

    @Override
    protected void initPullRefresh() {
        refreshView.resetFooter();
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(final PullToRefreshView view) {
                // 上拉加载更多
                view.resetFooter();
                view.finishLoadMore();
            }
        });

        refreshView.resetHeader();
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(final PullToRefreshView view) {
                // 下拉刷新
                refreshData();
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
