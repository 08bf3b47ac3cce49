/*
 * Robolectric tests of the member profile screen, covering nickname, sex and birthday saved when
 * leaving by the back button, the avatar picked, cropped and uploaded, and real-name verification
 * with two ID photos. Camera, album and crop activities never run. `photo` reads the intent each
 * button starts and feeds back a result with `receiveResult`, while `MediaStoreStandIn` answers
 * the media-store call a camera start makes. Network failure is produced by pointing the
 * `shop.server` system property at port 1, and a `finally` block always restores it so later steps
 * and tests reach the test server. `profile` and `realName` open their screens, give the first
 * field focus and wait for data before returning.
 */
package com.zalderel.hsc;

import static com.zalderel.hsc.MyTrialJobsTest.text;
import static com.zalderel.hsc.ShakeJobsTest.fromMenu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zalderel.hsc.activity.HomeAct;
import com.zalderel.hsc.activity.LoginAct;
import com.zalderel.hsc.activity.MySelfAct;
import com.zalderel.hsc.activity.RealNameAct;
import com.zalderel.hsc.base.ApiRequests;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.UserManager;
import com.zalderel.hsc.bean.UserInfoBean;

import app.api.MemberApi;

import common.ImageFileHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The profile saved on leaving, the avatar changed and uploaded, real-name verification. */
public class ProfileJobsTest extends AppTestBase {

    @Test
    public void leavingUnchangedSendsNothingAndNicknameSexAndBirthdayAreSavedOnLeavingAndShownNextTime() throws Exception {
        // The first back press is checked straight after the click without idling, so an unchanged
        // profile must finish at once without waiting on a save.
        HomeAct home = home();
        logIn(home);
        MySelfAct unchanged = profile(home);
        unchanged.findViewById(R.id.ib_back).performClick();
        assertTrue(unchanged.isFinishing());
        MySelfAct me = profile(home);
        assertEquals("个人中心", text(me, R.id.tv_head_title));
        assertEquals("小美", text(me, R.id.et_nick_name_update));
        assertTrue(((RadioButton) me.findViewById(R.id.radio_female_update)).isChecked());
        assertEquals("1990年1月5日", text(me, R.id.tv_date_time_picker));

        ((EditText) me.findViewById(R.id.et_nick_name_update)).setText("小美美");
        me.findViewById(R.id.radio_male_update).performClick();
        me.findViewById(R.id.tv_date_time_picker).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // `DatePicker` months are zero-based, so `updateDate(1992, 5, 18)` selects June and the
        // field then reads 1992年6月18日.
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(1992, 5, 18);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !picker.isShowing());
        assertEquals("1992年6月18日", text(me, R.id.tv_date_time_picker));
        me.findViewById(R.id.ib_back).performClick();
        // Leaving with changes waits on the save request, so the screen finishes only after the
        // looper has run and the 保存成功 toast is shown.
        idleUntil(me::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        MySelfAct again = profile(home);
        assertEquals("小美美", text(again, R.id.et_nick_name_update));
        assertTrue(((RadioButton) again.findViewById(R.id.radio_male_update)).isChecked());
        assertEquals("1992年6月18日", text(again, R.id.tv_date_time_picker));
    }

    @Test
    public void anEmptyNicknameOrBirthdayKeepsTheScreenWithItsMessage() throws Exception {
        // This member has no birthday on record, so the field starts empty.
        HomeAct home = home();
        logInAs(home, "13900000088");
        MySelfAct me = profile(home);
        assertEquals("", text(me, R.id.tv_date_time_picker));
        me.findViewById(R.id.ib_back).performClick();
        assertEquals("请选择生日", ShadowToast.getTextOfLatestToast());
        ((EditText) me.findViewById(R.id.et_nick_name_update)).setText(" ");
        me.findViewById(R.id.ib_back).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // Running the looper once lets any pending finish take effect before asserting that the
        // screen stayed.
        idleUntil(() -> true);
        assertFalse(me.isFinishing());
    }

