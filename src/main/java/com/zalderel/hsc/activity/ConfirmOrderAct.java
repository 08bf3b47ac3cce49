/*
 * Shows an order confirmation screen built from a cart order carried in the launching Intent, and
 * lets the user pick an address, a payment method and an optional invoice before submitting.
 * onCreate runs initViews, which finds and wires the views and the hint overlay. It then runs
 * handleIntent, which fills the goods row, the amounts and the address state. Address state is
 * shared through the public static fields here and UserManager's selectedAddressId: onResume
 * redraws from them and onDestroy clears the id. Submitting sends a parameter map through
 * OrderService tagged "submit_order". response then starts Alipay, UnionPay or the offline success
 * screen, and UnionPay results come back through onActivityResult.
 */
package com.zalderel.hsc.activity;

import app.api.OrderService;

import app.common.FadeInImageListener;
import app.common.AppConfig;
import app.common.DisplayUtil;
import app.common.ImageLoader2;
import app.common.Logger;
import app.common.PayUtil;

import analytics.AnalyticsUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.base.UserManager;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.AmountBean;
import com.zalderel.hsc.bean.OrderAddressBean;
import com.zalderel.hsc.bean.OrderPayBean;
import com.zalderel.hsc.bean.ShoppingCarBean;
import com.zalderel.hsc.bean.ShoppingCarOrderBean;
import com.zalderel.hsc.widget.AdvancedScrollView;
import com.zalderel.hsc.widget.MoneyTextView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 确认订单界面
 */

public class ConfirmOrderAct extends BaseAct implements OnClickListener {
    /**
     * Log tag passed to every Logger call in this class.
     */
    public static final String TAG = "ConfirmOrderAct";
    private LinearLayout contentLayout, addressLayout, goodsDetailsLayout;
    private LinearLayout goodsRowLayout, cashOnDeliveryLayout;
    private TextView userText, addressText, goodsSlhText, carTitleText;
    private TextView totalAmountText;
    private Button submitButton;
    private ImageButton backButton;
    /**
     * Cart lines from the intent bean. Only the first four become thumbnails, but every line is
     * counted in the quantity total, and the whole list is handed to OrderGoodsListAct.
     */
    private ArrayList<ShoppingCarBean> products;
    /**
     * Holds the money values as strings; handleIntent parses each one to float and formats it to
     * two decimals.
     */
    private AmountBean amountBean;
    /**
     * Static, so these address fields outlive any one instance of the screen. onDestroy does not
     * reset them; refreshAddress shows them only while the shared selectedAddressId is non-null.
     */
    public static String addressUser, addressDetail;
    /**
     * Area ids taken from a three-entry list on the address bean. Because they are public and
     * static, they keep whatever value was stored last. submitOrder overwrites a null one with the
     * literal string "null".
     */
    public static String provinceId, localId, countryId;
    /**
     * Parsed from the bean's address count string and set to 0 when that string is empty. With
     * addressUser null and this at 0, the address row opens EditAddressAct instead of AddressAct.
     */
    public static int addressNumber;//address count number
    //-----------------------------------------------------------------------------------
    private LinearLayout payLayout, payContentLayout;
    private TextView payTypeText;
    private LinearLayout aliPayLayout, unionPayLayout;
    private View payLine;
    private ImageButton aliPayButton, unionPayButton, offlineButton;
    /**
     * Flipped only by togglePayContent. While false, the next tap on the pay row hides the options
     * list; while true, it shows the list.
     */
    private boolean isPayContentHidden = false;
    /**
     * Either null or one of the keys "alipay", "unionpay" or "offline". A null value makes the
     * submit button show a toast instead of submitting.
     */
    private String selectedPayment;
    /**
     * Maps each payment key to its image button, so selectPayment can mark one as chosen and clear
     * all the rest in a single pass.
     */
    private HashMap<String, ImageButton> payButtons;
    /**
     * Display names keyed like payButtons. They appear in the payment bar and are passed to
     * OrderSuccessAct for offline orders.
     */
    private HashMap<String, String> payNames;
    /**
     * Data from a successful submit response. onStart, the UnionPay branch and onActivityResult
     * all read it after response stores it.
     */
    private OrderPayBean orderPayBean;
    //-----------------------------------------------------------------------------------
    // 开发票部分
    private TextView goodsCountText;
    private LinearLayout goodsContainer, invoiceLayout;
    private MoneyTextView goodsMoneyText, preferentialMoneyText;
    private MoneyTextView freightText, payableMoneyText;
    private EditText invoiceTitleEdit;
    private CheckBox voucherCheckBox;
    private LinearLayout invoiceCheckLayout, voucherContentLayout, invoiceContentLayout;
    private ImageButton userVoucherButton, companyVoucherButton;
    private LinearLayout userVoucherLayout, companyVoucherLayout;
    private View voucherShadow;
    /**
     * Mirrors the checkbox. It decides whether submit checks the company title and whether is_tax
     * and tax_type are sent.
     */
    private boolean invoiceChecked = false;
    /**
     * Either "personal" or "company". Because it starts as "personal", selectPersonalInvoice does
     * nothing until the company option has been chosen once.
     */
    private String taxType = "personal";
    //-----------------------------------------------------------------------------------
    private boolean pendingPay = false;
    /**
     * 虚拟键盘是否弹出
     */
    private boolean keyboardShown = false;
    /**
     * Its height is compared with the root view's height on every layout pass to guess whether the
     * soft keyboard is open.
     */
    private RelativeLayout rootLayout;
    /**
     * Hidden while the keyboard is judged open and shown again once it closes.
     */
    private FrameLayout tabLayout;

