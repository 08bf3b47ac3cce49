/*
 * Runs the account screens end to end under Robolectric, building on AppTestBase. Most tests start
 * from the home activity and reach login, registration, password recovery or the profile by
 * clicking views and typing into fields. They then poll the main looper with idleUntil until the
 * expected message, toast, follow-up activity or finishing screen appears. Two tests instead call
 * the login and password-reset APIs directly, with two requests in flight at once, and check that
 * each result is routed by its request code. State outside the screens, the UserManager user and
 * the saved user info, is asserted after each flow.
 */
package com.zalderel.hsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.hsc.activity.FindPawAct;
import com.zalderel.hsc.activity.FindSecussecAct;
import com.zalderel.hsc.activity.FindSendEmailAct;
import com.zalderel.hsc.activity.FindSendPhoneAct;
import com.zalderel.hsc.activity.FindSetNewPawAct;
import com.zalderel.hsc.activity.HomeAct;
import com.zalderel.hsc.activity.LoginAct;
import com.zalderel.hsc.activity.MySelfAct;
import com.zalderel.hsc.activity.RegisteAct;
import com.zalderel.hsc.activity.ShoppingCarAct;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.UserManager;
import com.zalderel.hsc.bean.UserInfoBean;

import app.api.FindPassService;
import app.api.LoginApi;
import app.common.CartDbHelper;
import app.common.DisplayUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The account jobs from the app's start: the menu, then the account screens. */
public class AccountJobsTest extends AppTestBase {

    /** The guest's cart goes to the member's server cart; the user is kept for the next start. */
    @Test
    public void loginFromTheMenuSavesTheUserMergesTheGuestCartAndReturns() throws Exception {
        // Writes a guest cart row straight into the local cart table before login, so that login
        // has something to merge. The bound values are product 1003, goods 102, an empty biku_id
        // and quantity 2.
        HomeAct home = home();
        CartDbHelper.execSql(home, "insert into t_shopping_car (product_id, good_id, biku_id, quantity) values (?, ?, ?, ?)",
                new Object[] {"1003", "102", "", 2});
        LoginAct login = loginFromMenu(home);
        type(login, R.id.et_username_login, "13812345678");
        type(login, R.id.et_psw_login, "abc123");
        click(login, R.id.btn_login_log);
        // Login closes LoginAct only after the reply arrives, so the test waits for isFinishing
        // before reading the stored user.
        idleUntil(login::isFinishing);
        assertEquals("87", UserManager.getInstance().getUserInfo().getMember_id());
        // Reading the nick name back through loadUserInfo shows the user was persisted and not
        // only held by UserManager.
        assertEquals("小美", ((UserInfoBean) DisplayUtil.loadUserInfo()).getNick_name());
        // Zero rows left in the local table shows the guest items were moved out once merged.
        assertEquals(0, CartDbHelper.queryCartCount(home));
        click(home, R.id.iv_shopping_car);
        ShoppingCarAct cart = follow(home, ShoppingCarAct.class);
        // The cart rows arrive only after the server cart is loaded, so the test waits for the
        // goods name. It then checks the amount ¥536.00 shown for the merged items.
        idleUntil(() -> shows(cart, "雪颜美白精华"));
        assertTrue(shows(cart, "¥536.00"));
    }

    /**
     * Each refusal must leave the login screen open with no user stored.
     */
    @Test
    public void loginRefusalsShowTheirMessageAndStay() throws Exception {
        LoginAct login = loginFromMenu(home());
        // Each case holds an account, a password and the expected message. An empty account and a
        // domain-less e-mail share one message, a ten-digit phone gets another, a blank password
        // gets a third, and a wrong password for a known e-mail gets the server's refusal text.
        String[][] cases = {{"", "abc123", login.getString(R.string.confirm_phone_email)},
                {"1381234567", "abc123", login.getString(R.string.login_point_phone_email)},
                {"user87@mail", "abc123", login.getString(R.string.confirm_phone_email)},
                {"user87@mail.example", " ", login.getString(R.string.please_input_correct_psw)},
                {"user87@mail.example", "abc124", "用户名或密码错误"}};
        for (String[] c : cases) {
            type(login, R.id.et_username_login, c[0]);
            type(login, R.id.et_psw_login, c[1]);
            click(login, R.id.btn_login_log);
            // Uses a wait rather than a direct assert because the last case's message comes only
            // with the server reply.
            idleUntil(() -> c[2].equals(text(login, R.id.tv_login_msg)));
        }
        // A touch on the activity itself after the refusals must not close it or log anyone in.
        login.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(login.isFinishing());
        assertNull(UserManager.getInstance().getUserInfo());
    }

