/*
 * Lists the goods passed in by the launching intent and shows their count on the header's right
 * button, for example "共3件" for a count of "3". The page sends no requests, so response has
 * nothing to handle.
 */
package com.zalderel.hsc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.adapter.OrderGoodsAdapter2;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.ShoppingCarBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表
 */
public class OrderGoodsListAct extends BaseAct implements View.OnClickListener
{

    private List<ShoppingCarBean> goods;         // 订单商品

    private Button                   rightButton;  // 商品数量

    private ImageButton              backButton;

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {

        super.onCreate( savedInstanceState );
        setContentView( R.layout.order_goods_list );

        backButton = (ImageButton) findViewById( R.id.ib_back );
        backButton.setVisibility( View.VISIBLE );
        backButton.setOnClickListener( this );

        TextView titleView = (TextView) findViewById( R.id.tv_head_title );
        titleView.setVisibility( View.VISIBLE );
        titleView.setText( "商品清单" );

        rightButton = (Button) findViewById( R.id.tv_right_button );
        rightButton.setVisibility( View.VISIBLE );

        Intent intent = getIntent(); // 商品
        if ( intent != null )
        {
            // The cast requires that the extra was stored as an ArrayList of ShoppingCarBean.
            // goods stays null when the intent is null.
            goods = (ArrayList<ShoppingCarBean>) intent.getSerializableExtra( "orderGoodsList" );
            String orderGoodsCount = intent.getStringExtra( "orderGoodsCount" );
            rightButton.setText( "共" + orderGoodsCount + "件" );
        }

        // listView and adapter are not declared in this class and are inherited from BaseAct. The
        // adapter is given goods as read above, which may be null.
        listView = (ListView) findViewById( R.id.lv_order_goods_list );
        adapter = new OrderGoodsAdapter2( this, goods );
        listView.setAdapter( adapter );

    }

    @Override
    public void response ( ApiResult apiResult )
    {

    }

    @Override
    public void onClick ( View v )
    {

        switch (v.getId())
        {
            case R.id.ib_back:
                finish();
                break;

        }
    }

}
