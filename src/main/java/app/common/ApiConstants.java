/*
 * Collects the string identifiers of the app's API operations and request tags as public static
 * final constants, with no behaviour of its own. The values mix several spellings: snake_case
 * keys, camelCase keys such as getOrderList, and TAG_ values that repeat their own constant name,
 * so retyping a value by hand is easy to get wrong. Each field is a compile-time constant, so Java
 * copies its value into every class that reads it, and a changed value takes effect only where
 * those classes are recompiled. Paging variants are marked by a _MORE or _more suffix on the
 * value.
 */
package app.common;

/**
 * API接口常量
 */
public class ApiConstants {
    /**保存地址**/
    public static final String ADD_ADDRESS = "add_address";
    /**编辑地址**/
    public static final String EDIT_ADDRESS = "edit_address";
    /**删除地址**/
    public static final String DELETE_ADDRESS = "delete_address";
    /**地址信息**/
    public static final String ADDRESS_INFO = "address_info";
    /**设置默认地址**/
    public static final String SET_DEFAULT_ADDRESS = "set_default_address";
    /**获取省市信息**/
    public static final String GET_DELIVERY_CITY = "get_delivery_city";
    /**根据省ID获取省下面的市**/
    public static final String GET_DELIVERY_CITY_BK_ID = "get_delivery_city_bk_id";
    /**获取用户地址**/
    public static final String GET_USER_ADDRESS = "get_user_address";
    /**获取首页顶部banner广告**/
    public static final String BANNER_FIND_ALL = "bannerfindAll";
    
    /**
     * The refresh key and the more key below differ only by the _MORE suffix, so each request
     * keeps its own distinct value.
     */
    public static final String TAG_GETMAIN = "TAG_GETMAIN";//首页刷新
    public static final String TAG_GETMAIN_MORE = "TAG_GETMAIN_MORE";//首页更多
    
    /**
     * Like the other TAG_ constants, the value is identical to the constant's own name.
     */
    public static final String TAG_GETXXCITY = "TAG_GETXXCITY";
    
    /**
     * Both brand page tags carry the same trailing note, and only the _MORE suffix on the value
     * tells the two apart.
     */
    public static final String TAG_GET_GOODS_BY_BRAND_PARAM = "TAG_GET_GOODS_BY_BRAND_PARAM";//品牌页面
    
    public static final String TAG_GET_GOODS_BY_BRAND_PARAM_MORE = "TAG_GET_GOODS_BY_BRAND_PARAM_MORE";//品牌页面
    
    /**实名认证**/
    public static final String REAL_NAME = "real_name";
    /**查询是否实名认证**/
    public static final String INIT_AUTH = "init_auth";
    /**商品详细**/
    public static final String GOODS_INFO = "goods_info";
    /**购买商品用户是否登录**/
    public static final String GET_SHOPPING_LOGIN = "get_shopping_login";
    /**购物车结算**/
    public static final String SHOPPING_PAY = "shopping_pay";
    /**购物车合并登录**/
    public static final String SHOPPING_EDIT_LOGIN = "shopping_edit_login";
    /**购物车删除登录**/
    public static final String SHOPPING_DELETE_LOGIN = "shopping_delete_login";
    /**下单接口**/
    public static final String SUBMIT_ORDER = "submit_order";
    /**订单支付**/
    public static final String ORDER_PAY = "order_pay";
    /**判断时候有闪屏**/
    public static final String SPLASH_IMAGES = "splash_images";
    /**获取购物车数量**/
    public static final String GOODS_CART_COUNT = "goods_cart_count";
    /**取消收藏**/
    public static final String DELETE_COLLECT_DETAIL = "delete_collect_detail";
    /**优惠券**/
    public static final String MY_COUPONS = "my_coupons";
    /**添加收藏**/
    public static final String ADD_COLLECT_DETAIL = "add_collect_detail";
    /**购物车添加商品数量**/
    public static final String GOODS_ADD_CART = "goods_add_cart";
    /**韩国免税banner图**/
    public static final String GET_KOREA_BANNER_FREE = "get_korea_banner_free";
    /**韩国免税**/
    public static final String GET_KOREA_DUTY_FREE = "get_korea_duty_free";
  