    /** A code to the phone, then registering with it logs the new member in. */
    @Test
    public void registerWithTheTextedCodeLogsIn() throws Exception {
        // Entering a phone number and requesting a code shows a toast, then starts a countdown on
        // the code button.
        LoginAct login = loginFromMenu(home());
        click(login, R.id.btn_register_user);
        RegisteAct reg = follow(login, RegisteAct.class);
        type(reg, R.id.et_username_register, "13511112222");
        click(reg, R.id.btn_get_auth_code);
        // Waits for the success toast. After it, the code button's text ends in 秒 and the button
        // stays disabled while the countdown runs.
        idleUntil(() -> "成功发送验证码到手机".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(reg, R.id.btn_get_auth_code).endsWith("秒"));
        assertFalse(reg.findViewById(R.id.btn_get_auth_code).isEnabled());
        type(reg, R.id.et_psw_register, "pass1234");
        // Types the code that server.lastCode gives for this phone, so the registration uses the
        // code that was actually issued.
        type(reg, R.id.et_input_code, server.lastCode("13511112222"));
        click(reg, R.id.btn_register);
        idleUntil(reg::isFinishing);
        // A successful registration closes the register screen and also the login screen beneath
        // it.
        assertTrue(login.isFinishing());
        // A new member's nick name is its phone number, both in memory and in the saved copy.
        assertEquals("13511112222", UserManager.getInstance().getUserInfo().getNick_name());
        assertEquals("13511112222", ((UserInfoBean) DisplayUtil.loadUserInfo()).getNick_name());
    }

    /**
     * Covers the local phone checks, a phone the server already knows, the local form checks, and
     * a wrong code.
     */
    @Test
    public void registerRefusesBadInputAKnownPhoneAndAWrongCode() throws Exception {
        LoginAct login = loginFromMenu(home());
        click(login, R.id.btn_register_user);
        RegisteAct reg = follow(login, RegisteAct.class);
        // These phone cases are asserted right after the click without waiting, so their messages
        // must be set synchronously. The 170 prefix is refused even with eleven digits.
        String[][] phones = {{"", login.getString(R.string.register_input_phone)},
                {"1351111222", login.getString(R.string.confirm_phone_email)},
                {"17011112222", login.getString(R.string.confirm_phone_email)}};
        for (String[] c : phones) {
            type(reg, R.id.et_username_register, c[0]);
            click(reg, R.id.btn_get_auth_code);
            assertEquals(c[1], text(reg, R.id.tv_regist_megs));
        }
        type(reg, R.id.et_username_register, "13812345678");
        click(reg, R.id.btn_get_auth_code);
        // An already registered phone is refused only by the server, so the test waits for the
        // reply. Afterwards the code button is enabled again for another try.
        idleUntil(() -> "该手机号已注册".equals(text(reg, R.id.tv_regist_megs)));
        assertTrue(reg.findViewById(R.id.btn_get_auth_code).isEnabled());
        type(reg, R.id.et_username_register, "13511113333");
        // The form checks in order: an empty password, a three-letter password, then an empty
        // code. Each is asserted without waiting.
        String[][] forms = {{"", "1", login.getString(R.string.login_input_password)},
                {"abc", "1", login.getString(R.string.input_paw_check)},
                {"pass1234", "", login.getString(R.string.register_input_code)}};
        for (String[] c : forms) {
            type(reg, R.id.et_psw_register, c[0]);
            type(reg, R.id.et_input_code, c[1]);
            click(reg, R.id.btn_register);
            assertEquals(c[2], text(reg, R.id.tv_regist_megs));
        }
        // A well-formed form with a wrong code reaches the server, which answers with the code
        // error.
        type(reg, R.id.et_input_code, "000000x");
        click(reg, R.id.btn_register);
        idleUntil(() -> "验证码错误".equals(text(reg, R.id.tv_regist_megs)));
        // The refused screen must survive a touch on the activity, and no user may be logged in.
        reg.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(reg.isFinishing());
        assertNull(UserManager.getInstance().getUserInfo());
    }

