/*
 * Lets a signed-in member view and submit real-name verification: a name, an ID number and photos
 * of the ID card's front and back. onCreate asks the server for the saved details, and response()
 * fills the fields and thumbnails from the reply. A photo comes from the camera or the album, goes
 * through the system crop screen, and is saved as a local file whose path is kept for its side.
 * The tag on obverseButton records which side the current photo is for. On save, a text-only
 * change goes through submitRealName, while new photos go with the text in one multipart post from
 * uploadImages.
 */
package com.zalderel.hsc.activity;

import app.api.UserService;

import app.common.AppConfig;
import app.common.DisplayUtil;
import app.common.ImageLoader2;
import app.common.JsonUtils;
import app.common.Logger;
import common.ImageFileHelper;
import app.common.SdcardStorage;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.RequestManager;
import com.android.http.RequestMap;
import com.zalderel.hsc.R;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.base.MyApplication;
import com.zalderel.hsc.bean.RealNameBean;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

/**
 * 实名认证
 */
public class RealNameAct extends BaseAct implements View.OnClickListener, CropHandler {
    // 变量表
    private View reversePopupView;// 反面图片上传选择窗口
    /**
     * Both popup views are inflated from the same layout, each with its own take-photo, album and
     * cancel buttons, and all of them are routed to onClick.
     */
    private View obversePopupView;// 正面图片上传选择窗口
    /**
     * Filled from the init_auth reply and read only while that reply is handled.
     */
    private RealNameBean realNameInfo;
    private Button takePhotoButton, pickAlbumButton, cancelButton, reverseButton, obverseButton, saveButton;
    private ImageButton backButton;
    private EditText nameEdit, numberEdit;
    private InputMethodManager inputMethodManager;
    private ImageView obverseImageView, reverseImageView;
    private LinearLayout.LayoutParams imageLayoutParams;
    private TextView titleView;
    private String inputName;// 真实姓名
    /**
     * Static, and written both on save and in submitRealName; isValidIdNumber matches this field.
     */
    private static String identNumber;
    private ImageButton headerBackButton;
    /**
     * Shared with the crop helper through getCropParams; its uri is reset to the crop directory
     * after each crop is handled.
     */
    CropParams cropParams = new CropParams(AppConfig.cropDirPath);
    /**
     * Request codes that onActivityResult uses to tell the camera, album and crop results apart.
     */
    private static final int REQUEST_TAKE_PHOTO = 0x01;
    private static final int REQUEST_PICK_ALBUM = 0x02;
    private static final int REQUEST_CROP = 0x03;

    // 提交实名认证信息网址
    private static final String UPDATE_REAL_NAME_URL = "https://mobile.shop.example/servlet/UpdateRealUserServlet";

    public static final String TAG = "RealNameAct";
    private String realName;
    /**
     * Passed as the timeout argument of the upload post in uploadImages.
     */
    public static final int REQUEST_TIMEOUT = 1000;
    /**
     * Paths of local cropped files for the current edit, set by handleCropBitmap or
     * onPhotoCropped; null until a photo is chosen for that side.
     */
    private String obverseImagePath, reverseImagePath;// 正/反面图片路径
    /**
     * frontImageUrl and oppositeImageUrl hold the server's stored image addresses from init_auth;
     * an empty value means that side has never been saved.
     */
    private String frontImageUrl, oppositeImageUrl, savedImageUrl;// 已保存的正/反面图片地址

