package app.common;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.zalderel.hsc.R;
import com.zalderel.hsc.activity.OrderSuccessAct;
import com.zalderel.hsc.bean.OrderPayBean;

import pay.PaymentStandIn;
import pay.UnionPayStandInAct;

/**
 * 支付. Payment goes to pay.PaymentStandIn (stubs), which answers unpaid unless a test set it paid.
 */
public class PayUtil {

    /** Alipay: the answer comes back at once. */
    public static void pay(Activity activity, OrderPayBean order) {
        if (PaymentStandIn.SUCCESS.equals(PaymentStandIn.pay())) {
            paySuccess(order.getOrder_id(), order.getTotal_amount(), activity.getString(R.string.order_pay_ali));
        } else {
            payFailed(order.getOrder_id());
        }
    }

    /** UnionPay: started for result; the answer comes back to onActivityResult as extra "pay_result". */
    public static void unionPay(Activity activity, String tn) {
        activity.startActivityForResult(new Intent(activity, UnionPayStandInAct.class), 10);
    }

    /** Cash on delivery: the order screen closes once the success screen has been started. */
    public static void offlinePay(Activity activity) {
        activity.finish();
    }

    public static void paySuccess(String orderId, String totalAmount, String payName) {
        Intent intent = new Intent(AppConfig.appContext, OrderSuccessAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_money", totalAmount);
        intent.putExtra("order_value", payName);
        AppConfig.appContext.startActivity(intent);
    }

    public static void payFailed(String orderId) {
        Toast.makeText(AppConfig.appContext, "支付失败", Toast.LENGTH_SHORT).show();
    }
}