    @Test
    public void aPickedAndCroppedAvatarIsUploadedAndKeptByTheServer() throws Exception {
        HomeAct home = home();
        logIn(home);
        MySelfAct me = profile(home);
        me.findViewById(R.id.iv_avatar_update).performClick();
        // The camera and album buttons share a parent popup, which the avatar tap makes visible.
        assertEquals(View.VISIBLE, ((View) me.findViewById(R.id.bt_take_pic).getParent()).getVisibility());
        // With storage removed, each button refuses with its own message before starting any
        // activity.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        me.findViewById(R.id.bt_take_pic).performClick();
        assertEquals("请检查sd卡是否存在", ShadowToast.getTextOfLatestToast());
        me.findViewById(R.id.bt_from_album).performClick();
        assertEquals("请检查是否存在储存卡", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A cancelled crop must leave the avatar unchanged, so `avatarChanged` stays false.
        photo(me, R.id.bt_take_pic, false);
        idleUntil(() -> true);
        assertFalse(me.avatarChanged);
        me.findViewById(R.id.iv_avatar_update).performClick();
        photo(me, R.id.bt_from_album, true);
        idleUntil(() -> me.avatarChanged);
        me.findViewById(R.id.ib_back).performClick();
        idleUntil(me::isFinishing);
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        // A successful upload clears the changed flag, and the stored image path then points at
        // the test server's files.
        assertFalse(me.avatarChanged);
        String kept = UserManager.getInstance().getUserInfo().getImagepath();
        assertTrue(kept.startsWith("http://127.0.0.1:" + server.port() + "/files/"));
        // The server must return exactly the bytes written to the temporary image file.
        assertArrayEquals(Files.readAllBytes(ImageFileHelper.getTempImageFile().toPath()), fetch(kept));
    }

    @Test
    public void aFailedAvatarUploadOrSaveIsNotTakenForSavedAndTheNextVisitLeavesUnchanged() throws Exception {
        HomeAct home = home();
        logIn(home);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MySelfAct me = profile(home);
        me.findViewById(R.id.iv_avatar_update).performClick();
        photo(me, R.id.bt_from_album, true);
        idleUntil(() -> me.avatarChanged);
        MySelfAct again;
        try {
            // Port 1 makes the upload fail. The screen still finishes, with the failure toast.
            System.setProperty("shop.server", "http://127.0.0.1:1/");
            me.findViewById(R.id.ib_back).performClick();
            idleUntil(me::isFinishing);
            assertEquals("头像上传失败", ShadowToast.getTextOfLatestToast());
            System.setProperty("shop.server", "http://127.0.0.1:" + server.port() + "/");
            // The next visit restores the real server first so the profile can load.
            again = profile(home);
            ((EditText) again.findViewById(R.id.et_nick_name_update)).setText("小美美");
            System.setProperty("shop.server", "http://127.0.0.1:1/");
            again.findViewById(R.id.ib_back).performClick();
            idleUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("shop.server", "http://127.0.0.1:" + server.port() + "/");
        }
        // A failed profile save keeps the screen open.
        assertFalse(again.isFinishing());
        ((EditText) again.findViewById(R.id.et_nick_name_update)).setText("小美");
        again.findViewById(R.id.ib_back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void realNameNeedsBothPhotosThenUploadsThemAndShowsTheRecordNextTime() throws Exception {
        HomeAct home = home();
        logInAs(home, "13900000088");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RealNameAct real = realName(profile(home));
        assertEquals("实名认证", text(real, R.id.tv_head_title));
        ((EditText) real.findViewById(R.id.et_real_name)).setText("王小明");
        ((EditText) real.findViewById(R.id.et_real_number)).setText("11010119900307123X");
        // With neither photo given, the front photo is asked for first.
        assertEquals("请补充身份证正面照片!", save(real));
        real.findViewById(R.id.btn_real_bot).performClick();
        photo(real, R.id.bt_from_album, true);
        idleUntil(() -> "修改反面".equals(text(real, R.id.btn_real_bot)));
        // After only the back photo, the same front-photo message still shows. Both photos are
        // required.
        assertEquals("请补充身份证正面照片!", save(real));
        real.findViewById(R.id.btn_real_obv).performClick();
        photo(real, R.id.bt_take_pic, true);
        idleUntil(() -> "修改正面".equals(text(real, R.id.btn_real_obv)));
        try {
            System.setProperty("shop.server", "http://127.0.0.1:1/");
            real.findViewById(R.id.btn_real_save).performClick();
            idleUntil(() -> "上传失败!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("shop.server", "http://127.0.0.1:" + server.port() + "/");
        }
        // After the failed upload, the private `isLoading` flag must be cleared, otherwise the
        // next save click below would be ignored.
        assertFalse(ReflectionHelpers.<Boolean>getField(real, "isLoading"));
        real.findViewById(R.id.btn_real_save).performClick();
        idleUntil(real::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        RealNameAct again = realName(profile(home));
        idleUntil(() -> text(again, R.id.et_real_name).length() > 0);
        assertEquals("11010119900307123X", text(again, R.id.et_real_number));
        assertEquals("修改正面", text(again, R.id.btn_real_obv));
        assertEquals("修改反面", text(again, R.id.btn_real_bot));
        // The front came from the camera and the back from the album, and `photo` paints these in
        // different colours. So the two stored files must differ.
        assertFalse(Arrays.equals(fetch(ReflectionHelpers.getField(again, "frontImageUrl")),
                fetch(ReflectionHelpers.getField(again, "oppositeImageUrl"))));
    }

    static byte[] fetch(String url) throws Exception {
        // Reads the whole response body of a GET to the URL. The try-with-resources closes the
        // stream even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Two members asked for before either answers: each caller gets its own member. */
    @Test
    public void twoMembersInFlightTogetherEachReportTheirOwn() throws Exception {
        // Both requests are sent before any answer is collected, so the check shows the answers
        // are not crossed between callers.
        List<ApiResult> results = new ArrayList<ApiResult>();
        ApiRequests.setCallback(results::add);
        MemberApi.getMember(Map.of("member_id", "87"), "first");
        MemberApi.getMember(Map.of("member_id", "89"), "second");
        Map<String, ApiResult> byCode = twoAnswersByCode(results);
        assertEquals("87", ((UserInfoBean) byCode.get("first").data).getMember_id());
        assertEquals("89", ((UserInfoBean) byCode.get("second").data).getMember_id());
    }

    @Test
    public void realNameRefusesAMissingNameOrAMissingOrMalformedNumberAndSendsAFixedOne() throws Exception {
        HomeAct home = home();
        logIn(home);
        RealNameAct real = realName(profile(home));
        idleUntil(() -> text(real, R.id.et_real_name).length() > 0);
        assertEquals("张三", text(real, R.id.et_real_name));
        assertEquals("修改正面", text(real, R.id.btn_real_obv));
        // Valid numbers in this class are the 18-character 11010119900307123X and the 15-digit
        // 110101900105123. The 14-digit 11010119900105 is refused as malformed.
        EditText name = real.findViewById(R.id.et_real_name);
        EditText number = real.findViewById(R.id.et_real_number);
        name.setText("");
        assertEquals("请输入姓名!", save(real));
        name.setText("张三丰");
        number.setText("");
        assertEquals("请输入身份证号码!", save(real));
        number.setText("11010119900105");
        assertEquals("请输入正确的身份证号码!", save(real));
        number.setText("110101900105123");
        save(real);
        idleUntil(real::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        RealNameAct again = realName(profile(home));
        idleUntil(() -> "张三丰".equals(text(again, R.id.et_real_name)));
        assertEquals("110101900105123", text(again, R.id.et_real_number));
    }

    /**
     * 个人资料 from the menu, once the member's profile is in.
     */
    static MySelfAct profile(HomeAct home) throws Exception {
        // Position 0 of the side menu is the profile entry. Focus is given before waiting, as the
        // screen would have it on a phone.
        MySelfAct me = fromMenu(home, 0, MySelfAct.class);
        focus(me, R.id.et_nick_name_update);
        idleUntil(() -> text(me, R.id.et_nick_name_update).length() > 0);
        return me;
    }

    static RealNameAct realName(MySelfAct me) throws Exception {
        me.findViewById(R.id.fl_go_to_auth).performClick();
        RealNameAct real = follow(me, RealNameAct.class);
        focus(real, R.id.et_real_name);
        // Runs the looper once only. Callers that need the stored record wait for the name field
        // themselves.
        idleUntil(() -> true);
        return real;
    }

    /** The first text field holds the focus, as the phone gives it to an app that targets SDK 22 (the host gives none). */
    static void focus(Activity screen, int field) {
        // Both the view's own focus and the shadow activity's current focus are set, so code
        // asking either one sees the field.
        screen.findViewById(field).requestFocus();
        shadowOf(screen).setCurrentFocus(screen.findViewById(field));
    }

    /**
     * Takes the popup's camera or album button, and answers what it starts as the system would:
     * a photo (the album gives its Uri), then the 150x150 crop of it returned as data, or the crop cancelled.
     */
    static void photo(Activity screen, int button, boolean cropped) {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        screen.findViewById(button).performClick();
        IntentForResult source = startedForResult(screen);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        boolean album = button == R.id.bt_from_album;
        assertEquals(album ? Intent.ACTION_PICK : MediaStore.ACTION_IMAGE_CAPTURE, source.intent.getAction());
        // The album answers with the picked Uri as data. The camera answers with no data, since
        // its photo goes to the temporary image file that the crop then reads.
        shadowOf(screen).receiveResult(source.intent, Activity.RESULT_OK, album ? new Intent().setData(picked) : null);
        IntentForResult crop = startedForResult(screen);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(album ? picked : Uri.fromFile(ImageFileHelper.getTempImageFile()), crop.intent.getData());
        // The crop must ask for a 150-pixel-wide output, matching the 150x150 bitmap returned.
        assertEquals(150, crop.intent.getIntExtra("outputX", 0));
        Bitmap image = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // Different colours for album and camera photos keep the front and back ID images
        // distinguishable by their bytes.
        image.eraseColor(album ? 0xffcc3366 : 0xff3366cc);
        // A cancelled crop comes back with no data intent.
        shadowOf(screen).receiveResult(crop.intent, cropped ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                cropped ? new Intent().putExtra("data", image) : null);
    }

    /** The phone's media store, as far as a camera start asks it: the photo file handed on is scanned. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The next screen started for a result (the host's list also holds the plain starts). */
    private static IntentForResult startedForResult(Activity screen) {
        // Plain activity starts show in the same queue with a negative request code. They are
        // drained and skipped until a start made for a result comes up.
        IntentForResult started;
        do {
            started = shadowOf(screen).getNextStartedActivityForResult();
        } while (started.requestCode < 0);
        return started;
    }

    private static String save(RealNameAct real) {
        // Resetting first means the returned text comes only from a toast this click showed.
        ShadowToast.reset();
        real.findViewById(R.id.btn_real_save).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the first view of the type in child order, the root
        // included. It returns null when there is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
