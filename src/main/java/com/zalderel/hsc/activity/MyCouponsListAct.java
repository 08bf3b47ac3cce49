/*
 * Lists the signed-in member's coupons. Page 1 is loaded on create under the "my_coupons" code,
 * and later pages under "my_coupons_more" through loadMore, which overrides a base-class hook and
 * shares listView, adapter and the footer fields with BaseAct. A first-page reply replaces the
 * list and a later-page reply appends to it. An empty or failed first page shows the empty view,
 * while a failed later page sets noMoreData, after which the footer shows an end message. The pull
 * gestures in both directions only stop their own animations and fetch nothing.
 */
package com.zalderel.hsc.activity;

import app.api.CouponApi;

import app.common.DisplayUtil;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.adapter.CouponAdapter;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.bean.CouponBean;
import com.zalderel.hsc.widget.PullToRefreshView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的优惠卷界面
 */
public class MyCouponsListAct extends BaseAct implements View.OnClickListener{
	private ImageButton backButton;
	/**
	 * The page number sent to the server. loadCoupons resets it to 1 and loadMore increments it
	 * before each request, so the first loadMore asks for page 2.
	 */
	private int pageNum = 1;
	private TextView titleView;
	private LinearLayout emptyView;
	/**
	 * Handed to the adapter through setCoupons. A first-page reply replaces its contents and later
	 * pages append to it.
	 */
	List<CouponBean> coupons = new ArrayList<CouponBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_discount);
		adapter = new CouponAdapter(this);
		listView = (ListView) findViewById(R.id.lv_discount);
		// The footer starts hidden and empty until a later-page reply decides what it shows.
		initFooterView();
		if(footerView!=null){
			footerView.setVisibility(View.INVISIBLE);
		}
		if(footerText!=null){
			footerText.setText("");
		}
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(adapter);
		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		backButton = (ImageButton) findViewById(R.id.ib_back);
		titleView=(TextView) findViewById(R.id.tv_head_title);
		titleView.setText("我的优惠劵");
		emptyView=(LinearLayout) findViewById(R.id.ll_empty);
		backButton.setOnClickListener(this);
		setHeaderVisible(true);
		loadCoupons();
		initRefreshView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void response(ApiResult apiResult) {
		// Runs for every reply, including later-page replies that never showed the indicator.
		hideLoading();
		 if ("my_coupons".equals(apiResult.code)) {
	         
			if ("1".equals(apiResult.message)) {
				
	            List<CouponBean> couponBeans = (List<CouponBean>) apiResult.data;
	            
	            // A success with no items shows the empty view and leaves the current list
	            // unchanged.
	            if (couponBeans != null && couponBeans.size() > 0) {
	            	
	            	coupons.clear();
	            	coupons.addAll(couponBeans);
	            	((CouponAdapter) adapter).setCoupons(coupons);
	            	adapter.notifyDataSetChanged();
	            	
	            } else {
	            	
	            	emptyView.setVisibility(View.VISIBLE);
	            }
	            
	        } else {
	        	
	        	emptyView.setVisibility(View.VISIBLE);
	        }
			
	    }else if("my_coupons_more".equals(apiResult.code)){
	    	if ("1".equals(apiResult.message)) {
				
	            List<CouponBean> couponBeans = (List<CouponBean>) apiResult.data;
	            
	            if (couponBeans != null && couponBeans.size() > 0) {
	            	
	            	coupons.addAll(couponBeans);
	            	((CouponAdapter) adapter).setCoupons(coupons);
	            	adapter.notifyDataSetChanged();
	            	
	            }
	            
	        } else {
	        	
	        	// Only a status other than "1" marks the end; a successful but empty page leaves
	        	// noMoreData as it was.
	        	noMoreData = true;
	        }
	    	
	    	if (noMoreData) {
				
				// 没有更多数据了
				if (footerView != null) {
					
					// End state: the message is shown and the spinner is hidden.
					footerText.setText("今天只有这么多了");
					footerView.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.GONE);
				}
				
			} else {
				
				if (footerView != null) {
					footerText.setText("");
					footerView.setVisibility(View.INVISIBLE);
					footerProgress.setVisibility(View.VISIBLE);
				}
				
			}
	    }
	             
	    
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Every click closes the screen; the back button is the only view that registers this
		// listener.
		finish();
	}
	/**
	 * 我的优惠劵列表加载
	 */
	private void loadCoupons(){
		// Without a user, the login flow opens and this screen closes instead of loading.
		if (getUserInfo() == null) {
			DisplayUtil.goToLogin(this);
			finish();
		}
		else {
			pageNum = 1;
			showLoading();
			Map<String, String> params = new HashMap<String, String>();
			params.put("member_id", getUserInfo().getMember_id());
			
			params.put("pageNum", pageNum + "");
			requestTags.add("my_coupons");
			CouponApi.fetchCouponsList(params, "my_coupons");
		}
	}
	@Override
	protected void initRefreshView() {
		
		refreshView.resetFooter();
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The footer pull only ends its own animation; more pages come through loadMore.
				view.finishLoadMore();
			}
		});
		
		refreshView.resetHeader();
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Pulling down stops the spinner without reloading, and the list keeps its current
				// data.
				view.stopRefreshing();
			}
		});		
	}
	
	@Override
	protected void loadMore() {
		
		if (getUserInfo() == null) {
			DisplayUtil.goToLogin(this);
			finish();
		}
		else {
			// The page is incremented before the request and is not rolled back if the request
			// fails, so the next call asks for the page after it.
			pageNum ++;
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("member_id", getUserInfo().getMember_id());
			
			params.put("pageNum", pageNum + "");
			requestTags.add("my_coupons_more");
			CouponApi.fetchCouponsList(params, "my_coupons_more");
		}
	}
}