    /**
     * Uses the lowercase _more suffix rather than the upper-case _MORE of the TAG_ pairs, so the
     * suffix style differs between paged requests.
     */
    public static final String GET_DUTY_FREE_MORE = "get_duty_free_more";//韩国免税更多
    
    /**申请试用**/
    public static final String GET_SAMPLE_INIT = "get_sample_init";
    /**商品试用界面初始化数据**/
    public static final String GET_SAMPLE_DATA = "get_sample_data";
    /**试用列表**/
    public static final String GET_MYTEST_LIST = "get_mytest_list";
    /**试用列表**/
    public static final String GET_MYTEST_LIST_ORDER = "get_mytest_list_order";
    public static final String GET_MYTEST_DELETE = "get_mytest_delect";
    
    /**专题活动列表第一级品牌**/
    public static final String SPECIAL_GOODS_LIST_BRAND = "special_goods_list_brand";
    /**专题活动列表**/
    public static final String SPECIAL_GOODS_LIST_BANNER = "special_goods_list_banner";
    /**专题活动列表第一级品牌**/
    public static final String SPECIAL_GOODS_LIST_BRAND_MORE = "special_goods_list_brand_more";
    /**专题活动列表**/
    public static final String SPECIAL_GOODS_LIST_BANNER_MORE = "special_goods_list_banner_more";
    
    /**专题纯手工制作列表**/
    public static final String PURE_HANDMADE_LIST = "pure_handmade_list";
    
    /**优惠券更多**/
    public static final String MY_COUPONS_MORE = "my_coupons_more";
    
    /**登录**/
    public static final String LOGIN = "login";
    /**注册**/
    public static final String REGISTER = "register";
    /**获取验证码**/
    public static final String GET_AUTH_CODE = "get_auth_code";
    /**检查用户名**/
    public static final String CHECK_USERNAME = "check_username";
    /**找回密码**/
    public static final String SET_NEW_PASSWD = "set_new_passwd";
    /**获取收藏列表**/
    public static final String GET_COLLECT_LIST = "get_collect_list";
    /**获取品牌列表**/
    public static final String GET_BRAND_LIST = "get_brand_list";
    /**删除收藏列表**/
    public static final String DELETE_COLLECT_LIST = "delete_collect_list";
    /**删除品牌列表**/
    public static final String DELETE_BRAND_LIST = "delete_brand_list";
    /**获取收藏列表更多**/
    public static final String GET_COLLECT_LIST_MORE = "get_collect_list_more";
    /**获取品牌收藏列表更多**/
    public static final String GET_COLLECT_BRAND_LIST_MORE = "get_collect_brand_list_more";
    /**
     * A list key and its _more paging key, kept as separate values in the same way as the collect
     * and brand-well pairs.
     */
    public static final String GET_BRAND_NOW_LIST = "get_brand_now_list";
    public static final String GET_BRAND_NOW_LIST_MORE = "get_brand_now_list_more";
    
    /**品牌秒杀列表**/
    public static final String GET_LAST_BERSERK_LIST = "get_last_berserk_list";
    
    /**获取品销明细**/
    public static final String GET_BRAND_WELL_LIST = "get_brand_well_list";
    /**获取品销明细**/
    public static final String GET_BRAND_WELL_LIST_MORE = "get_brand_well_list_more";
    /**检测版本更新**/
    public static final String VERSION_UPDATE = "versionUpdate";
    /***关于**/
    public static final String ABOUT_INFO = "about_info";
    /***获取订单列表**/
    public static final String GET_ORDER_LIST = "getOrderList";
    /***获取物流**/
    public static final String GET_ORDER_EXP = "getOrderExp";
    /***取消订单**/
    public static final String CANCEL_ORDER = "cancelOrder";
    /***获取订单详情**/
    public static final String GET_ORDER_DETAIL = "getOrderDetail";
    /***获取个人信息**/
    public static final String GET_USER_INFO = "getUserInfo";
    /***修改个人信息**/
    public static final String MODIFY_USER_INFO = "modifyUserInfo";
}
