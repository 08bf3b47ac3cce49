/*
 * Shows the member's trial orders one page at a time and lets a trial be deleted after a
 * confirmation popup. loadTestList requests the current pageNum under the tag "get_mytest_list".
 * response() then replaces orderList for page 1 or appends to it for later pages, and a successful
 * delete resets to page 1 and reloads. loadMore advances the page when no load is running, and
 * tapping a row opens MyTestOrderAct for that order.
 */
package com.zalderel.hsc.activity;

import app.api.TrialApi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.adapter.MyTestAdapter;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.MyTestBean;
import com.zalderel.hsc.widget.PullToRefreshView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的试用
 */
public class MyTestAct extends BaseAct implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageButton backButton;
    private TextView headTitle;
    private LinearLayout emptyLayout;
    /**
     * Incremented by loadMore before each request and decremented when a later page comes back
     * empty. For example, an empty page 3 puts it back to 2.
     */
    private int pageNum = 1;
    private LinearLayout zeroLayout;
    /**
     * Reused list: page 1 replaces its contents (clear, then addAll); later pages are appended.
     */
    List<MyTestBean> orderList = new ArrayList<>();

    private View cancelTipView;

    private TextView titleText;
    private TextView cancelOrderButton;
    private Button confirmButton;
    private String orderId;
    private String productId;
    private boolean pendingDelete = false;//等待删除
    
    @Override
    @SuppressLint("UseSparseArrays")
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytest_list_activity);
        // listView, refreshView, adapter, footerView, isLoading and noMoreData are inherited
        // fields that this screen assigns or reads.
        listView = (ListView) findViewById(R.id.lv_mytest_list);
        listView.setOnItemClickListener(this);
        refreshView = (PullToRefreshView)findViewById(R.id.pull_refresh_view);
        initViews();
        emptyLayout = (LinearLayout) findViewById(R.id.ll_mytest_zero);
        emptyLayout.setVisibility(View.GONE);
        adapter = new MyTestAdapter(MyTestAct.this);
        listView.setAdapter(adapter);
        setPopupEnabled(true);
        loadTestList();
        initRefreshView();
        initFooterView();

    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
        headTitle = (TextView) findViewById(R.id.tv_head_title);
        headTitle.setText("我的试用");

        // Looks up the same id as emptyLayout, so both fields refer to the same view.
        zeroLayout = (LinearLayout)findViewById(R.id.ll_mytest_zero);

        // The confirmation popup is registered here and later shown by its id from showDeleteTip.
        cancelTipView = View.inflate(this, R.layout.goods_browsing_history_cancel_tip, null);
        addPopupView(cancelTipView);

        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("您确定要删除该试用吗？");

        cancelOrderButton = (Button) findViewById(R.id.bt_cancel_order);
        cancelOrderButton.setText("暂不删除");
        cancelOrderButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);

    }
    @Override
    public void response(ApiResult response) {
        hideLoading();
        if ("get_mytest_list".equals(response.code)) {
            if("1".equals(response.message)){
                // Page data arrives as an untyped object and is cast to a list of MyTestBean.
                List<MyTestBean> list = (List<MyTestBean>)response.data;
                // The footer is hidden on every successful list reply, whatever the page contains.
                footerView.setVisibility(View.INVISIBLE);
                // An empty or null later page ends paging and keeps the items shown; an empty
                // page 1 clears them and shows the empty layout.
                if(list != null && list.size() > 0 ){
                    if(pageNum == 1){
                        orderList.clear();
                    }
                    orderList.addAll(list);
                    ((MyTestAdapter) adapter).setItems(orderList);
                    adapter.notifyDataSetChanged();
                    emptyLayout.setVisibility(View.GONE);
                }else if(pageNum > 1){
                    // Steps back to the last page that had data and sets noMoreData, so further
                    // paging can stop.
                    pageNum--;
                    noMoreData = true;
                }else{
                    orderList.clear();
                    ((MyTestAdapter) adapter).setItems(orderList);
                    adapter.notifyDataSetChanged();
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        if("get_mytest_delect".equals(response.code)){
            if("1".equals(response.message)){
                // After a successful delete, the list is fetched again from page 1.
                pageNum = 1;
                noMoreData = false;
                loadTestList();

            }else{
                // A failed delete shows the server's text and leaves the list unchanged.
                showToast(response.getText(), false);
            }
        }
    }

    /**
     * Stores the order and product ids that the confirm button later passes to deleteTest, then
     * shows the confirmation popup.
     */
    public void showDeleteTip(String orderId,String productId){
        showPopup(cancelTipView.getId());
        this.orderId = orderId;
        this.productId = productId;
    }

    @Override
    protected void initRefreshView() {
        // Both pull listeners only end the gesture and request nothing, so new pages come only
        // through loadMore.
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

                view.stopRefreshing();
            }
        });
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch(view.getId()){
            case R.id.ib_back:
                finish();
            break;
            case R.id.bt_confirm:
                // Confirm closes the popup, then deletes using the ids stored by showDeleteTip.
                dismissPopup();
                deleteTest(orderId,productId);
                if(pendingDelete){
                    ((MyTestAdapter) adapter).selectAll();
                }
                break;
            case R.id.bt_cancel_order:
                dismissPopup();
                break;
        }
    }

    @Override
    protected void loadMore() {
        // The isLoading guard keeps a second scroll event from advancing pageNum while a request
        // is still open.
        if (!isLoading) {
            pageNum++;
            loadTestList();
        }
    }

    /**
     * 加载我的试用列表
     * */

    private void loadTestList(){
        showLoading();
        Map<String,String> map = new HashMap<>();
        // The server expects the page number as a string under "PageNum", starting at 1.
        map.put("member_id",getUserInfo().getMember_id());
        map.put("PageNum",String.valueOf(pageNum));
        requestTags.add("get_mytest_list");
        TrialApi.fetchMyTrials(map, "get_mytest_list");
    }

    private void deleteTest(String orderId,String productId){
        showLoading();
        Map<String,String> map = new HashMap<>();
        map.put("member_id", getUserInfo().getMember_id());
        map.put("Order_id", orderId);
        map.put("product_id",productId);
        // This tag is matched by the "get_mytest_delect" branch of response(), which reloads from
        // page 1 on success.
        requestTags.add("get_mytest_delect");
        TrialApi.deleteMyTrial(map, "get_mytest_delect");
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A row whose view lacks the goods-name TextView does nothing. Otherwise the detail screen
        // opens with that item's order id.
        TextView textViewGoodName = (TextView)view.findViewById(R.id.tv_mytest_goods_name);
        MyTestBean orderEntity = (MyTestBean) adapterView.getAdapter().getItem(position);
        if(textViewGoodName != null ){
            Intent intent = new Intent(getApplicationContext(),MyTestOrderAct.class);
            intent.putExtra("order_id", orderEntity.getOrder_id());
            startActivity(intent);
        }
    }
}
