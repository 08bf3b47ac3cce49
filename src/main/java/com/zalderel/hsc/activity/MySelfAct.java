/*
 * Lets the signed-in member view and edit a profile (nickname, sex, birthday, avatar) and sign
 * out. On creation it requests the member record, and response() fills the fields and records the
 * starting nickname, sex and birthday. A new avatar goes from the camera or gallery through the
 * system crop activity, then saveCameraBitmap stores it on a background task and sets
 * avatarChanged. Leaving through the back key or back button first validates input. It then
 * uploads the avatar together with the other fields if the avatar changed, sends a plain update if
 * any field differs from its starting value, or otherwise just finishes.
 */
package com.zalderel.hsc.activity;

import app.api.MemberApi;

import app.common.FadeInImageListener;
import app.common.AppConfig;
import app.common.DisplayUtil;
import common.ImageFileHelper;
import app.common.JsonUtils;
import app.common.Logger;
import app.common.SdcardStorage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.android.http.RequestMap;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.zalderel.hsc.R;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.base.MyApplication;
import com.zalderel.hsc.base.UserManager;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.UserInfoBean;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.LinkedHashMap;

import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

/**
 * Also serves as a CropHandler: it supplies cropParams and receives onPhotoCropped, which sets
 * avatarPath and avatarChanged the same way the crop-intent path does.
 */
public class MySelfAct extends BaseAct implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, DatePickerDialog.OnDateSetListener, CropHandler {