    @SuppressLint("UseSparseArrays")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_name_activity);
        initHeader();
        // Starts the fetch of saved details, and its reply fills the views found below.
        requestAuthInfo();
        backButton = (ImageButton) findViewById(R.id.ib_back);
        nameEdit = (EditText) findViewById(R.id.et_real_name);
        numberEdit = (EditText) findViewById(R.id.et_real_number);
        reverseButton = (Button) findViewById(R.id.btn_real_bot);
        obverseButton = (Button) findViewById(R.id.btn_real_obv);
        saveButton = (Button) findViewById(R.id.btn_real_save);
        obverseImageView = (ImageView) findViewById(R.id.iv_photo_obv);
        reverseImageView = (ImageView) findViewById(R.id.iv_photo_bot);
        // A 40dp square is applied to a thumbnail only once it shows a real image, whether loaded
        // from the server or just cropped.
        int width = DisplayUtil.dpToPx(this, 40.0F);
        imageLayoutParams = new LinearLayout.LayoutParams(width, width);
        obversePopupView = LayoutInflater.from(this).inflate(R.layout.take_photo_or_from_album_view, null);
        // Both popups get the same id 10087, and that id is what showPopup receives from onClick.
        obversePopupView.setId(10087);
        takePhotoButton = (Button) obversePopupView.findViewById(R.id.bt_take_pic);
        pickAlbumButton = (Button) obversePopupView.findViewById(R.id.bt_from_album);
        cancelButton = (Button) obversePopupView.findViewById(R.id.bt_cancle);
        takePhotoButton.setOnClickListener(this);
        pickAlbumButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        addPopupView(obversePopupView);
        reversePopupView = LayoutInflater.from(this).inflate(R.layout.take_photo_or_from_album_view, null);
        reversePopupView.setId(10087);
        // These fields are reassigned here, so after onCreate they refer to the reverse popup's
        // buttons; the obverse popup's buttons still reach onClick through the listeners set
        // above.
        takePhotoButton = (Button) reversePopupView.findViewById(R.id.bt_take_pic);
        pickAlbumButton = (Button) reversePopupView.findViewById(R.id.bt_from_album);
        cancelButton = (Button) reversePopupView.findViewById(R.id.bt_cancle);
        takePhotoButton.setOnClickListener(this);
        pickAlbumButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        addPopupView(reversePopupView);
        backButton.setOnClickListener(this);
        reverseButton.setOnClickListener(this);
        obverseButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Makes sure the cache directory exists before any photo is taken or cropped.
        MyApplication.ensureCacheDir();
        setShowLoading(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void response(ApiResult result) {
        hideLoading();
        // result.code is the tag the request was sent with. Message "1" means success, and
        // the text field carries what is shown on failure.
        if ("real_name".equals(result.code)) {
            if (result.message.equals("1")) {
                showToast("提交成功", true);
                finish();
            } else {
                showToast(result.text, false);
            }
        }
        // On success, the saved name and number fill the edits, and each side whose stored URL is
        // non-empty gets its thumbnail loaded and its button relabelled for editing. A missing URL
        // leaves that side's default look, so a photo is still required for it on save.
        if ("init_auth".equals(result.code)) {
            if (result.message.equals("1")) {
                realNameInfo = (RealNameBean) result.getData();
                frontImageUrl = realNameInfo.getIdent_code_front();
                oppositeImageUrl = realNameInfo.getIdent_code_opposite();
                nameEdit.setText(realNameInfo.getName());
                numberEdit.setText(realNameInfo.getIdent_code());
                if (!TextUtils.isEmpty(frontImageUrl)) {
                    obverseImageView.setLayoutParams(imageLayoutParams);
                    ImageLoader2.displayImage(realNameInfo.getIdent_code_front(), obverseImageView,R.drawable.default_image_225);
                    obverseButton.setText("修改正面");
                }
                if (!TextUtils.isEmpty(oppositeImageUrl)) {
                    reverseImageView.setLayoutParams(imageLayoutParams);
                    ImageLoader2.displayImage(realNameInfo.getIdent_code_opposite(), reverseImageView,R.drawable.default_image_225);
                    reverseButton.setText("修改反面");
                }

            }

        }
    }

    @Override
    public void onClick(View v) {

        NBSEventTrace.onClickEvent(v);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both side buttons set the tag on obverseButton, "obv" or "bot", and the crop handlers
        // read that tag later to know which thumbnail and path to update.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_real_obv:
                showPopup(obversePopupView.getId());
                obverseButton.setTag("obv");
                if (getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
                }
                break;
            case R.id.btn_real_bot:
                showPopup(reversePopupView.getId());
                obverseButton.setTag("bot");
                if (getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
                }
                break;
            // validateInput returns true when there is an error, so this block runs only for a
            // valid name and ID number. For example, with a new front photo, no new back photo and
            // a saved back URL: hasNoImages is false, the front path is non-null and the back has
            // a URL, so the code reaches uploadImages.
            case R.id.btn_real_save:
                inputName = nameEdit.getText().toString().trim();
                identNumber = numberEdit.getText().toString().trim();
                if (!validateInput()) {
                    // No new photo on either side and both sides saved before, so only name and ID
                    // number are submitted, without an upload.
                    if (hasNoImages() && !TextUtils.isEmpty(frontImageUrl) && !TextUtils.isEmpty(oppositeImageUrl)) {
                        submitRealName();
                    } else if (obverseImagePath == null && TextUtils.isEmpty(frontImageUrl)) {
                        showToast("请补充身份证正面照片!", false);
                    } else if (reverseImagePath == null && TextUtils.isEmpty(oppositeImageUrl)) {
                        showToast("请补充身份证反面照片!", false);
                    } else if (hasNoImages() == false) {
                        uploadImages();
                    }
                }
                break;
            case R.id.bt_from_album:
                dismissPopup();
                // The temp image file is required even for album picks, because handleCropBitmap
                // names the cropped file after it.
                if (ImageFileHelper.getTempImageFile() != null) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, REQUEST_PICK_ALBUM);
                } else {
                    Toast.makeText(this, "请检查是否存在储存卡", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_take_pic:
                dismissPopup();
                openCamera();
                break;
            case R.id.bt_cancle:
                dismissPopup();
                break;
            default:
                break;
        }
    }

    // 触屏时隐藏键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no view focused there is no keyboard to hide.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    // 初始化头部
    private void initHeader() {
        headerBackButton = (ImageButton) findViewById(R.id.ib_back);
        headerBackButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_head_title);
        titleView.setText("实名认证");
    }

    // 校验姓名和身份证号输入
    private boolean validateInput() {
        boolean hasError = true;
        if (TextUtils.isEmpty(inputName)) {
            showToast("请输入姓名!", false);
        } else if (TextUtils.isEmpty(identNumber)) {
            showToast("请输入身份证号码!", false);
        } else if (isValidIdNumber(identNumber) == false) {
            showToast("请输入正确的身份证号码!", false);
        } else {
            hasError = false;
        }
        return hasError;
    }

    // 判断身份证号是否合法
    private static boolean isValidIdNumber(String string) {
        // 构造正则表达式
        String regex = "(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(identNumber);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    // 判断是否有图片保存
    private boolean hasNoImages() {
        return TextUtils.isEmpty(obverseImagePath) && TextUtils.isEmpty(reverseImagePath);
    }

    // 获取已有的认证信息
    private void requestAuthInfo() {
        showLoading();
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("member_id", getUserInfo().getMember_id());
        requestTags.add("init_auth");
        UserService.getRealUser(params, "init_auth");
    }

    // 提交实名认证资料
    private void submitRealName() {
        showLoading();
        realName = nameEdit.getText().toString().trim();
        identNumber = numberEdit.getText().toString().trim();
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("memberId", getUserInfo().getMember_id());
        params.put("name", realName);
        params.put("ident_code", identNumber);
        requestTags.add("real_name");
        UserService.checkCode(params, "real_name");
    }

    // 提交图片
    private void uploadImages() {
        showLoading();
        RequestMap map = new RequestMap();
        if (TextUtils.isEmpty(obverseImagePath) == false && TextUtils.isEmpty(reverseImagePath) == true) {
            File file = new File(obverseImagePath);
            map.put("filename", file);
            map.put("flag", "0");
        } else if (TextUtils.isEmpty(reverseImagePath) == false && TextUtils.isEmpty(obverseImagePath) == true) {
            File file = new File(reverseImagePath);
            map.put("filename", file);
            map.put("flag", "1");
        } else if (TextUtils.isEmpty(reverseImagePath) == false && TextUtils.isEmpty(obverseImagePath) == false) {
            File file = new File(obverseImagePath);
            File file2 = new File(reverseImagePath);
            map.put("filename", file);
            map.put("filename1", file2);
        }
        map.put("memberId", getUserInfo().getMember_id());
        map.put("name", inputName);
        map.put("ident_code", identNumber);
        RequestManager.getInstance().post(UPDATE_REAL_NAME_URL, map, new RequestManager.RequestListener() {
            public static final String RESULT_KEY = "ro";

            @Override
            public void onSuccess(String response, String tag, int id) {
                hideLoading();
                // The reply holds an object under "ro"; a "flag" of 1 inside it means success, and
                // any other value shows its "error" text and keeps the screen open.
                String result = JsonUtils.getString(response, RESULT_KEY);
                int flag = JsonUtils.getInt(result, "flag");
                if (flag != 1) {
                    String error = JsonUtils.getString(result, "error");
                    showToast(error, false);
                    Logger.e(TAG, "图片上传失败");
                } else {
                    showToast("提交成功", true);
                    finish();
                }
            }

            @Override
            public void onRequest() {
            }

            @Override
            public void onError(String response, String tag, int id) {
                hideLoading();
                showToast("上传失败!", false);
            }
        }, REQUEST_TIMEOUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1.拍照结束以后crop
        // 2.相册结束后crop 3.crop后的结果处理
        switch (requestCode) {
            // A photo taken (RESULT_OK) goes on to crop whenever the temp image file exists.
            case REQUEST_TAKE_PHOTO:
                if (ImageFileHelper.getTempImageFile() != null && resultCode == RESULT_OK) {
                    cropImage(Uri.fromFile(ImageFileHelper.getTempImageFile()));
                }
                break;
            case REQUEST_PICK_ALBUM:
                if (data != null) {
                    cropImage(data.getData());
                }
                break;
            case REQUEST_CROP:
                if (data != null) {
                    processCropResult(data);
                }
                break;

            default:
                break;
        }
    }

    // 拍照
    protected void openCamera() {
        try {
            File imageFile = ImageFileHelper.getTempImageFile();
            if (imageFile != null) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            } else {
                Toast.makeText(this, "请检查sd卡是否存在", Toast.LENGTH_SHORT).show();
            }

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Crop后回调
    private void handleCropBitmap(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null)
            return;
        Bitmap photo = extras.getParcelable("data");
        if (photo == null)
            return;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bitmapByte = stream.toByteArray();
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each side's crop is stored in its own file beside the temp image file, so the front photo
        // is kept when the back is taken. The save result does not change what follows.
        final File cropFile = SdcardStorage.getImageFile(obverseButton.getTag() + "_" + ImageFileHelper.getTempImageFile().getName());
        if (SdcardStorage.saveFile(cropFile.getName(), bitmapByte)) {
        }

        // Views may be touched only on the main thread, so the thumbnail, label and path updates
        // are posted there; the stored path is what uploadImages later sends.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (obverseButton.getTag() != null) {
                    String tag = obverseButton.getTag().toString();
                    if (tag.equals("obv")) {
                        obverseButton.setText("修改正面");
                        obverseImageView.setLayoutParams(imageLayoutParams);
                        obverseImageView.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeFile(cropFile
                                .getAbsolutePath()));
                        obverseImagePath = cropFile.getPath();

                    } else if (tag.equals("bot")) {
                        reverseButton.setText("修改反面");
                        reverseImageView.setLayoutParams(imageLayoutParams);
                        reverseImageView.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeFile(cropFile
                                .getAbsolutePath()));
                        reverseImagePath = cropFile.getPath();
                    }
                }
                cropParams.setUri(AppConfig.cropDirPath);
            }
        });
    }

    /**
     * crop出来图片的流处理
     * 
     */
    public void processCropResult(final Intent data) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                handleCropBitmap(data);
                return null;
            }
        };
        NBSAsyncTaskInstrumentation.execute(task, new Void[0]);
    }

    // 启动Crop
    private void cropImage(Uri sourceImageUri) {
        Intent it = new Intent("com.android.camera.action.CROP");
        it.setDataAndType(sourceImageUri, "image/*");
        it.putExtra("crop", "true");
        it.putExtra("aspectX", 1);
        it.putExtra("aspectY", 1);
        it.putExtra("outputX", 150);
        it.putExtra("outputY", 150);
        it.putExtra("return-data", true);
        it.putExtra("noFaceDetection", true);
        startActivityForResult(it, REQUEST_CROP);
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public CropParams getCropParams() {
        return cropParams;
    }

    @Override
    public void onPhotoCropped(Uri photoUri) {
        if (obverseButton.getTag() != null) {
            String tag = obverseButton.getTag().toString();
            if (tag.equals("obv")) {
                obverseButton.setText("修改正面");
                obverseImageView.setLayoutParams(imageLayoutParams);
                obverseImageView.setImageBitmap(CropHelper.decodeUriAsBitmap(this, cropParams.uri));
                obverseImagePath = photoUri.getPath();

            } else if (tag.equals("bot")) {
                reverseButton.setText("修改反面");
                reverseImageView.setLayoutParams(imageLayoutParams);
                reverseImageView.setImageBitmap(CropHelper.decodeUriAsBitmap(this, cropParams.uri));
                reverseImagePath = photoUri.getPath();
            }
        }
        cropParams.setUri(AppConfig.cropDirPath);
    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {

    }
}