    /** By phone: the code texted on the account check sets the new password, which then logs in. */
    @Test
    public void forgotPasswordByPhoneSetsANewPasswordThatLogsIn() throws Exception {
        LoginAct login = loginFromMenu(home());
        // An eleven-digit phone leads to FindSendPhoneAct. In the e-mail test an address leads to
        // FindSendEmailAct instead.
        FindPawAct find = forgotPassword(login, "13900000088");
        FindSendPhoneAct phone = follow(find, FindSendPhoneAct.class);
        // The phone number is shown split into groups of 3, 4 and 4 digits joined by dashes.
        assertTrue(text(phone, R.id.tv_phone_send_secusses).contains("139-0000-0088"));
        type(phone, R.id.et_input_find_code, server.lastCode("13900000088"));
        click(phone, R.id.bt_find_intput_code_next);
        FindSetNewPawAct set = follow(phone, FindSetNewPawAct.class);
        type(set, R.id.et_find_new_paw, "newpw88");
        click(set, R.id.bt_find_new_paw);
        FindSecussecAct done = follow(set, FindSecussecAct.class);
        // Reaching the success screen closes the code-entry screen.
        assertTrue(phone.isFinishing());
        click(done, R.id.bt_find_login_now);
        LoginAct again = follow(done, LoginAct.class);
        type(again, R.id.et_username_login, "13900000088");
        type(again, R.id.et_psw_login, "abc123");
        click(again, R.id.btn_login_log);
        // The old password abc123 must now be refused, which proves the reset changed it.
        idleUntil(() -> "用户名或密码错误".equals(text(again, R.id.tv_login_msg)));
        type(again, R.id.et_psw_login, "newpw88");
        click(again, R.id.btn_login_log);
        idleUntil(again::isFinishing);
        // Member 88 is the account behind 13900000088.
        assertEquals("88", UserManager.getInstance().getUserInfo().getMember_id());
    }

    /** Two logins, then two password resets, each pair sent before either answers: each caller hears its own. */
    @Test
    public void callsInFlightTogetherEachReportTheirOwnResult() throws Exception {
        // Both logins are sent before twoAnswersByCode collects the answers. The callback must
        // therefore tell the replies apart by the request code passed as the last argument, here
        // "member" and "stranger".
        List<ApiResult> logins = new ArrayList<ApiResult>();
        ApiRequests.setCallback(logins::add);
        LoginApi.login(Map.of("name", "13812345678", "login_password", "abc123"), "member");
        LoginApi.login(Map.of("name", "13600000000", "login_password", "abc123"), "stranger");
        Map<String, ApiResult> login = twoAnswersByCode(logins);
        assertEquals("87", ((UserInfoBean) login.get("member").data).getMember_id());
        assertEquals("该账号不存在", login.get("stranger").text);

        List<ApiResult> resets = new ArrayList<ApiResult>();
        FindPassService.setListener(resets::add);
        // The member's reset carries an empty new password, so its reply is the request for a new
        // password, not a success.
        FindPassService.findPass(Map.of("name", "13600000000", "code", "1", "login_password", "x"), "stranger");
        FindPassService.findPass(Map.of("name", "13812345678", "code", "1", "login_password", ""), "member");
        Map<String, ApiResult> reset = twoAnswersByCode(resets);
        assertEquals("该账号不存在", reset.get("stranger").text);
        assertEquals("请输入新密码", reset.get("member").text);
        // The count is still two, so the reset replies went only to the FindPassService listener
        // and never to the login callback.
        assertEquals(2, logins.size());
    }

    @Test
    public void forgotPasswordRefusesBadAccountsCodesAndPasswords() throws Exception {
        LoginAct login = loginFromMenu(home());
        // An unknown phone is refused with the server's message, and the screen stays open for
        // another try.
        FindPawAct find = forgotPassword(login, "13600000000");
        idleUntil(() -> "该账号不存在".equals(text(find, R.id.tv_find_msg)));
        String bad = login.getString(R.string.login_point_phone_email);
        // An empty account, a ten-digit phone and a domain-less e-mail all get the same local
        // message, asserted without waiting.
        for (String account : new String[] {"", "1390000008", "user87@mail"}) {
            type(find, R.id.et_input_ephone_email, account);
            click(find, R.id.bt_find_next);
            assertEquals(bad, text(find, R.id.tv_find_msg));
        }
        type(find, R.id.et_input_ephone_email, "13812345678");
        click(find, R.id.bt_find_next);
        FindSendPhoneAct phone = follow(find, FindSendPhoneAct.class);
        // An empty code is refused on the code screen. A wrong code passes this screen and is
        // refused only at the new-password step, which is the last case below.
        click(phone, R.id.bt_find_intput_code_next);
        assertEquals("请输入验证码", text(phone, R.id.tv_find_phone_msg));
        type(phone, R.id.et_input_find_code, "000000x");
        click(phone, R.id.bt_find_intput_code_next);
        FindSetNewPawAct set = follow(phone, FindSetNewPawAct.class);
        String[][] cases = {{"", login.getString(R.string.login_input_password)},
                {"abc", login.getString(R.string.input_paw_check)}, {"newpw87", "验证码错误"}};
        for (String[] c : cases) {
            type(set, R.id.et_find_new_paw, c[0]);
            click(set, R.id.bt_find_new_paw);
            idleUntil(() -> c[1].equals(text(set, R.id.tv_find_new_paw_msg)));
        }
        // After every refusal the new-password screen is still open.
        assertFalse(set.isFinishing());
    }