    public static final String TAG = "MySelfAct";
    public static final String KEY_FLAG = "flag";
    public static final String KEY_MSG = "msg";
    /**
     * Passed as the actionId of the avatar POST; uploadListener.onSuccess only writes it into its
     * log lines.
     */
    public static final int UPLOAD_REQUEST_ID = 1000;
    /**
     * KEY_RO, KEY_FLAG and KEY_MSG describe the upload reply: a top-level "ro" object whose "flag"
     * marks success and whose "msg" carries the updated user as JSON.
     */
    public static final String KEY_RO="ro";
    /**
     * Belongs to this screen, like avatarPath, which it vouches for. It is set when a cropped
     * avatar is stored and cleared only after a successful upload with a non-empty user payload.
     */
    public boolean avatarChanged = false;
    /**
     * Static and rebuilt on every onCreate, so all instances share the last-built options.
     */
    public static DisplayImageOptions displayOptions;
    private ImageButton backButton;
    private TextView headTitle;
    private FrameLayout authLayout;
    private EditText nickNameEdit;
    private ImageView avatarView;
    private Button logoutButton;
    private TextView dateText;
    private RadioGroup sexGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private View takePhotoView;
    private InputMethodManager inputMethodManager;
    private View logoutView;
    private Button takePicButton;
    private Button albumButton;
    private Button cancelButton;
    private Button exitButton;
    private Button exitCancelButton;
    private DatePickerDialog datePicker;
    private Calendar calendar;
    /**
     * REQUEST_TAKE_PHOTO, REQUEST_PICK_IMAGE and REQUEST_CROP route onActivityResult through
     * camera or gallery, then crop, then processCropResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int REQUEST_CROP = 3;
    /**
     * Holds the visible label of the checked radio button, not a code; this label is sent as "sex"
     * and compared with originalSex.
     */
    private String sex;
    private String nickName;
    /**
     * Birthday as year-month-day without zero padding, for example "1990-5-2"; set by response()
     * and onDateSet.
     */
    private String dateName;
    private String avatarPath;
    private Activity activity;
    private static final String UPDATE_USER_URL = "https://mobile.store.example/servlet/UpdateUserServlet";
    // 修改前性别
    private String originalSex = "";
    // 修改前昵称
    private String originalNickName = "";
    // 修改前生日
    private String originalDateName = "";
    /**
     * Built from AppConfig.cropDirPath; its uri is the cached crop file that onDestroy deletes.
     */
    CropParams cropParams = new CropParams(AppConfig.cropDirPath);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myself_act);
        nickNameEdit = (EditText) findViewById(R.id.et_nick_name_update);
        avatarView = (ImageView) findViewById(R.id.iv_avatar_update);
        logoutButton = (Button) findViewById(R.id.bt_login_out_update);
        sexGroup = (RadioGroup) findViewById(R.id.rg_update);
        maleRadio = (RadioButton) findViewById(R.id.radio_male_update);
        femaleRadio = (RadioButton) findViewById(R.id.radio_female_update);
        dateText = (TextView) findViewById(R.id.tv_date_time_picker);
        backButton = (ImageButton) findViewById(R.id.ib_back);
        authLayout = (FrameLayout) findViewById(R.id.fl_go_to_auth);
        headTitle = (TextView) findViewById(R.id.tv_head_title);
        sexGroup.setOnCheckedChangeListener(this);
        logoutButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        authLayout.setOnClickListener(this);
        // Seeds sex from the radio button the layout checks at start, so sex has a value before
        // the member data arrives.
        readSelectedSex(sexGroup);
        headTitle.setText("个人中心");
        calendar = Calendar.getInstance();
        // The picker opens on today's date and reports the chosen day to onDateSet on this
        // activity.
        datePicker = DatePickerDialog.newInstance(MySelfAct.this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
        dateText.setOnClickListener(this);

        // 拍照弹出视图
        takePhotoView = LayoutInflater.from(this).inflate(R.layout.take_photo_or_from_album_view, null);
        // Fixed ids let showPopup(id) pick this view among the popups registered with
        // addPopupView.
        takePhotoView.setId(10087);
        takePicButton = (Button) takePhotoView.findViewById(R.id.bt_take_pic);
        albumButton = (Button) takePhotoView.findViewById(R.id.bt_from_album);
        cancelButton = (Button) takePhotoView.findViewById(R.id.bt_cancle);
        takePicButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        addPopupView(takePhotoView);
        // 退出弹出视图
        logoutView = LayoutInflater.from(this).inflate(R.layout.logout_view, null);
        logoutView.setId(10088);
        exitCancelButton = (Button) logoutView.findViewById(R.id.bt_exit_cancle);
        exitButton = (Button) logoutView.findViewById(R.id.bt_exit);
        exitCancelButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        addPopupView(logoutView);

        setPopupEnabled(true);
        loadUserInfo();

        // 头像的加载图片设置
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_myself_avatar)
                .showImageForEmptyUri(R.drawable.ic_myself_avatar)
                .showImageOnFail(R.drawable.ic_myself_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        activity = MySelfAct.this;

        // Makes sure the cache directory exists before any image is loaded or saved.
        MyApplication.ensureCacheDir();
        // getContext() returns this activity, so this is the activity's own input method service.
        inputMethodManager = (InputMethodManager) (this.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        readSelectedSex(group);
    }

    private void readSelectedSex(RadioGroup group) {
        // getCheckedRadioButtonId gives the id of the checked button, which is looked up in the
        // activity's layout to read its label.
        RadioButton radioButton = (RadioButton) this.findViewById(group
                .getCheckedRadioButtonId());
        sex = radioButton.getText().toString().trim();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same exit flow as the back button, but when validation passes it returns true, which
        // consumes the key. The screen then closes only through finish() here or in a response
        // handler. When validation fails the toast is shown and the key still reaches super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            nickName = nickNameEdit.getText().toString().trim();
            if (!validateInput()) {
                // A changed avatar takes precedence: uploadAvatar also sends nickname, sex and
                // birthday, so saveUserInfo is not called as well.
                if (avatarChanged) {
                    uploadAvatar();
                } else {
                    // Only if all three fields equal the values captured in response() does the
                    // screen close without a request.
                    if (originalSex.equals(sex)
                            && originalNickName.equals(nickName)
                            && originalDateName.equals(dateName)) {
                        finish();
                    } else {
                        saveUserInfo();
                    }
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the tracing hook before the switch dispatches it.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        // 选择生日
        case R.id.tv_date_time_picker:
            datePicker.setVibrate(true);
            // Limits the selectable birthday years to 1985 through 2028.
            datePicker.setYearRange(1985, 2028);
            datePicker.setCloseOnSingleTapDay(true);
            datePicker.show(getSupportFragmentManager(), TAG);
            break;
        // 修改头像
        case R.id.iv_avatar_update:
            // Hides the soft keyboard first so it does not cover the photo popup.
            if (this.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
                        .getApplicationWindowToken(), 0);
            }
            showPopup(takePhotoView.getId());
            break;
        // 退出登录
        case R.id.bt_login_out_update:
            showPopup(logoutView.getId());
            break;
        // 取消
        case R.id.bt_cancle:
            dismissPopup();
            break;
        // 拍照
        case R.id.bt_take_pic:
            dismissPopup();
            takePhoto();
            break;
        // 选择相册
        case R.id.bt_from_album:
            dismissPopup();
            // The temp file is used here only as a storage check; the picked image comes back as a
            // content URI and is handed to cropImage directly.
            File outputDir = ImageFileHelper.getTempImageFile();
            if (outputDir == null) {
                Toast.makeText(this, "请检查是否存在储存卡",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            Intent gallery = new Intent();
            gallery.setAction(Intent.ACTION_PICK);
            gallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(gallery, REQUEST_PICK_IMAGE);
            break;
        // 退出
        case R.id.bt_exit:
            // Closes the screen, then clears the session and sets the shared isRefreshing flag on
            // UserManager.
            finish();
            UserManager.getInstance().logout();
            UserManager.getInstance().isRefreshing = true;
            break;
        // 取消退出
        case R.id.bt_exit_cancle:
            dismissPopup();
            break;
        // 点击返回按钮
        case R.id.ib_back:
            nickName = nickNameEdit.getText().toString().trim();
            // Unlike the back key, a failed validation here does nothing beyond the toast, so the
            // screen stays open.
            if (!validateInput()) {
                if (avatarChanged) {
                    uploadAvatar();
                } else {
                    if(originalSex.equals(sex)
                            && originalNickName.equals(nickName)
                            && originalDateName.equals(dateName)) {
                        finish();
                    }else {
                        saveUserInfo();
                    }
                }
            }
            break;
        case R.id.fl_go_to_auth:
            Intent it = new Intent(this, RealNameAct.class);
            startActivity(it);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity hides the soft keyboard if a view has focus.
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 输入验证
     *
     * @return 输入有误时返回true
     */
    private boolean validateInput() {
        // Checks the nickname first, then the birthday's displayed text, and shows a toast only
        // for the first problem found.
        boolean error = false;
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(MySelfAct.this, "请输入昵称", Toast.LENGTH_SHORT)
                    .show();
            error = true;
        } else if (TextUtils.isEmpty(dateText.getText().toString().trim())) {
            Toast.makeText(MySelfAct.this, "请选择生日", Toast.LENGTH_SHORT)
                    .show();
            error = true;
        }
        return error;
    }

    /**
     * 加载个人用户信息
     */
    public void loadUserInfo() {
        // Without a signed-in user it sends the member to login and closes this screen, with no
        // request made.
        if (getUserInfo() == null) {
            DisplayUtil.goToLogin(this);
            finish();
            return;
        }
        showLoading();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("member_id", getUserInfo().getMember_id());
        // The tag is recorded in requestTags and is the same string response() compares against
        // response.code.
        requestTags.add("getUserInfo");
        MemberApi.getMember(params, "getUserInfo");
    }

    /**
     * 保存个人用户信息
     */
    public void saveUserInfo() {
        if (getUserInfo() == null) {
            DisplayUtil.goToLogin(this);
            finish();
            return;
        }
        showLoading();
        // Sends the trimmed nickname, the sex label and dateName under the member-API keys; the
        // reply is handled in the "modifyUserInfo" branch of response().
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("member_id", getUserInfo().getMember_id());
        params.put("sex", sex);
        params.put("nick_name", nickName);
        params.put("dateName", dateName);
        requestTags.add("modifyUserInfo");
        MemberApi.updateMember(params, "modifyUserInfo");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // 如果用相机拍照
        case REQUEST_TAKE_PHOTO:
            // The camera wrote its image to the temp file given through EXTRA_OUTPUT, so cropping
            // reads that file. Nothing happens unless the result is RESULT_OK.
            if (ImageFileHelper.getTempImageFile() == null || resultCode != RESULT_OK) {
                return;
            }
            cropImage(Uri.fromFile(ImageFileHelper.getTempImageFile()));
            break;
        // 如果选择相册
        case REQUEST_PICK_IMAGE:
            // The gallery and crop branches do not check resultCode. They skip only a null Intent,
            // such as when the picker returns no data.
            if (data != null) {
                cropImage(data.getData());
            }
            break;
        // 裁剪后返回的结果
        case REQUEST_CROP:
            if (data != null) {
                processCropResult(data);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 启动摄像头
     */
    protected void takePhoto() {
        // ActivityNotFoundException, raised when no app handles image capture, is caught and only
        // printed.
        try {
            File photo = ImageFileHelper.getTempImageFile();
            if (photo == null) {
                Toast.makeText(this, "请检查sd卡是否存在", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存返回的头像图片并显示
     */
    private void saveCameraBitmap(Intent data) {
        // Runs on the AsyncTask thread from processCropResult. It reads the "data" bitmap the crop
        // activity returns because of "return-data", compresses it to JPEG at quality 100, and
        // saves the bytes under the temp file's name. If the bundle, the bitmap or the save is
        // missing or fails, it returns without changing the avatar.
        byte[] raw = null;
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        Bitmap bitmap = bundle.getParcelable("data"); // 获取返回的数据，并转换为Bitmap图片格式
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        raw = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        String imageFileName = ImageFileHelper.getTempImageFile().getName();
        if (!SdcardStorage.saveFile(imageFileName, raw)) {
            return;
        }
        // View changes must run on the UI thread. This step decodes the file at the temp file's
        // path into avatarView and records that path as avatarPath.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                avatarView.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeFile(ImageFileHelper.getTempImageFile()
                        .getAbsolutePath()));
                avatarPath = ImageFileHelper.getTempImageFile().getPath();
                // avatarChanged is set only when a non-empty path was obtained, which is what the
                // exit flow checks before calling uploadAvatar.
                if (!TextUtils.isEmpty(avatarPath))
                    avatarChanged = true;
            }

        });
    }

    /**
     * 在后台处理裁剪后返回的图片
     */
    public void processCropResult(final Intent data) {
        // Keeps bitmap compression and the file write off the main thread; saveCameraBitmap posts
        // its own UI update.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                saveCameraBitmap(data);
                return null;
            }
        }.execute();
    }

    private void cropImage(Uri uri) {
        // Requests a square crop (aspectX and aspectY of 1) scaled to 150 by 150 pixels.
        // "return-data" asks for the cropped bitmap inside the result Intent's extras, which
        // saveCameraBitmap reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    public void response(ApiResult response) {
        // The loading indicator is hidden for every response before the code is checked.
        hideLoading();
        // 获取用户信息
        if (response.code.equals("getUserInfo")) {
            // A message of "1" marks success; on any other message nothing is filled in.
            if (response.message.equals("1")) {
                UserManager.getInstance().userInfo = (UserInfoBean) response.data;
                saveUser();
                nickNameEdit.setText(getUserInfo().getNick_name());
                originalNickName = getUserInfo().getNick_name();
                // A sex code of "1" checks the male button and "0" the female one. setChecked
                // fires onCheckedChanged, which rereads the label into sex, so originalSex
                // captures the new label. Any other code leaves both the buttons and originalSex
                // as they were.
                if (getUserInfo().getSex().equals("1")) {
                    maleRadio.setChecked(true);
                    originalSex = sex;
                } else if (getUserInfo().getSex().equals("0")) {
                    femaleRadio.setChecked(true);
                    originalSex = sex;
                }
                String imagepath = getUserInfo().getImagepath();
                // With an empty image path no load is started and avatarView keeps its layout
                // image.
                if(!TextUtils.isEmpty(imagepath)){
                    ImageLoader.getInstance().displayImage(imagepath,avatarView,displayOptions, FadeInImageListener.instance);
                }
                String year = getUserInfo().getB_year(), month = getUserInfo().getB_month(), day = getUserInfo()
                        .getB_day();
                // The birthday is shown only when year, month and day are all present. For example
                // "1990", "5", "2" display as 1990年5月2日 and set dateName and originalDateName to
                // "1990-5-2".
                if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month)
                        && !TextUtils.isEmpty(day)) {
                    dateText.setText(year + "年" + month + "月" + day + "日");
                    dateName = year + "-" + month + "-" + day;
                    originalDateName = dateName;
                }
                DisplayUtil.moveCursorToEnd(nickNameEdit);
            }
        } else if ("modifyUserInfo".equals(response.code)) {
            // Success is shown and the screen closed only when response.message is "1"; otherwise
            // the screen stays open with its edits.
            if (response.message.equals("1")) {
                // On success the returned data becomes the current user and is persisted before
                // the toast and finish.
                UserManager.getInstance().userInfo = (UserInfoBean) response.data;
                saveUser();
                showToast("保存成功", true);
                finish();
            } else {
                showToast("保存失败", false);
            }
        }
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear,
                  int dayOfMonth) {
        // monthOfYear is zero-based, so picking 2 May 1990 arrives as month 4 and becomes
        // "1990-5-2". originalDateName is not touched, so a new date counts as a change on exit.
        dateText.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
        dateName = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
    }

    /**
     * 获取上下文Activity对象
     */
    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public CropParams getCropParams() {
        return cropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // Decodes the cropped image into avatarView and takes avatarPath from the URI's path; a
        // null URI changes nothing.
        if (uri != null) {
            Bitmap bitmap = CropHelper.decodeUriAsBitmap(this, uri);
            avatarView.setImageBitmap(bitmap);
            avatarPath = uri.getPath();
            if (!TextUtils.isEmpty(avatarPath))
                avatarChanged = true;
        }
    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {

    }

    @Override
    protected void onDestroy() {
        // Deletes the cached crop file named by cropParams before the activity is torn down.
        if (getCropParams() != null) {
            CropHelper.clearCachedCropFile(getCropParams().uri);
        }
        super.onDestroy();
    }

    RequestManager.RequestListener uploadListener = new RequestManager.RequestListener() {

        @Override
        public void onRequest() {
            Logger.debug(TAG, "上传中...");
        }

        @Override
        public void onSuccess(String json, String tag, int actionId) {
            hideLoading();
            // The reply is read in two levels: the "ro" object first, then its "flag" and "msg". A
            // flag of 1 is success, and any other value, including a missing one, is treated as
            // failure.
            String result = JsonUtils.getString(json, KEY_RO);
            // 上传头像成功
            int flag = JsonUtils.getInt(result, KEY_FLAG);
            if (flag == 1) {
                Logger.debug(TAG, "更新成功" + actionId + "，" + json);
                Toast.makeText(MySelfAct.this, "头像上传成功", Toast.LENGTH_SHORT).show();
                String info = JsonUtils.getString(result, KEY_MSG);
                // If "msg" is empty, the success toast still shows but the user is not updated,
                // avatarChanged stays true and the screen stays open.
                if (!TextUtils.isEmpty(info)) {
                    // 更新用户信息
                    UserInfoBean user = JsonUtils.parseObject(info,
                            UserInfoBean.class);
                    // The parsed user replaces the current one and is saved. avatarChanged is
                    // cleared, the screen closes and UserManager's isSynced is set.
                    UserManager.getInstance().userInfo = user;
                    saveUser();
                    avatarChanged = false;
                    MySelfAct.this.finish();
                    UserManager.getInstance().isSynced = true;
                }
            } else {
                Toast.makeText(MySelfAct.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                Logger.debug(TAG, "头像上传失败" + actionId + "，" + json);
            }
        }

        @Override
        public void onError(String message, String tag, int code) {
            Logger.debug(TAG, "上传失败：" + code + "，" + message);
            Toast.makeText(MySelfAct.this, "头像上传失败", Toast.LENGTH_SHORT).show();
            hideLoading();
            // On a network error the screen closes anyway, and its avatarChanged with it.
            MySelfAct.this.finish();
        }

    };

    /**
     * 上传头像
     */
    public void uploadAvatar() {
        // Same login guard as loadUserInfo and saveUserInfo.
        if (getUserInfo() == null) {
            DisplayUtil.goToLogin(this);
            finish();
            return;
        }
        showLoading();
        // Posts a multipart request straight through RequestManager rather than MemberApi, so the
        // reply goes to uploadListener and not to response(). This endpoint uses its own keys:
        // "memberId", "filename", "nickname", "sex" and "dateName".
        RequestMap params = new RequestMap();
        File file = new File(avatarPath);
        params.put("memberId", getUserInfo().getMember_id());
        params.put("filename", file);
        params.put("nickname", nickName);
        params.put("sex", sex);
        params.put("dateName", dateName);
        RequestManager.getInstance().post(UPDATE_USER_URL, params, uploadListener, UPLOAD_REQUEST_ID);
    }
}
