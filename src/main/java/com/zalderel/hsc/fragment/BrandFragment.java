/*
 * Shows one paged list of brand goods that switches between two tabs, "now" and "well". Both tabs
 * share a single backing list, page counter and adapter. Tab callbacks from the adapter set
 * selectedTabId, and refreshData and loadMoreData dispatch on it to the matching request, whose
 * string tag is also added to pendingTags. Each result returns through response, which branches on
 * that tag: first-page tags clear and refill brandGoods and pass the whole BrandBean to the
 * adapter, while "_more" tags append rows or set noMore. A first-page request resets pageNum and
 * noMore before sending, so its response sees page 1.
 */
package com.zalderel.hsc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import app.api.BrandRequest;

import com.zalderel.hsc.R;
import com.zalderel.hsc.adapter.BrandListAdapter;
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
 * @description: <br> 品牌 (既往品牌 ， 著名品牌)
 */
public class BrandFragment extends MainBaseFragment implements CompoundButton.OnCheckedChangeListener, BrandListAdapter.BrandTabListener {

    /**
     * Shared by both tabs: a first-page load sets it to 1 and each load-more raises it before
     * sending, so one refresh followed by two load-mores leaves it at 3.
     */
    private int pageNum = 1; // 当前页码
    /**
     * Handed to the adapter once at construction and then only cleared and appended in place, so
     * the adapter always reads this same list object.
     */
    private List<BrandGoodsBean> brandGoods = new ArrayList<>();
    public BrandFragment() {
    }
    /**
     * Holds a radio-button resource id, not an index; while it matches neither tab id (as with 0
     * before onViewCreated sets it), loadSelectedTab and loadMoreData send nothing.
     */
    private int selectedTabId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.brand_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadingEnabled(true);
        // listView, adapter and refreshView are inherited fields and must be assigned here before
        // initPullRefresh and refreshData use them.
        listView = (ListView) view.findViewById(R.id.lv_brand_now_list);
        selectedTabId = R.id.rb_brand_now ;
        listView.setOnScrollListener(scrollListener);
        // The adapter reports tab switches back through onNowSelected and onWellSelected, so this
        // fragment is registered as its tab listener before the first load.
        adapter = new BrandListAdapter(getActivity(),brandGoods) ;
        ((BrandListAdapter) adapter).setTabListener(this);
        listView.setAdapter(adapter);
        refreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view_now);
        initPullRefresh();
        // The first load goes to the "now" tab because selectedTabId was set to it above.
        refreshData();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reloads whichever tab selectedTabId already names; neither buttonView nor isChecked is
        // read.
        refreshData();
    }


    @Override
    public void response(ApiResult results) {
        hideLoading();

        // For the "now" first page, the spinner stops whatever the message, and rows are replaced
        // only when message is "1" and salegoods is non-null.
        if ("get_brand_now_list".equals(results.getCode())) {
            // 现品牌
            if (refreshView != null) {
                refreshView.stopRefreshing();
            }
            if ("1".equals(results.message)) {
                // 获取品牌成功
                BrandBean brand = (BrandBean) results.data;
                if (brand != null) {
                    if (brand.getSalegoods() != null) {
                        // pageNum is 1 straight after loadNowList, so this branch replaces the
                        // rows; setBrandInfo below runs whenever salegoods is non-null.
                        if (pageNum == 1) {
                            brandGoods.clear();
                            brandGoods.addAll(brand.getSalegoods());
                            adapter.notifyDataSetChanged();
                        }
                        ((BrandListAdapter) adapter).setBrandInfo(brand);
                    }
                }
            }

        } else if ("get_brand_now_list_more".equals(results.getCode())) {
            // 上拉加载更多
            BrandBean brand = (BrandBean) results.data;
            // Load-more results do not check results.message; a null bean or null salegoods sets
            // noMore, while an empty list is appended and leaves noMore unchanged.
            if (brand != null) {
                if (brand.getSalegoods() != null) {
                    brandGoods.addAll(brand.getSalegoods());
                    adapter.notifyDataSetChanged();
                } else {
                    noMore = true;
                }
            } else {
                noMore = true;
            }

        } else if ("get_brand_well_list".equals(results.code)) {
            // 著名品牌
            if ("1".equals(results.message)) {
                // 获取品牌成功
                BrandBean brand = (BrandBean) results.data;
                if (brand != null) {
                    if (brand.getSalegoods() != null) {
                        if (pageNum == 1) {
                            brandGoods.clear();
                            brandGoods.addAll(brand.getSalegoods());
                            adapter.notifyDataSetChanged();
                        }
                        ((BrandListAdapter) adapter).setBrandInfo(brand);
                    }
                }
            }
            // On the "well" tab the spinner is stopped after the rows are updated, and it is
            // stopped whatever the message.
            if (refreshView != null) {
                refreshView.stopRefreshing();
            }
        } else if ("get_brand_well_list_more".equals(results.getCode())) {
            // 著名品牌 上拉加载更多
            BrandBean brand = (BrandBean) results.data;
            if (brand != null) {
                if (brand.getSalegoods() != null) {
                    brandGoods.addAll(brand.getSalegoods());
                    adapter.notifyDataSetChanged();
                } else {
                    noMore = true;
                }
            } else {
                noMore = true;
            }
        }
    }

    /**
     * load current selected tab data
     */
    private void loadSelectedTab(){
        // Resource ids are ints, so == is enough to compare them.
        if(selectedTabId == R.id.rb_brand_now) loadNowList();
        else if(selectedTabId == R.id.rb_brand_well) loadWellList();
    }

    @Override
    protected void refreshData() {
        loadSelectedTab();
    }

    @Override
    protected void loadMoreData() {
        // Only the current tab advances; switching tabs first runs that tab's page-1 load, which
        // resets pageNum.
        if(selectedTabId == R.id.rb_brand_now) loadNowListMore();
        else if(selectedTabId == R.id.rb_brand_well) loadWellListMore();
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
        // Pull-down reloads page 1 of whichever tab is selected.
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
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
                retryLoad(listView);
            }
        });
    }

    // ---------------------api request -------------------

    /**
     * get current brands
     */
    private void loadNowList(){
        // clearPending runs before the new tag is added, so this tag is not dropped along with the
        // older ones.
        clearPending();
        pageNum = 1;
        noMore = false;
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("pageNum", String.valueOf(pageNum));
        pendingTags.add("get_brand_now_list");
        new BrandRequest(this).fetchNowList(mParams,"get_brand_now_list");
    }

    /**
     * get current brand more data
     */
    private void loadNowListMore(){
        // Increments before the params are built, so a load-more from page 1 asks for page 2;
        // noMore is not reset here.
        pageNum++ ;
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("pageNum", String.valueOf(pageNum));
        pendingTags.add("get_brand_now_list_more");
        new BrandRequest(this).fetchNowList(mParams,"get_brand_now_list_more");
    }

    /**
     * get well known brands
     */
    private void loadWellList(){
        clearPending();
        pageNum = 1;
        noMore = false;
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("pageNum", String.valueOf(pageNum));
        pendingTags.add("get_brand_well_list");
        new BrandRequest(this).fetchWellList(mParams,"get_brand_well_list");
    }

    /**
     * get more well known brands
     */
    private void loadWellListMore(){
        pageNum++ ;
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("pageNum", String.valueOf(pageNum));
        pendingTags.add("get_brand_well_list_more");
        new BrandRequest(this).fetchWellList(mParams,"get_brand_well_list_more");
    }

    @Override
    public void onNowSelected() {
        // The id must be set first so that loadSelectedTab picks loadNowList, which restarts at
        // page 1.
        selectedTabId = R.id.rb_brand_now;
        loadSelectedTab();
    }

    @Override
    public void onWellSelected() {
        selectedTabId = R.id.rb_brand_well;
        loadSelectedTab();
    }
}
