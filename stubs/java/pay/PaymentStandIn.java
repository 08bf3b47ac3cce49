// Stand-in for the payment services (Alipay, UnionPay), which are not rebuilt: nothing is charged
// and a payment answers unpaid. Only a test's own call to setPaidForTests(true) makes it answer paid.
package pay;

public final class PaymentStandIn {

	/** The answers, as the UnionPay "pay_result" values. */
	public static final String SUCCESS = "success";
	public static final String FAIL = "fail";

	private static boolean paid;

	private PaymentStandIn() {
	}

	/** For tests only: whether later payments answer paid. */
	public static void setPaidForTests(boolean paidForTests) {
		paid = paidForTests;
	}

	/** Pays: FAIL (unpaid), or SUCCESS only after a test's setPaidForTests(true). */
	public static String pay() {
		return paid ? SUCCESS : FAIL;
	}
}
