/*
 * Shows the member's orders page by page in an expandable list whose groups are all kept expanded.
 * loadOrders sends the member id and the current pageNum to OrderService.getAPPOrderList, and
 * response appends each non-empty page to orders, which the adapter reads directly. resetList goes
 * back to page 1 and is called only from onResume, when the static refreshOnResume flag is set.
 * loadMore moves pageNum forward until noMoreData is set.
 */
package com.zalderel.hsc.activity;

import app.api.OrderService;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.adapter.OrderListAdapter;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.OrderListBean;
import com.zalderel.hsc.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderListAct extends BaseAct implements View.OnClickListener, ExpandableListView.OnGroupClickListener
{

    /**
     * Static, so other pages can set it without holding this activity. onResume clears it after
     * one reset, so each time it is set causes a single reload.
     */
    public static boolean       refreshOnResume = false;

    private ImageButton         backButton;

    private TextView            titleView;

    private OrderListAdapter    groupAdapter;

    private LinearLayout        emptyLayout;

    private int                 pageNum         = 1;

    /**
     * The same list instance is handed to the adapter and is only cleared or appended in place,
     * each change followed by notifyDataSetChanged.
     */
    private List<OrderListBean> orders          = new ArrayList<OrderListBean>();

    @Override
    protected void onCreate ( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.order_list_activity );
        showBackButton( true );

        refreshView = (PullToRefreshView) findViewById( R.id.pull_refresh_view_order );

        backButton = (ImageButton) findViewById( R.id.ib_back );
        backButton.setOnClickListener( this );

        titleView = (TextView) findViewById( R.id.tv_head_title );
        titleView.setText( "我的订单" );

        emptyLayout = (LinearLayout) findViewById( R.id.ll_order_zero ); // 无数据时显示
        listView = (ExpandableListView) findViewById( R.id.lv_order_list );

        initRefreshView();
        initListView();

        emptyHintLayout.setVisibility( View.GONE );
        listLayout.setVisibility( View.VISIBLE );

        listView.setOnScrollListener( scrollListener );
        ( (ExpandableListView) listView ).setOnGroupClickListener( this );

        groupAdapter = new OrderListAdapter( this, orders );
        ( (ExpandableListView) listView ).setAdapter( groupAdapter );

        // orders is still empty at this point, so this loop expands nothing; response runs the
        // same loop once groups exist.
        for ( int i = 0; i < groupAdapter.getGroupCount(); i++ )
        {
            ( (ExpandableListView) listView ).expandGroup( i );
        }
    }

    @Override
    protected void onResume ()
    {
        super.onResume();
        if ( refreshOnResume )
        {
            this.resetList();

            refreshOnResume = false;
        }
    }

    private void resetList ()
    {

        showLoading();
        // Page number and paging flag are reset, and the old rows are cleared from view before the
        // page-1 request goes out.
        pageNum = 1;
        noMoreData = false;
        orders.clear();
        groupAdapter.notifyDataSetChanged();
        listView.setSelection( -1 );
        loadOrders();
    }

    @Override
    protected void loadMore ()
    {
        // For example, after page 2 this requests page 3. Nothing is sent once a reply has set
        // noMoreData.
        if ( !noMoreData )
        {
            pageNum++;
            loadOrders();
        }
    }

    @Override
    protected void initRefreshView ()
    {

        // Both listeners only end their animation at once; neither pull loads data.
        refreshView.resetFooter();
        refreshView.setOnFooterRefreshListener( new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh ( final PullToRefreshView view )
            {

                view.finishLoadMore();
            }
        } );

        refreshView.resetHeader();
        refreshView.setOnHeaderRefreshListener( new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh ( final PullToRefreshView view )
            {

                refreshView.stopRefreshing();
            }
        } );

    }

    public void loadOrders ()
    {

        Map<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put( "member_id", getUserInfo().getMember_id() );
        // The page number is sent as a decimal string, for example "2".
        paramMap.put( "pageNum", pageNum + "" );
        requestTags.add( "getOrderList" );
        OrderService.getAPPOrderList( paramMap, "getOrderList" );

    }

    @Override
    public void response ( final ApiResult apiResult )
    {

        hideLoading();
        if ( "getOrderList".equals( apiResult.getCode() ) )
        {
            stopRefresh();

            if ( "1".equals( apiResult.getMessage() ) )
            {
                List<OrderListBean> list = (List<OrderListBean>) apiResult.getData();
                if ( list != null && list.size() > 0 )
                {
                    // A page-1 reply replaces any rows already held and hides the empty layout.
                    if ( pageNum == 1 )
                    {
                        orders.clear();
                        emptyLayout.setVisibility( View.GONE );
                    }

                    orders.addAll( list );
                    groupAdapter.notifyDataSetChanged();
                    // Rerun after each append so groups added from this page are expanded too.
                    for ( int i = 0; i < groupAdapter.getGroupCount(); i++ )
                    {
                        ( (ExpandableListView) listView ).expandGroup( i );
                    }

                    noMoreData = false;

                }
                else
                {
                    // An empty page stops paging. On page 1 it also shows the empty layout.
                    if ( pageNum == 1 )
                    {
                        emptyLayout.setVisibility( View.VISIBLE );
                    }
                    noMoreData = true;
                }
            }
            else
            {
                // A reply whose message is not "1" is treated like an empty page.
                if ( pageNum == 1 )
                {
                    emptyLayout.setVisibility( View.VISIBLE );
                }
                noMoreData = true;
            }

            // Once paging has ended with orders loaded, the hint layout takes the list layout's
            // place. In every other case the list layout is shown and the hint hidden.
            if ( noMoreData && orders.size() > 0 )
            {
                if ( emptyHintLayout != null )
                {
                    emptyHintText.setText( "" );
                    emptyHintLayout.setVisibility( View.VISIBLE );
                    listLayout.setVisibility( View.GONE );
                }
            }
            else
            {
                if ( emptyHintLayout != null )
                {
                    emptyHintText.setText( "" );
                    emptyHintLayout.setVisibility( View.GONE );
                    listLayout.setVisibility( View.VISIBLE );
                }
            }
        }

    }

    @Override
    public void onClick ( final View v )
    {
        switch (v.getId())
        {
            case R.id.ib_back:
                this.finish();
                break;
        }
    }

    @Override
    public boolean onGroupClick ( final ExpandableListView parent, final View v, final int groupPosition, final long id )
    {
        // Returning true consumes the group click, so ExpandableListView never collapses a group
        // and every group stays expanded.
        return true;
    }
}
