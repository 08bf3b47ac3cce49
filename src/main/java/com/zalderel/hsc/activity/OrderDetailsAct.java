/*
 * Shows one order's details and lets the user cancel it, pay for it, or open its tracking page.
 * Every onResume asks OrderService.getOrderDetailOne for the order named in the launching intent.
 * response passes the "getOrderDetail" reply to showOrderDetail and handles the "cancelOrder"
 * reply with a toast and closePage. showOrderDetail stores the bean in orderBean, which the
 * tracking and pay clicks read, and the status text decides whether the cancel button and the pay
 * bar appear. A successful cancel sets OrderListAct.refreshOnResume, so the list reloads when it
 * is shown again.
 */
package com.zalderel.hsc.activity;

import app.api.OrderService;

import app.common.AppConfig;
import app.common.DisplayUtil;
import app.common.FadeInImageListener;
import app.common.ImageLoader2;
import app.common.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.adapter.OrderGoodsAdapter;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.OrdersDetailBean;
import com.zalderel.hsc.bean.OrdersGoodsBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailsAct extends BaseAct implements View.OnClickListener
{

    private TextView           orderNumberView;          // 订单编号View

    private TextView           statusView;               // 订单状态View

    private TextView           consigneeView;            // 收件人View

    private TextView           addressView;              // 收货地址View

    private TextView           phoneView;               // 电话View

    private TextView           payModeView;              // 付款方式

    private TextView           goodsMoneyView;

    private TextView           preferentialView;

    private TextView           freightView;              // 运费

    private TextView           payableView;              // 应付金额

    private TextView           goodsAmountView;          // 订单商品件数

    private TextView           voucherTitleView;         // 发票信息

    private TextView           voucherContentView;       // 发票明细

    private LinearLayout       trackingLayout;           // 点击进入订单跟踪

    private LinearLayout       voucherLayout;

    private LinearLayout       goodsContainer;           // 商品容器

    private ListView           goodsListView;            // 订单商品列表

    private OrderGoodsAdapter  goodsAdapter;             // 商品适配器

    private CheckBox           moreGoodsCheckBox;        // 展开更多商品

    private LinearLayout       moreGoodsLayout;          // 展开更多商品

    private Button             rightButton;              // 取消订单按钮

    private View               windowView;               // 窗体

    private View               cancelTipView;            // 撤销订单确认

    private ImageButton        backButton;               // 返回按钮

    private TextView           titleView;                // 主标题

    private Button             payButton;

    private LinearLayout       voucherContentLayout;     // 凭证内容

    /**
     * Null until the first successful detail reply; while it is null, the tracking and pay clicks
     * do nothing.
     */
    private OrdersDetailBean   orderBean;                // 订单信息

    /**
     * Filled from the "source" extra on each load. When it is non-null, closePage opens
     * OrderListAct before finishing.
     */
    private String             source         = null;

    /**
     * Made INVISIBLE while the order awaits payment and GONE otherwise, so it keeps its space only
     * while the pay bar shows.
     */
    private View               noPaySplitView;

    @Override
    protected void onCreate ( final Bundle savedInstanceState )
    {

        super.onCreate( savedInstanceState );
        setContentView( R.layout.order_details_activity );

        showBackButton( true );

        backButton = (ImageButton) findViewById( R.id.ib_back );
        backButton.setOnClickListener( this );

        titleView = (TextView) findViewById( R.id.tv_head_title );
        titleView.setText( "订单详情" );

        rightButton = (Button) findViewById( R.id.tv_right_button );
        rightButton.setText( "取消订单" );
        rightButton.setOnClickListener( this );

        windowView = findViewById( R.id.layout_window );

        payButton = (Button) findViewById( R.id.bt_order_details_btn );
        payButton.setOnClickListener( this );

        // The keep and confirm buttons are looked up only after addPopupView has been given the
        // inflated tip layout. Both clicks close the popup, and confirm also sends the cancel
        // request.
        cancelTipView = View.inflate( this, R.layout.order_detail_cancel_tip, null );
        addPopupView( cancelTipView );
        ( (Button) findViewById( R.id.bt_cancel_order ) ).setOnClickListener( this );
        ( (Button) findViewById( R.id.bt_confirm ) ).setOnClickListener( this );

        orderNumberView = (TextView) findViewById( R.id.tv_order_details_number );

        statusView = (TextView) findViewById( R.id.tv_order_details_status );

        consigneeView = (TextView) findViewById( R.id.tv_order_details_consignee );

        addressView = (TextView) findViewById( R.id.tv_order_delivery_address );

        phoneView = (TextView) findViewById( R.id.tv_phone_number );

        payModeView = (TextView) findViewById( R.id.tv_order_details_mode_pay );

        goodsMoneyView = (TextView) findViewById( R.id.tv_goods_details_money );
        preferentialView = (TextView) findViewById( R.id.tv_preferential_money );
        freightView = (TextView) findViewById( R.id.tv_order_freight );
        payableView = (TextView) findViewById( R.id.tv_payable_money );

        goodsAmountView = (TextView) findViewById( R.id.tv_order_goods_amount );

        trackingLayout = (LinearLayout) findViewById( R.id.ll_order_tracking );
        trackingLayout.setOnClickListener( this );

        voucherContentLayout = (LinearLayout) findViewById( R.id.ly_order_voucher_content );
        voucherLayout = (LinearLayout) findViewById( R.id.ll_voucher_layout );

        goodsListView = (ListView) findViewById( R.id.lvGoodsList );

        moreGoodsCheckBox = (CheckBox) findViewById( R.id.checkMoreGoods );
        moreGoodsLayout = (LinearLayout) findViewById( R.id.checkMoreGoodsLayout );
        moreGoodsLayout.setOnClickListener( this );

        voucherTitleView = (TextView) findViewById( R.id.tv_order_voucher_title );
        voucherContentView = (TextView) findViewById( R.id.tv_voucher_content );

        goodsContainer = (LinearLayout) findViewById( R.id.ly_order_goods );

        noPaySplitView = findViewById( R.id.no_pay_split_layout );

    }

    @Override
    protected void onResume ()
    {
        // The detail request is sent before super.onResume, on the first resume after onCreate and
        // again on every later return to this page, so the shown status stays current.
        loadOrderDetail();
        super.onResume();
    }

    @Override
    public void response ( final ApiResult apiResult )
    {
        // The loading indicator is hidden for every reply, whichever code it carries.
        hideLoading();
        if ( "getOrderDetail".equals( apiResult.getCode() ) )
        {
            if ( "1".equals( apiResult.getMessage() ) )
            {
                showOrderDetail( (OrdersDetailBean) apiResult.getData() );
            }
        }
        else if ( "cancelOrder".equals( apiResult.getCode() ) )
        {
            if ( "1".equals( apiResult.getMessage() ) )
            {
                showToast( "订单取消成功", true );
                // The list page is told to reload here, and closePage sets the same flag again
                // when source is non-null.
                OrderListAct.refreshOnResume = true;
                closePage();
            }
            else
            {
                showToast( "订单取消失败", false );
            }
        }
    }

    public void loadOrderDetail ()
    {
        showLoading();

        Intent intent = getIntent();
        if ( intent != null )
        {
            // source is read again on every load, so a later reload reflects the current intent.
            source = intent.getStringExtra( "source" );

            // LinkedHashMap keeps the parameters in insertion order: member_id, order_id,
            // order_rel. An absent extra is put in as a null value.
            Map<String, String> paramMap = new LinkedHashMap<String, String>();
            paramMap.put( "member_id", getUserInfo().getMember_id() );
            paramMap.put( "order_id", getIntent().getStringExtra( "order_id" ) );
            paramMap.put( "order_rel", intent.getStringExtra( "order_rel" ) );
            requestTags.add( "getOrderDetail" );
            OrderService.getOrderDetailOne( paramMap, "getOrderDetail" );
        }
    }

    private void showOrderDetail ( final OrdersDetailBean bean )
    {

        orderBean = bean;

        orderNumberView.setText( bean.getOrder_id() );
        statusView.setText( bean.getStatus() );

        // The status is matched as literal text. For example, "等待审核" shows the cancel button and
        // hides the pay bar, while "等待支付" shows both and labels the pay button "去支付", the label
        // that onClick checks.
        final String status = bean.getStatus();
        if ( "等待支付".equals( status ) || "等待审核".equals( status ) || "审核不通过".equals( status ) )
        {
            rightButton.setVisibility( View.VISIBLE );
        }
        else
        {
            rightButton.setVisibility( View.GONE );
        }

        if ( "等待支付".equals( status ) )
        {
            windowView.setVisibility( View.VISIBLE );
            noPaySplitView.setVisibility( View.INVISIBLE );
            payButton.setText( "去支付" ); // 按钮
        }
        else
        {
            windowView.setVisibility( View.GONE );
            noPaySplitView.setVisibility( View.GONE );
        }

        consigneeView.setText( bean.getShip_name() );

        addressView.setText( bean.getShip_addr() );

        phoneView.setText( bean.getShip_mobile() );

        // A null payment name becomes an empty string before it is shown.
        String method = bean.getPaymentTohanzi();
        method = method != null ? method : "";
        payModeView.setText( method );

        goodsMoneyView.setText( AppConfig.CURRENCY_SYMBOL + bean.getCost_item() );// 商品总金额

        preferentialView.setText( AppConfig.CURRENCY_SYMBOL + bean.getPmt_order() ); // 优惠

        freightView.setText( AppConfig.CURRENCY_SYMBOL + bean.getCost_freight() );

        payableView.setText( AppConfig.CURRENCY_SYMBOL + bean.getTotal_amount() ); // 实付

        goodsAmountView.setText( bean.getQuantity() );

        // 商品
        moreGoodsCheckBox.setChecked( false );
        // Each reload starts with the box unchecked. The box is shown only for more than three
        // goods, for example four goods shown and three hidden.
        if ( bean != null && bean.getGoodsList() != null && bean.getGoodsList().size() > 3 )
        {
            moreGoodsCheckBox.setVisibility( View.VISIBLE );
        }
        else
        {
            moreGoodsCheckBox.setVisibility( View.GONE );
        }
        // A fresh adapter over the bean's list replaces the previous one on every reload.
        goodsAdapter = new OrderGoodsAdapter( this, bean.getGoodsList() );
        goodsListView.setAdapter( goodsAdapter );

        // 有无凭证
        if ( "true".equals( bean.getIs_tax() ) )
        {
            // When is_tax is "true", a "company" tax type shows the company name and any other
            // type shows "个人"; the content reads "明细" and voucherLayout is hidden. Otherwise
            // voucherLayout is shown with its content layout hidden.
            if ( "company".equals( bean.getTax_type() ) ) // 公司
            {
                voucherTitleView.setText( bean.getTax_company() );
            }
            else
            {
                voucherTitleView.setText( "个人" );
            }
            voucherContentView.setText( "明细" );
            voucherLayout.setVisibility( View.GONE );
        }
        else
        {
            voucherLayout.setVisibility( View.VISIBLE );
            voucherContentLayout.setVisibility( View.GONE );
        }

    }

    /**
     * 显示商品图片以及名称
     * 
     * @param goodsList
     */
    private void showGoods ( final List<OrdersGoodsBean> goodsList )
    {

        // Lays the goods out as square images, four to a row, inside goodsContainer. A null or
        // empty list leaves the container as it was.
        if ( goodsList != null )
        {
            int size = goodsList.size();
            if ( size > 0 )
            {
                int pageWidth = DisplayUtil.getScreenWidth( this );
                // The 80 equals four cells times 10 px of left and right margin. For example, on a
                // 1080 px screen where dpToPx gives 102, the result is (1080 - 102 - 80) / 4 =
                // 224, after integer division.
                int imageWidth = ( pageWidth - DisplayUtil.dpToPx( this, 34.0F ) - 80 ) / 4;
                goodsContainer.removeAllViews();
                // The number of rows, rounded up: six goods give ceil(1.5) = 2 rows.
                int count = (int) Math.ceil( size / 4.0 );
                LinearLayout.LayoutParams layoutParams = null;
                LinearLayout.LayoutParams borderParams = null;

                int imageIndex = 1;
                LinearLayout parentView = null;

                for ( int i = 0; i < size; i++ )
                {

                    // A new row starts at i = 0, 4, 8 and so on. imageIndex is the number of the
                    // row about to be created, and it advances after each one.
                    if ( i == ( imageIndex * 4 - 4 ) )// 每行有4个图片
                    {
                        // Only the last row is left-aligned and the others are centred. With six
                        // goods, i = 0 builds centred row 1 for items 0 to 3, and i = 4 builds
                        // left-aligned row 2 for items 4 and 5.
                        if ( count == imageIndex ) // 最后一行 居左
                        {

                            layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT );

                            parentView = new LinearLayout( this );
                            parentView.setLayoutParams( layoutParams );

                            parentView.setGravity( Gravity.LEFT );
                            parentView.setOrientation( LinearLayout.HORIZONTAL );

                            goodsContainer.addView( parentView );
                        }
                        else
                        // 居中
                        {
                            layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT );

                            parentView = new LinearLayout( this );
                            parentView.setLayoutParams( layoutParams );

                            parentView.setGravity( Gravity.CENTER );
                            parentView.setOrientation( LinearLayout.HORIZONTAL );

                            goodsContainer.addView( parentView );
                        }

                        imageIndex++;
                    }

                    final OrdersGoodsBean imageItem = goodsList.get( i );
                    View contentView = View.inflate( this, R.layout.order_goods_item, null );

                    // 图片
                    ImageView imageView = (ImageView) contentView.findViewById( R.id.iv_confirm_order_goods );

                    // 图片边框
                    LinearLayout border = (LinearLayout) contentView.findViewById( R.id.ly_image_border );
                    // The product id is kept as the border's tag.
                    border.setTag( imageItem.getProduct_id() );
                    border.setOnClickListener( new View.OnClickListener() {

                        @Override
                        public void onClick ( final View v )
                        {

                        }
                    } );
                    String url = imageItem.getUrl();
                    ImageLoader.getInstance().displayImage( url, imageView,
                            ImageLoader2.getDisplayOptions( R.drawable.default_image_225 ),
                            FadeInImageListener.instance );// 显示图片

                    // layoutParams is reused here for the image, which is sized to imageWidth on
                    // both sides so it stays square.
                    layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams.width = imageWidth;
                    layoutParams.height = imageWidth;
                    imageView.setLayoutParams( layoutParams );

                    borderParams = (LinearLayout.LayoutParams) border.getLayoutParams();
                    // Margins of 10 px on each side match the 80 px subtracted when imageWidth was
                    // computed.
                    borderParams.setMargins( 10, 10, 10, 10 );

                    border.setLayoutParams( borderParams );

                    // 将创建的布局添加进来
                    parentView.addView( contentView );
                }

                // With a single item, count is 1, so parentView is the one left-aligned row, and
                // the name goes next to the image in it.
                if ( size == 1 ) // 只显示一个商品时，显示商品名
                {
                    final OrdersGoodsBean imageItem = goodsList.get( 0 );

                    layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT );
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.leftMargin = 5;

                    TextView tvGoodsName = new TextView( this );

                    tvGoodsName.setLayoutParams( layoutParams );
                    tvGoodsName.setTextColor( getResources().getColor( R.color.c_2f2f2f ) );

                    tvGoodsName.setTextSize( 13 );
                    tvGoodsName.setMaxLines( 2 ); // 最多显示两行

                    tvGoodsName.setEllipsize( TextUtils.TruncateAt.END );
                    tvGoodsName.setText( imageItem.getName() );

                    parentView.addView( tvGoodsName );

                }
            }
        }
    }

    /**
     * The order id comes from the intent, not from orderBean, so cancelling does not depend on the
     * details having loaded.
     */
    public void requestCancelOrder ()
    {

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put( "member_id", getUserInfo().getMember_id() );
        params.put( "flag", "1" );
        params.put( "order_id", getIntent().getStringExtra( "order_id" ) );
        requestTags.add( "cancelOrder" );
        OrderService.cancelOrder( params, "cancelOrder" );

    }

    /**
     * When source is set, OrderListAct is started with its refresh flag raised before this page
     * finishes. Otherwise the page just finishes.
     */
    private void closePage ()
    {
        if ( source != null )
        { // 返回订单列表
            final Intent intent = new Intent( this, OrderListAct.class );
            OrderListAct.refreshOnResume = true;
            startActivity( intent );
        }
        this.finish();
    }

    /**
     * The back key goes through closePage, so a page opened with a source goes back to the order
     * list. The event is still passed on to super.
     */
    @Override
    public boolean onKeyDown ( final int keyCode, final KeyEvent event )
    {
        Logger.debug( "BaseAct", "拦截返回键" );
        if ( keyCode == KeyEvent.KEYCODE_BACK )
        { // 返回键
            this.closePage();
        }
        return super.onKeyDown( keyCode, event );
    }

    @Override
    public void onClick ( final View v )
    {
        switch ( v.getId() )
        {
            case R.id.bt_cancel_order: // 不取消订单
                dismissPopup();
                break;
            case R.id.bt_confirm: // 确定取消订单
                dismissPopup();
                requestCancelOrder(); // 申请取消订单
                break;
            case R.id.ib_back: // 返回 按钮

                closePage();

                break;
            case R.id.tv_right_button: // 取消订单 按钮
                // Only shows the confirmation; nothing is sent until bt_confirm is clicked.
                showPopup( cancelTipView.getId() );
                break;
            case R.id.ll_order_tracking:

                // Tracking uses the loaded bean's id, so the click does nothing until a detail
                // reply has arrived.
                if ( orderBean != null )
                {
                    Intent intent = new Intent( activity, OrderTractAct.class );
                    intent.putExtra( "order_id", orderBean.getOrder_id() );
                    activity.startActivity( intent );
                }

                break;
            case R.id.checkMoreGoodsLayout: // 展开更多商品

                // The surrounding layout toggles the checkbox, and the adapter's expanded state
                // follows it. Like tracking, it waits until the details have loaded.
                if ( goodsAdapter != null )
                {
                    boolean isCb = moreGoodsCheckBox.isChecked();
                    moreGoodsCheckBox.setChecked( !isCb );
                    goodsAdapter.setExpanded( moreGoodsCheckBox.isChecked() );
                }
                break;
            case R.id.bt_order_details_btn: // 去支付
                CharSequence buttonText = payButton.getText();
                // Compares the label that showOrderDetail set. Only "去支付" leads to the pay page.
                if ( "去支付".equals( buttonText ) )
                {
                    if ( orderBean != null )
                    {

                        Intent intent = new Intent( this, OrderPayAct.class );
                        // The pay page receives order_rel under the key "order_id".
                        intent.putExtra( "order_id", orderBean.getOrder_rel() );
                        startActivity( intent );
                    }
                }
                else if ( "写口碑".equals( buttonText ) )
                {

                }

                break;
        }
    }
}