    private Button backToCartButton;//返回购物车
    private Button changeAddressButton;//修改收货地址
    private Animation fadeInAnim, fadeOutAnim;
    /**
     * Overlay added over the content view in initHintView. It starts hidden and is shown when the
     * submit response message is "-1".
     */
    private View hintView;
    private TextView hintMessageText;
    /**
     * Scrolled by scrollToBottom so that newly expanded invoice sections come into view.
     */
    private AdvancedScrollView scrollView;

    /**
     * initViews must run before handleIntent, because handleIntent writes into views found there
     * (payLine, goodsContainer, the money texts) and calls hideLoading to match the showLoading
     * below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_order_main);

        initViews();
        handleIntent();
    }

    private void initViews() {
        showBackButton(false);

        // The loading indicator stays up until handleIntent finishes filling the screen.
        showLoading();

        contentLayout = (LinearLayout) findViewById(R.id.ly_content);

        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        TextView subjectTextView = (TextView) findViewById(R.id.tv_head_title);
        subjectTextView.setVisibility(View.VISIBLE);
        subjectTextView.setText("订单确认");

        scrollView = (AdvancedScrollView) findViewById(R.id.sv_scroll);

        // 地址栏
        addressLayout = (LinearLayout) findViewById(R.id.ll_order_address);
        // onClick decides whether this row opens the address editor or the address list.
        addressLayout.setOnClickListener(this);
        userText = (TextView) findViewById(R.id.tv_order_user);
        addressText = (TextView) findViewById(R.id.tv_order_address);

        // 订单商品
        goodsSlhText = (TextView) findViewById(R.id.tv_order_goods_slh);

        // 查看订单商品详情
        goodsDetailsLayout = (LinearLayout) findViewById(R.id.ll_order_goods_details);
        goodsDetailsLayout.setOnClickListener(this);

        // 支付方式
        payLayout = (LinearLayout) findViewById(R.id.ll_pay);
        payLayout.setOnClickListener(this);
        payTypeText = (TextView) findViewById(R.id.tv_pay_type);
        payContentLayout = (LinearLayout) findViewById(R.id.ll_pay_content);
        aliPayLayout = (LinearLayout) findViewById(R.id.ll_ali_pay);
        aliPayLayout.setOnClickListener(this);
        unionPayLayout = (LinearLayout) findViewById(R.id.ll_c_unionpay);
        unionPayLayout.setOnClickListener(this);
        payLine = findViewById(R.id.v_confirm_pay_line);
        cashOnDeliveryLayout = (LinearLayout) findViewById(R.id.ll_cash_on_delivery);
        cashOnDeliveryLayout.setOnClickListener(this);
        aliPayButton = (ImageButton) findViewById(R.id.ib_ali_pay);
        aliPayButton.setOnClickListener(this);
        unionPayButton = (ImageButton) findViewById(R.id.ib_c_unionpay);
        unionPayButton.setOnClickListener(this);
        offlineButton = (ImageButton) findViewById(R.id.ib_cash_on_delivery);
        offlineButton.setOnClickListener(this);

        // 支付类型
        payButtons = new HashMap<>();
        payButtons.put("alipay", aliPayButton);
        payButtons.put("unionpay", unionPayButton);
        payButtons.put("offline", offlineButton);

        // 支付名称
        payNames = new HashMap<>();
        payNames.put("alipay", this.getResources().getString(R.string.order_pay_ali));
        payNames.put("unionpay", this.getResources().getString(R.string.order_unionpay));
        payNames.put("offline", this.getResources().getString(R.string.order_cash_on_delivery));

        // 商品栏
        goodsCountText = (TextView) findViewById(R.id.tv_order_goods_count);
        goodsContainer = (LinearLayout) findViewById(R.id.ly_order_goods);
        // 商品金额
        goodsMoneyText = (MoneyTextView) findViewById(R.id.tv_goods_money);
        // 优惠金额
        preferentialMoneyText = (MoneyTextView) findViewById(R.id.tv_preferential_money);
        // 运费
        freightText = (MoneyTextView) findViewById(R.id.tv_order_freight);
        // 订单应付金额
        payableMoneyText = (MoneyTextView) findViewById(R.id.tv_payable_money);

        // 开发票
        invoiceLayout = (LinearLayout) findViewById(R.id.ll_confirm_fp);
        voucherCheckBox = (CheckBox) findViewById(R.id.cb_select_voucher);

        invoiceCheckLayout = (LinearLayout) findViewById(R.id.ll_select_checkbox);
        // setInvoiceChecked calls setChecked on this same box. CompoundButton only notifies when
        // the state actually changes, so the listener round trip stops after one extra call.
        voucherCheckBox.setOnCheckedChangeListener(invoiceCheckListener);
        // Tapping the whole row toggles the invoice through the same path as the checkbox.
        invoiceCheckLayout.setOnClickListener(this);
        // 发票内容
        voucherContentLayout = (LinearLayout) findViewById(R.id.ly_order_voucher_content);

        userVoucherButton = (ImageButton) findViewById(R.id.ib_voucher_user);
        userVoucherButton.setOnClickListener(this);
        companyVoucherButton = (ImageButton) findViewById(R.id.ib_voucher_company);
        companyVoucherButton.setOnClickListener(this);
        userVoucherLayout = (LinearLayout) findViewById(R.id.ll_voucher_user);
        userVoucherLayout.setOnClickListener(this);
        companyVoucherLayout = (LinearLayout) findViewById(R.id.ll_voucher_company);
        companyVoucherLayout.setOnClickListener(this);
        voucherShadow = findViewById(R.id.v_voucher_shadow);
        // 公司发票抬头
        invoiceTitleEdit = (EditText) findViewById(R.id.et_username_invoice);
        invoiceContentLayout = (LinearLayout) findViewById(R.id.et_invoice_content);

        carTitleText = (TextView) findViewById(R.id.tv_car_gz_title);

        // 总金额
        totalAmountText = (TextView) findViewById(R.id.tv_order_total_amount);
        // 提交订单
        submitButton = (Button) findViewById(R.id.tv_submit_order);
        submitButton.setOnClickListener(this);

        rootLayout = (RelativeLayout) findViewById(R.id.root_confirm_order);
        tabLayout = (FrameLayout) findViewById(R.id.tab_confirm_order);

        //监听虚拟键盘是否弹出
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
                if (heightDiff > 100) {
                    if (!keyboardShown) {
                        //虚拟键盘弹出，隐藏Tab项
                        tabLayout.setVisibility(View.GONE);
                        keyboardShown = true;
                        Logger.info(TAG, "GONE----");
                    }
                } else {
                    if (keyboardShown) {
                        Logger.info(TAG, "VISIBLE----");
                        //虚拟键盘收起，显示Tab项
                        tabLayout.setVisibility(View.VISIBLE);
                        keyboardShown = false;
                    }
                }
            }
        });

        initHintView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, if the focused view is an EditText and the touch falls outside it, the
        // keyboard is hidden, and then the event is dispatched normally. Other actions follow the
        // same window-then-onTouchEvent path that Activity uses itself.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here, because isTouchOutsideEditText returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns false for a null or non-EditText view. Otherwise it compares the touch point with
     * the view's window rectangle using strict bounds, so edges count as outside. Example: left
     * 40, top 300, width 600, height 100 is inside only when 40<x<640 and 300<y<400, so y=400 is
     * outside.
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean isOutSide = false;
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
            } else {

                isOutSide = true;
            }
        }
        return isOutSide;
    }

    /**
     * Reads the Serializable extra "bean". With no Intent or no extras, only hideLoading runs and
     * the screen stays empty.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                ShoppingCarOrderBean bean = (ShoppingCarOrderBean) bundle.getSerializable("bean");
                if (TextUtils.isEmpty(bean.getAddrsNumber())) {
                    addressNumber = 0;
                } else {
                    addressNumber = Integer.parseInt(bean.getAddrsNumber());
                }
                products = (ArrayList<ShoppingCarBean>) bean.getProducts();
                amountBean = bean.getAmount();

                OrderAddressBean addressBean = bean.getAddrs();
                // The address is written into the shared static fields so that refreshAddress and
                // submitOrder can read it later.
                if (addressBean != null) {
                    // The address id goes into the shared selectedAddressId. That field is what submit
                    // checks for and sends as addr_id.
                    UserManager.getInstance().selectedAddressId = addressBean.getAddr_id();
                    addressUser = addressBean.getName() + " " + addressBean.getMobile();
                    addressDetail = addressBean.getAddr();
                    ArrayList<String> list = addressBean.getAreaBk_ids();
                    // The ids and the immediate redraw happen only when exactly three area ids
                    // arrive; otherwise the static ids keep their earlier values. onResume, which
                    // follows onCreate, still calls refreshAddress either way.
                    if (list != null && list.size() == 3) {
                        provinceId = list.get(0);
                        localId = list.get(1);
                        countryId = list.get(2);
                        refreshAddress();
                    }
                }
                // 海外购
                if ("true".equals(bean.getIsseas())) {
                    payLine.setVisibility(View.GONE);
                    cashOnDeliveryLayout.setVisibility(View.GONE);
                    selectPayment("alipay");
                }
                // 不开发票
                if ("false".equals(bean.getInvoice())) {
                    invoiceLayout.setVisibility(View.GONE);
                } else {
                    carTitleText.setText(bean.getInts());
                }

                // 生成商品组
                if (products != null) {
                    showGoods(products);
                }

                // 设置金额
                if (amountBean != null) {
                    // Each amount string is parsed to float and formatted with the "0.00" pattern,
                    // so "12.5" becomes "12.50". The payable amount is written twice: once in the
                    // summary and once in the bottom total.
                    float goodsMoney = Float.parseFloat(amountBean.getCost_item());
                    float preferentialMoney = Float.parseFloat(amountBean.getPmt_order());
                    float freight = Float.parseFloat(amountBean.getCost_freight());
                    float payableMoney = Float.parseFloat(amountBean.getTotal_amount());

                    DecimalFormat df = new DecimalFormat("0.00");
                    String goodsMoneyFormatted = df.format(goodsMoney);
                    String preferentialMoneyFormatted = df.format(preferentialMoney);
                    String freightFormatted = df.format(freight);
                    String payableMoneyFormatted = df.format(payableMoney);

                    goodsMoneyText.setText(AppConfig.CURRENCY_SYMBOL + goodsMoneyFormatted);
                    preferentialMoneyText.setText(AppConfig.CURRENCY_SYMBOL + preferentialMoneyFormatted);
                    freightText.setText(AppConfig.CURRENCY_SYMBOL + freightFormatted);
                    payableMoneyText.setText(AppConfig.CURRENCY_SYMBOL + payableMoneyFormatted);
                    totalAmountText.setText(AppConfig.CURRENCY_SYMBOL + payableMoneyFormatted);
                }
            }
        }

        hideLoading();
    }

    /**
     * Builds one horizontal row of up to four square thumbnails in goodsContainer. Each call adds
     * a new row rather than replacing the old one.
     */
    private void showGoods(ArrayList<ShoppingCarBean> products) {
        int itemCount = products.size();
        int needCount = itemCount < 4 ? itemCount : 4;

        if (needCount > 0) {
            int screenWidth = DisplayUtil.getScreenWidth(this);

            int goodsSlhWidth = 0;

            // The ellipsis text is shown only when there are more than four lines, and its
            // measured width is then taken out of the space for the thumbnails.
            if (needCount <= 4 && itemCount > 4) {//商品多于4件时显示
                goodsSlhText.setVisibility(View.VISIBLE);
                goodsSlhWidth = DisplayUtil.getTextWidth(goodsSlhText.getPaint(), goodsSlhText.getText().toString());
            }

            int margin = DisplayUtil.dpToPx(this, 76);

            // 屏幕宽度 - 控件margin和padding长度 - goodsSlhText宽度 - 25
            int image_width = (screenWidth - margin - goodsSlhWidth - 25) / 4;
            // 商品组显示布局
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            goodsRowLayout = new LinearLayout(this);
            goodsRowLayout.setLayoutParams(params);
            goodsRowLayout.setGravity(Gravity.LEFT);
            goodsRowLayout.setOrientation(LinearLayout.HORIZONTAL);
            goodsContainer.addView(goodsRowLayout);

            for (int i = 0; i < needCount; i++) {

                View rowView = View.inflate(this, R.layout.order_goods_item, null);
                ImageView image = (ImageView) rowView.findViewById(R.id.iv_confirm_order_goods);
                LinearLayout imgholder = (LinearLayout) rowView.findViewById(R.id.ly_image_border);

                ShoppingCarBean goods = products.get(i);

                String url = goods.getS_url();
                // A null URL is replaced by an empty string, so the loader falls back to the
                // default image.
                if (url == null) {
                    url = "";
                }
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, image, ImageLoader2.getDisplayOptions(R.drawable.default_image_225), FadeInImageListener.instance);

                LayoutParams imageParams = (LayoutParams) image.getLayoutParams();
                imageParams.width = image_width;
                imageParams.height = image_width;
                image.setLayoutParams(imageParams);

                // 设置imageView边距
                LayoutParams imageHolderParams = (LayoutParams) imgholder.getLayoutParams();
                int borderWidth = DisplayUtil.dpToPx(this, 5);
                imageHolderParams.setMargins(borderWidth, borderWidth, borderWidth, borderWidth);
                imgholder.setLayoutParams(imageHolderParams);

                goodsRowLayout.addView(rowView);

                // With a single line, its name goes beside the thumbnail, capped at two lines with
                // an ending ellipsis.
                if (needCount == 1) {//只有一件产品
                    LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    textViewParams.gravity = Gravity.CENTER;
                    textViewParams.leftMargin = 5;
                    TextView textView = new TextView(this);
                    textView.setLayoutParams(textViewParams);
                    textView.setTextColor(getResources().getColor(R.color.c_2f2f2f));
                    textView.setTextSize(13);
                    textView.setMaxLines(2);
                    textView.setEllipsize(TruncateAt.END);
                    textView.setText(goods.getName());
                    goodsRowLayout.addView(textView);
                }
            }

            // 总体数量
            int count = 0;
            for (ShoppingCarBean bean : products) {
                int quantity = Integer.parseInt(bean.getQuantity());

                count += quantity;
            }

            goodsCountText.setText(count + "");
        }
    }

    //点击监听事件
    @Override
    public void onClick(View v) {
        // The click is reported to the tracing agent before it is dispatched by view id.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.ll_order_address:// 收货人栏
                Intent intent = new Intent();
                // Opens the address editor only when no address is held and the count is zero.
                // Both targets get "from" set to this screen.
                if (addressUser == null && addressNumber == 0) {
                    intent.setClass(this, EditAddressAct.class);
                } else {
                    intent.setClass(this, AddressAct.class);
                }

                intent.putExtra("from", "ConfirmOrderAct");

                startActivity(intent);
                break;
            case R.id.ll_order_goods_details:// 查看商品详情

                intent = new Intent(this, OrderGoodsListAct.class);
                // Passes the full product list and the count text shown on screen.
                intent.putExtra("orderGoodsList", products);
                intent.putExtra("orderGoodsCount", goodsCountText.getText().toString());
                startActivity(intent);
                break;

            case R.id.ll_pay:// 支付方式部分
                // Passes the current flag, so each tap flips the options list between shown and
                // hidden.
                togglePayContent(isPayContentHidden);
                break;
            case R.id.ll_ali_pay:
            case R.id.ib_ali_pay:
                selectPayment("alipay");
                break;
            case R.id.ll_c_unionpay:
            case R.id.ib_c_unionpay:
                selectPayment("unionpay");
                break;
            case R.id.ll_cash_on_delivery:
            case R.id.ib_cash_on_delivery:
                selectPayment("offline");
                break;

            case R.id.ll_select_checkbox: // 是否申请发票
                setInvoiceChecked(!invoiceChecked);
                break;
            case R.id.ll_voucher_user:
            case R.id.ib_voucher_user: // 个人发票
                selectPersonalInvoice();
                break;
            case R.id.ll_voucher_company:
            case R.id.ib_voucher_company: // 公司发票
                selectCompanyInvoice();
                break;

            case R.id.tv_submit_order:// 提交订单
                // Checks run in this order: address id, payment, then company title. Example:
                // invoice on, company chosen and a title of "   " trims to empty, so the toast
                // shows and nothing is sent.
                if (UserManager.getInstance().selectedAddressId == null) {
                    showToast("请填写收件人信息！", false);
                } else if (selectedPayment == null) {
                    showToast("请选择支付方式！", false);
                } else if (invoiceChecked && "company".equals(taxType) && TextUtils.isEmpty(invoiceTitleEdit.getText().toString().trim())) {
                    showToast("公司类型发票需要填写抬头！", false);
                } else {
                    submitOrder();
                }
                break;
            case R.id.ib_back:
                finish();
                break;
            // Hint overlay buttons: this one hides the hint and opens the address list, and
            // bt_go_to_auth hides it and finishes the screen.
            case R.id.bt_exit_cancle://修改收货地址
                hideHint();

                Intent addressIntent = new Intent();
                addressIntent.setClass(this, AddressAct.class);
                addressIntent.putExtra("from", "ConfirmOrderAct");
                startActivity(addressIntent);
                break;
            case R.id.bt_go_to_auth://返回购物车
                hideHint();
                finish();
                break;
        }
    }

    /**
     * true makes the options list visible and records it as shown; false hides it and records it
     * as hidden.
     */
    private void togglePayContent(boolean isHidden) {
        if (isHidden) {
            payContentLayout.setVisibility(View.VISIBLE);
            isPayContentHidden = false;
        } else {
            payContentLayout.setVisibility(View.GONE);
            isPayContentHidden = true;
        }
    }

    // 选择的支付方式，传入payType字符串
    private void selectPayment(String payType) {

        if (!payType.equals(selectedPayment)) {

            for (Entry<String, ImageButton> entry : payButtons.entrySet()) {
                String key = entry.getKey().toString();

                ImageButton button = entry.getValue();

                if (payType.equals(key)) {

                    button.setImageResource(R.drawable.address_yes);
                } else {
                    button.setImageResource(R.drawable.address_no);
                }
            }

            selectedPayment = payType;

            String value = payNames.get(payType);

            showPaymentType(value);
        }

        togglePayContent(false);
    }

    // 在支付栏显示支付方式
    private void showPaymentType(String value) {
        // Wraps the name in a red font tag and renders it through Html.fromHtml.
        String content = "支付方式：" + "<font color='#e60012'>" + value + "</font>";
        payTypeText.setText(Html.fromHtml(content));
    }

    //选择公司发票
    private void selectCompanyInvoice() {
        // Shows the company title field. A one-shot layout listener removes itself first, then
        // scrolls by the field's measured height once layout has measured it.
        if (!"company".equals(taxType)) {
            userVoucherButton.setImageResource(R.drawable.address_no);
            companyVoucherButton.setImageResource(R.drawable.address_yes);

            invoiceContentLayout.setVisibility(View.VISIBLE);
            invoiceContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    invoiceContentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int height = invoiceContentLayout.getMeasuredHeight();
                    Logger.debug(TAG, "高度＝" + height);
                    scrollToBottom(height);
                }
            });

            taxType = "company";
        }
    }

    //选择个人发票
    private void selectPersonalInvoice() {
        // Hides the title field. The text typed into it stays, but submit sends it only for the
        // company type.
        if (!"personal".equals(taxType)) {
            userVoucherButton.setImageResource(R.drawable.address_yes);
            companyVoucherButton.setImageResource(R.drawable.address_no);

            invoiceContentLayout.setVisibility(View.GONE);

            taxType = "personal";
        }
    }

    //选中发票
    private void setInvoiceChecked(boolean isChecked) {
        // Shows or hides the invoice content and its shadow in step with the flag. When showing,
        // it scrolls once after layout measures the content.
        if (isChecked) {
            invoiceChecked = true;
            voucherCheckBox.setChecked(invoiceChecked);

            voucherContentLayout.setVisibility(View.VISIBLE);
            voucherShadow.setVisibility(View.VISIBLE);
            voucherContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    voucherContentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int height = voucherContentLayout.getMeasuredHeight();
                    Logger.debug(TAG, "高度＝" + height);
                    scrollToBottom(height);
                }
            });
        } else {
            invoiceChecked = false;
            voucherCheckBox.setChecked(invoiceChecked);

            voucherContentLayout.setVisibility(View.GONE);
            voucherShadow.setVisibility(View.GONE);
        }
    }

    /**
     * The target is the content's measured height plus the extra height, less the viewport height.
     * Example: 2000 + 300 - 1500 gives y = 800.
     */
    private void scrollToBottom(int height) {
        int childHeight = contentLayout.getMeasuredHeight();
        int target = childHeight + height;
        int y = target - scrollView.getHeight();

        scrollView.scrollTo(0, y);
    }

    private CompoundButton.OnCheckedChangeListener invoiceCheckListener = new OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setInvoiceChecked(isChecked);
        }
    };

    /**
     * Null area ids are stored back as the string "null", so that value stays in the static fields
     * afterwards. The button stays disabled until response re-enables it, which blocks repeat
     * submits. The tag added to requestTags is the code that response matches.
     */
    public void submitOrder() {
        if (provinceId == null) {
            provinceId = "null";
        }
        if (localId == null) {
            localId = "null";
        }
        if (countryId == null) {
            countryId = "null";
        }

        submitButton.setEnabled(false);

        showLoading();
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("addr_id", UserManager.getInstance().selectedAddressId);
        map.put("member_id", getUserInfo().getMember_id());
        map.put("payment", selectedPayment);
        map.put("pvc_id", provinceId);
        map.put("local_id", localId);
        map.put("country_id", countryId);


        // Invoice fields are sent only when the invoice is checked, and tax_company only for the
        // company type. It sends the untrimmed text, although the check used the trimmed text.
        if (invoiceChecked) {
            map.put("is_tax", "true");
            map.put("tax_type", taxType);

            if ("company".equals(taxType)) {
                map.put("tax_company", invoiceTitleEdit.getText().toString());
            }
        }
        requestTags.add("submit_order");
        OrderService.saveOrder(map, "submit_order");
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart, so the Alipay retry starts as soon as the screen becomes
        // visible again.
        if (pendingPay) {
            PayUtil.pay(this, orderPayBean);
            pendingPay = false;
        }
        super.onStart();
    }

    @Override
    public void response(ApiResult result) {
        // Ignores any result whose code is not "submit_order". A message of "1" means success,
        // "-1" shows the hint with the server text, and anything else shows a toast only when
        // there is text. Every branch re-enables submit and hides loading.
        String code = result.code;
        if ("submit_order".equals(code)) {

            String message = result.message;
            if ("1".equals(message)) {
                orderPayBean = (OrderPayBean) result.getData();

                // Alipay sets pendingPay before calling pay. UnionPay passes the tn, and its
                // outcome returns through onActivityResult. Any other payment opens
                // OrderSuccessAct with the order id, the amount and the offline name, then calls
                // offlinePay.
                if ("alipay".equals(selectedPayment)) {
                    pendingPay = true;
                    PayUtil.pay(this, orderPayBean);
                } else if ("unionpay".equals(selectedPayment)) {
                    PayUtil.unionPay(this, orderPayBean.getTn());
                } else {
                    Intent intent = new Intent(this, OrderSuccessAct.class);
                    intent.putExtra("order_id", orderPayBean.getOrder_id());
                    intent.putExtra("order_money", orderPayBean.getTotal_amount());
                    intent.putExtra("order_value", payNames.get("offline"));
                    startActivity(intent);
                    PayUtil.offlinePay(this);
                }
            } else if ("-1".equals(message)) {
                hintMessageText.setText(result.getText());
                showHint();
            } else {
                if (!TextUtils.isEmpty(result.getText())) {
                    showToast(result.getText(), false);
                }
            }

            submitButton.setEnabled(true);
            hideLoading();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws from the shared address state each time the screen comes to the foreground, so
        // an address chosen on another screen appears on return.
        refreshAddress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 清除收货地址信息
        UserManager.getInstance().selectedAddressId = null;
        Logger.debug(TAG, "清除地址信息");
    }

    /**
     * With no selected id, it shows the grey prompt and hides the detail line. Otherwise it shows
     * the stored name/phone and address detail.
     */
    private void refreshAddress() {
        if (UserManager.getInstance().selectedAddressId == null) {
            addressText.setVisibility(View.GONE);
            userText.setTextColor(getResources().getColor(R.color.c_999999));
            userText.setText("填写收件人信息");
        } else {
            userText.setTextColor(getResources().getColor(R.color.c_2f2f2f));
            userText.setText(addressUser);
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(addressDetail);
        }
    }

    /**
     * The animations are loaded only once. The overlay is added to the window's content frame so
     * it covers the layout, hidden at first, and its two buttons go through onClick.
     */
    private void initHintView() {
        if (fadeInAnim == null) {
            fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        }

        hintView = LayoutInflater.from(this).inflate(R.layout.shopping_car_hint, null);
        hintMessageText = (TextView) hintView.findViewById(R.id.tv_msg);
        hintMessageText.setGravity(Gravity.CENTER);

        backToCartButton = (Button) hintView.findViewById(R.id.bt_go_to_auth);//返回购物车
        backToCartButton.setText("返回购物车");
        changeAddressButton = (Button) hintView.findViewById(R.id.bt_exit_cancle);//修改收货地址
        changeAddressButton.setText("修改收货地址");

        ViewGroup parent = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        parent.addView(hintView);

        hintView.setVisibility(View.GONE);//一开始不让界面显示

        backToCartButton.setOnClickListener(this);
        changeAddressButton.setOnClickListener(this);
    }

    private void showHint() {
        if (hintView != null) {
            // Making the overlay clickable keeps taps on it from reaching the views beneath.
            hintView.setClickable(true);
            hintView.setVisibility(View.VISIBLE);
            hintView.startAnimation(fadeInAnim);
        }
    }

    private void hideHint() {
        if (hintView != null) {
            // Hides the overlay first, then starts the fade-out animation on it.
            hintView.setVisibility(View.GONE);
            hintView.startAnimation(fadeOutAnim);
        }
    }

    /**
     * Any non-null data is read as a UnionPay result from its "pay_result" string, whatever the
     * request code. "success" reports paySuccess with the UnionPay name. "fail" and "cancel" both
     * log an event such as "errorUnionpayEvent:result=fail:orderID=…" and call payFailed. Other
     * values are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data != null) {

            Bundle extras = data.getExtras();

            String value = extras.getString("pay_result");

            if (value.equalsIgnoreCase("success")) {
                PayUtil.paySuccess(orderPayBean.getOrder_id(), orderPayBean.getTotal_amount(), getResources().getString(R.string.order_unionpay));
            } else if (value.equalsIgnoreCase("fail")) {

                AnalyticsUtil.reportEvent(this, "errorUnionpayEvent:result=" + value + ":orderID=" + orderPayBean.getOrder_id());
                PayUtil.payFailed(orderPayBean.getOrder_id());
            } else if (value.equalsIgnoreCase("cancel")) {

                AnalyticsUtil.reportEvent(this, "errorUnionpayEvent:result=" + value + ":orderID=" + orderPayBean.getOrder_id());
                PayUtil.payFailed(orderPayBean.getOrder_id());
            }
        }
    }
}