    /** By e-mail: the link is sent, can be sent again after a minute, and the screen leads to login. */
    @Test
    public void forgotPasswordByEmailSendsAndResends() throws Exception {
        LoginAct login = loginFromMenu(home());
        // The e-mail screen names the address the link was sent to.
        FindSendEmailAct mail = follow(forgotPassword(login, "user87@mail.example"), FindSendEmailAct.class);
        assertTrue(text(mail, R.id.tv_email_send_secusses).contains("user87@mail.example"));
        String first = server.lastCode("user87@mail.example");
        // One second of looper time is enough for the resend countdown to be running and the
        // button to be disabled.
        idleFor(1);
        View resend = mail.findViewById(R.id.bt_find_send_again);
        assertFalse(resend.isEnabled());
        assertTrue(text(mail, R.id.bt_find_send_again).endsWith("秒后可重新发送邮件"));
        // Sixty more seconds end the countdown and restore the resend text.
        idleFor(60);
        assertEquals("重新发送邮件", text(mail, R.id.bt_find_send_again));
        resend.performClick();
        // A resend shows up as a new code for the address, different from the first, and the
        // button is disabled again.
        idleUntil(() -> !first.equals(server.lastCode("user87@mail.example")));
        assertFalse(resend.isEnabled());
        click(mail, R.id.tv_find_secuss_jump);
        follow(mail, LoginAct.class);
        // Going on to login closes the e-mail screen.
        assertTrue(mail.isFinishing());
    }

    /** After logging out, the menu and the screens that need a user ask for login again. */
    @Test
    public void logoutClearsTheUserAndTheMenuAsksForLoginAgain() throws Exception {
        // Logs in, opens the profile from the menu, and confirms logout through the popup after
        // cancelling it once.
        HomeAct home = home();
        logIn(home);
        openMenu(home);
        assertEquals("小美", text(home, R.id.tv_menu_user));
        click(home, R.id.tv_menu_user);
        MySelfAct me = follow(home, MySelfAct.class);
        click(me, R.id.bt_login_out_update);
        // Logout asks first: bt_login_out_update shows the popup holding bt_exit, and its cancel
        // button hides it again.
        View popup = me.findViewById(R.id.bt_exit);
        assertTrue(popup.isShown());
        click(me, R.id.bt_exit_cancle);
        assertFalse(popup.isShown());
        click(me, R.id.bt_login_out_update);
        click(me, R.id.bt_exit);
        assertTrue(me.isFinishing());
        assertNull(UserManager.getInstance().getUserInfo());
        // Logout clears both the in-memory user and the saved copy.
        assertNull(DisplayUtil.loadUserInfo());
        ListView menu = (ListView) home.findViewById(R.id.lv_menu);
        // With no user, menu item 1 now leads to LoginAct.
        menu.performItemClick(null, 1, 1);
        follow(home, LoginAct.class);
    }

    /**
     * Opens the menu, taps the user entry, and answers with the LoginAct started from home.
     */
    private static LoginAct loginFromMenu(HomeAct home) throws Exception {
        openMenu(home);
        click(home, R.id.tv_menu_user);
        return follow(home, LoginAct.class);
    }

    private static void openMenu(HomeAct home) {
        click(home, R.id.iv_myselef);
        // Treats the sliding menu as open once its last child has moved right, so callers wait out
        // the slide before tapping the menu.
        idleUntil(() -> home.slidingMenu.getChildAt(home.slidingMenu.getChildCount() - 1).getTranslationX() > 0);
    }

    /**
     * Opens password recovery from login and submits the account. The caller then follows
     * whichever screen that account leads to, or reads the refusal.
     */
    private static FindPawAct forgotPassword(LoginAct login, String account) throws Exception {
        click(login, R.id.btn_find_back_paw);
        FindPawAct find = follow(login, FindPawAct.class);
        type(find, R.id.et_input_ephone_email, account);
        click(find, R.id.bt_find_next);
        return find;
    }

    private static void idleFor(int seconds) {
        // Advances the main looper's clock by whole seconds, which runs the countdown updates due
        // in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shows(Activity activity, String part) {
        // Matches a substring of any visible text under the decor view, so values inside longer
        // texts, such as a price, still match.
        return visibleTexts(activity.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(part));
    }
}
