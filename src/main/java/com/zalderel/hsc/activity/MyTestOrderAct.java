/*
 * Shows the detail page of a trial order: it reads an order id from the launching intent, asks
 * TrialApi for that order's details, and fills the status, address, money and goods views when the
 * reply comes back. Data moves from onCreate to loadOrderDetail, then through TrialApi to response
 * and on to showOrder. The tag string "get_mytest_list_order" ties the request to its reply. The
 * id in the number field and the id sent to the tracking page come from the intent, not from the
 * loaded bean.
 */
package com.zalderel.hsc.activity;

import app.api.TrialApi;

import app.common.AppConfig;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.adapter.TestOrderGoodsAdapter;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.MyTestOrderBean;

import java.util.HashMap;
import java.util.Map;

public class MyTestOrderAct extends BaseAct implements View.OnClickListener
{

    private TextView     orderNumberView;              // 订单编号View

    private TextView     statusView;                   // 订单状态View

    private TextView     consigneeView;                // 收件人View

    private TextView     addressView;                  // 收货地址View

    private TextView     phoneView;                    // 电话View

    private TextView     goodsMoneyView;

    private TextView     preferentialView;

    private TextView     freightView;                  // 运费

    private TextView     payableView;                  // 应付金额

    private LinearLayout trackingLayout;               // 点击进入订单跟踪

    private ListView     goodsListView;                // 订单商品列表

    private TestOrderGoodsAdapter   goodsAdapter;                 // 商品适配器

    private CheckBox     moreGoodsCheckBox;            // 展开更多商品

    private ImageButton  backButton;                   // 返回按钮

    private TextView     titleView;                    // 主标题

    private TextView     goodsAmountView;
    
    /**
     * Holds the bean most recently shown; only showOrder assigns it.
     */
    private MyTestOrderBean       order;                        // 订单信息
    
    /**
     * Stays null when the intent has no "order_id" extra, and that null is then both sent as the
     * request parameter and shown as the order number.
     */
    private String orderId;

    @SuppressLint("UseSparseArrays")
    @Override
    protected void onCreate ( final Bundle savedInstanceState )
    {

        super.onCreate( savedInstanceState );
        setContentView( R.layout.mytest_order_details_activity );

        showBackButton( true );
        showLoading();

        backButton = (ImageButton) findViewById( R.id.ib_back );
        backButton.setOnClickListener( this );

        titleView = (TextView) findViewById( R.id.tv_head_title );
        titleView.setText( "订单详情" );

        Intent intent = getIntent();
        // The extra is read only when present, so a missing id leaves orderId at its default null
        // instead of failing here.
        if ( intent != null && intent.getStringExtra( "order_id" ) != null )
        {
            orderId = intent.getStringExtra( "order_id" );

        }
        loadOrderDetail();

        orderNumberView = (TextView) findViewById( R.id.tv_order_details_number_test );
        // The number is filled from the intent at once, before any detail reply, so it shows even
        // if the request fails.
        orderNumberView.setText( orderId );

        statusView = (TextView) findViewById( R.id.tv_order_details_status_test );

        consigneeView = (TextView) findViewById( R.id.tv_order_details_consignee_test );

        addressView = (TextView) findViewById( R.id.tv_order_delivery_address_test );

        phoneView = (TextView) findViewById( R.id.tv_phone_number_test );

        goodsMoneyView = (TextView) findViewById( R.id.tv_goods_details_money_test );
        preferentialView = (TextView) findViewById( R.id.tv_preferential_money_test );
        freightView = (TextView) findViewById( R.id.tv_order_freight_test );
        payableView = (TextView) findViewById( R.id.tv_payable_money_test );

        goodsAmountView = (TextView) findViewById( R.id.tv_order_goods_amount_test );

        goodsListView = (ListView) findViewById( R.id.lvGoodsList_test );
        moreGoodsCheckBox = (CheckBox) findViewById( R.id.checkMoreGoods_test );

        trackingLayout = (LinearLayout) findViewById( R.id.ll_order_tracking_test );
        trackingLayout.setOnClickListener( this );

    }

    /**
     * 加载订单内容数据
     */
    private void loadOrderDetail ()
    {
        showLoading();

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put( "order_id", orderId );
        // The same tag string is recorded in requestTags and handed to fetchTrialDetails; response
        // recognises the reply by comparing apiResult.code with it.
        requestTags.add( "get_mytest_list_order" );
        TrialApi.fetchTrialDetails( paramMap, "get_mytest_list_order" );
    }

    @Override
    public void response ( final ApiResult apiResult )
    {

        // The loading indicator is hidden for every reply, matching or not. Only message "1" leads
        // to showOrder; any other message leaves the views as laid out.
        hideLoading();
        if ( "get_mytest_list_order".equals( apiResult.code ) )
        {
            if ( "1".equals( apiResult.message ) ) // 加载成功
            {

                showOrder( (MyTestOrderBean) apiResult.data );

            }
        }
    }

    /**
     * 将订单数据显示到布局中
     * 
     * @param myTestOrderBean
     */
    private void showOrder ( MyTestOrderBean myTestOrderBean )
    {
        order = myTestOrderBean;
        // A null flag is treated as "0", so a missing flag shows "申请失败". For example, "3" maps to
        // "已发货". Numbers outside 0 to 3 fall to default and leave the status text untouched.
        String flag = myTestOrderBean.getFlog();
        flag = flag != null ? flag : "0";

        switch (Integer.parseInt(flag)) {
        case 0:
            statusView.setText( "申请失败" );
            break;
        case 1:
            statusView.setText( "审核中" );
            break;
        case 2:
            statusView.setText( "申请成功" );
            break;
        case 3:
            statusView.setText( "已发货" );
            break;

        default:
            break;
        }
      
        consigneeView.setText(myTestOrderBean.getShip_name());

        addressView.setText( myTestOrderBean.getAddr() );

        phoneView.setText( myTestOrderBean.getShip_mobile() );

        goodsMoneyView.setText( AppConfig.CURRENCY_SYMBOL + myTestOrderBean.getAmount() );

        preferentialView.setText( AppConfig.CURRENCY_SYMBOL + myTestOrderBean.getPrivilege() ); // 优惠

        freightView.setText( AppConfig.CURRENCY_SYMBOL + myTestOrderBean.getCost_freight() );

        payableView.setText( AppConfig.CURRENCY_SYMBOL + myTestOrderBean.getYingFu() ); // 应付

        goodsAmountView.setText( myTestOrderBean.getNums() );

        // 商品
        if ( order != null && order.getGoodsList() != null && order.getGoodsList().size() > 3 )
        {
            // Reached only when the goods list has more than three entries: four goods show the
            // checkbox, while three goods or a null list hide it.
            moreGoodsCheckBox.setVisibility( View.VISIBLE );
        }
        else
        {
            moreGoodsCheckBox.setVisibility( View.GONE );
        }
        // A new adapter is built on every showOrder call over the bean's own list, replacing
        // whatever the list view showed before.
        goodsAdapter = new TestOrderGoodsAdapter( this, myTestOrderBean.getGoodsList() );
        goodsListView.setAdapter( goodsAdapter );

    }

    @Override
    public void onClick (final View v)
    {

        switch (v.getId())
        {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ll_order_tracking_test:
                // Uses the intent's orderId rather than the bean, so tracking opens even before
                // the details have loaded.
                Intent intent = new Intent( activity, OrderTractAct.class );
                intent.putExtra( "order_id", orderId );
                activity.startActivity( intent );
                break;
            default:
                break;
        }
    }

}
