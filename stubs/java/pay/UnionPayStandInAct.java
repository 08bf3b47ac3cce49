// Stand-in for the UnionPay SDK's pay screen: it charges nothing, returns PaymentStandIn's answer
// as the extra "pay_result" (as the SDK does) and closes.
package pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnionPayStandInAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", PaymentStandIn.pay()));
		finish();
	}
}
