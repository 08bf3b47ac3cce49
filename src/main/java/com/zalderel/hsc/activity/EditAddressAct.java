/*
 * Creates a new delivery address or edits an existing one, with values passed in through Intent
 * extras. onCreate fills the form from those extras and treats the screen as editing only when a
 * cellphone extra is present. Saving trims the fields, validates them in checkInput, and builds
 * the request in getRequestParams; that method returns null and closes the screen when no user is
 * signed in. The area picker callback stores the chosen region as comma-joined ids in area. On a
 * successful add or edit, a caller tagged as the order-confirmation screen gets the new address
 * written into static fields of ConfirmOrderAct; any other caller is sent to AddressAct.
 */
package com.zalderel.hsc.activity;

import app.api.AccountApi;
import app.common.DisplayUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderel.hsc.R;
import com.zalderel.hsc.base.BaseAct;
import com.zalderel.hsc.base.UserManager;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.bean.AddressBean;
import com.zalderel.hsc.bean.DestDialogBean;
import com.zalderel.hsc.widget.AreaPickerDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.LinkedHashMap;
import java.util.List;

public class EditAddressAct extends BaseAct implements View.OnClickListener, AreaPickerDialog.OnAreaSelectedListener {

	/**
	 * Keys for the Intent extras that onCreate reads to prefill the form; the caller of this
	 * screen must use the same strings.
	 */
	public static final String KEY_NAME = "name";
	/** 联系方式 */
	public static final String KEY_CELLPHONE = "cellphone";
	/** 地址id */
	public static final String KEY_ADDR_ID = "addr_id";
	/**  地区*/
	public static final String KEY_AREA = "area";
	/** 座机 */
	public static final String KEY_LANDLINE = "landline";
	/** 地区 */
	public static final String KEY_LOCATION = "location";
	/** 详细地址 */
	public static final String KEY_ADDRESS = "address";
	/** 默认 */
	public static final String KEY_IS_DEFAULT = "is_default";
	
	public static final String KEY_PVC_ID = "pvcId";
	
	public static final String KEY_LOCAL_ID = "localId";
	
	public static final String KEY_COUNTRY_ID = "countryId ";
	private ImageButton backButton;
	/** 所在地区 */
	private Button locationButton;
	/** 保存 */
	private Button saveButton;
	/** 默认 */
	private CheckBox defaultCheckBox;
	/** 标题 */
	private TextView titleView;
	/** 收货人 */
	private EditText nameEdit;
	/** 详细地址 */
	private EditText addressDetailEdit;
	/** 手机 */
	private EditText cellphoneEdit;
	/** 固定电话 */
	private EditText landlineEdit;
	
	private String receiverName;
	private String cellphone;
	private String landline;
	private String area;
	private String addrId;
	private String addressDetail;
	private String isDefault;
	/**
	 * Set in onCreate from whether a cellphone extra was given; save uses it to choose between
	 * addAddress and editAddress.
	 */
	private boolean isCreating;
	private String fromPage ;
	private String fromPageAlt;
	/**
	 * Compared with the "from" extra in response to decide whether the result is pushed straight
	 * back to the order screen.
	 */
	private String confirmOrderTag = "ConfirmOrderAct";
	
	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_edti_act);
		
		nameEdit = (EditText)this.findViewById(R.id.et_username_ed_add);
		cellphoneEdit = (EditText)this.findViewById(R.id.et_cellphone_ed_add);
		landlineEdit = (EditText)this.findViewById(R.id.et_landline_ed_add);
		locationButton = (Button)this.findViewById(R.id.bt_location_ed_add);
		addressDetailEdit = (EditText)this.findViewById(R.id.et_location_detail_ed_add);
		defaultCheckBox = (CheckBox)this.findViewById(R.id.cb_set_default_ed_add);
		titleView = (TextView)this.findViewById(R.id.tv_head_title);
		saveButton = (Button)this.findViewById(R.id.bt_save_ed_add);
		backButton = (ImageButton)this.findViewById(R.id.ib_back);
	
		Intent current = getIntent();
		String name = current.getStringExtra(KEY_NAME);
		String cellphone = current.getStringExtra(KEY_CELLPHONE);
		String landline = current.getStringExtra(KEY_LANDLINE);
		String location = current.getStringExtra(KEY_LOCATION);
		String address = current.getStringExtra(KEY_ADDRESS);
		
		// area holds the region as comma-joined ids, not display text; it starts from the extra
		// and is replaced by onAreaSelected.
		area = current.getStringExtra(KEY_AREA);
		addrId = current.getStringExtra(KEY_ADDR_ID);
	
		if (!TextUtils.isEmpty(name)) {
			nameEdit.setText(name);
		}
		
		// The cellphone extra alone decides the mode: e.g. no cellphone but a name still gives the
		// "new address" title and an add request on save.
		if (!TextUtils.isEmpty(cellphone)) {
			cellphoneEdit.setText(cellphone);
			titleView.setText(getString(R.string.edit_address));
			isCreating = false;
		}else{
			titleView.setText(getString(R.string.create_new_addr));
			isCreating = true;
		}
		
		if (!TextUtils.isEmpty(landline)) {
			landlineEdit.setText(landline);
		}
		
		if (!TextUtils.isEmpty(location)) {
			locationButton.setText(location);
		}
		
		if (!TextUtils.isEmpty(address)) {
			addressDetailEdit.setText(address);
		}
		
		// A new address starts ticked; an edited one shows its own default flag.
		defaultCheckBox.setChecked(isCreating || "1".equals(current.getStringExtra(KEY_IS_DEFAULT)));
		
		locationButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		//来源页面
		fromPage = getIntent().getStringExtra("from");
	
		setCheckLogin(true);
		// This reads the same "from" extra as fromPage: fromPageAlt is checked in response, while
		// fromPage is passed on to AddressAct.
		fromPageAlt =getIntent().getStringExtra("from");
	}
	
	@Override
	public void response(ApiResult result) {
		hideLoading();
		// Add and edit results are handled the same way, and a non-"1" message does nothing except
		// hide loading.
		if ("add_address".equals(result.code)||"edit_address".equals(result.code)) {
			if ("1".equals(result.getMessage())) {
				/** 如果从订单页面进入的地址选择界面立即更改中间页面上显示的收获地址 */
				if(confirmOrderTag.equals(fromPageAlt)){
					// Only the first address in the returned list is used; a null or empty list
					// leaves this screen open.
					List<AddressBean> addressBeanlist = (List<AddressBean>)result.getData();
					if(null != addressBeanlist  && addressBeanlist.size()>0){
						AddressBean addressBean = addressBeanlist.get(0);
						ConfirmOrderAct.addressUser=addressBean.getName()+" "+addressBean.getMobile();
						String[] areaNames = addressBean.getAreaNames();
						String joinedAreaNames = "";
						// Area names are joined with no separator before the street address, e.g.
						// names "A","B","C" and addr "12 Road" give "ABC12 Road".
						for(int i =0;i<addressBean.getAreaNames().length;i++){
							joinedAreaNames+= areaNames[i].toString();
						}
						
						ConfirmOrderAct.addressDetail=joinedAreaNames+addressBean.getAddr();
						// Indices 0, 1 and 2 are read directly, so the returned id list must hold
						// at least three entries.
						ConfirmOrderAct.provinceId=addressBean.getAreaBk_ids().get(0);
						ConfirmOrderAct.localId=addressBean.getAreaBk_ids().get(1);
						ConfirmOrderAct.countryId=addressBean.getAreaBk_ids().get(2);
						UserManager.getInstance().selectedAddressId = addressBean.getAddr_id();
						EditAddressAct.this.finish();
						
					}
				}else{
					// For other callers, AddressAct is opened with the same "from" value and this
					// screen finishes, so Back does not come back to the form.
					Intent intent = new Intent(EditAddressAct.this, AddressAct.class);
					intent.putExtra("from", fromPage);
					startActivity(intent);
					this.finish();
				}
			}
		} 
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.bt_save_ed_add:
			// Fields are read and trimmed only when Save is pressed, so checkInput and the request
			// both use the trimmed values; area is not read here because the picker already set
			// it.
			receiverName = nameEdit.getText().toString().trim();
			cellphone = cellphoneEdit.getText().toString().trim();
			landline = landlineEdit.getText().toString().trim();
			addressDetail = addressDetailEdit.getText().toString().trim();
			// The checkbox is sent as the server's def_addr flag, "1" for default and "0"
			// otherwise.
			isDefault = defaultCheckBox.isChecked()?"1":"0";
	
			if (checkInput()) {
				if(isCreating){
					addAddress();
				}else{
					editAddress();
				}
			}
			break;
			
		case R.id.ib_back:
			EditAddressAct.this.finish();
			break;
		
		case R.id.bt_location_ed_add:
			// The location button is made non-focusable before the picker opens.
			locationButton.setFocusable(false);
			AreaPickerDialog locationDialog = new AreaPickerDialog(this,this);
			locationDialog.show();
			break;
		default:
			break;
		}
		
	}

	/**
	 * 获得请求参数，未登录时关闭页面并返回null
	 */
	private LinkedHashMap<String, String> getRequestParams() {
		
		// A null result means the login screen has been started and this activity is finishing, so
		// both callers stop and hide loading.
		LinkedHashMap<String, String> requestParams = null;
		if (null == getUserInfo()) {
			DisplayUtil.goToLogin(this);
			this.finish();
		} else {
			requestParams = new LinkedHashMap<String, String>();
			requestParams.put("member_id", getUserInfo().getMember_id());//用户id
			requestParams.put("name", receiverName);//名字
			requestParams.put("area", area);//地区
			requestParams.put("addr", addressDetail);//详细地址
			requestParams.put("tel",landline);//固定电话
			requestParams.put("mobile", cellphone);//手机号
			requestParams.put("def_addr", isDefault);//是否为默认   1 为默认    0 为不默认
		}
	
		return requestParams;
	}
	/**
	 * 在服务器修改地址
	 */
	private void editAddress() {
		showLoading();
		LinkedHashMap<String, String>  requestParams = getRequestParams();
		// Loading was shown before the login check, so it has to be hidden again on this early
		// exit.
		if (requestParams == null) {
			hideLoading();
			return;
		}
		// addr_id comes from the Intent and is added only for an edit; a new address is sent
		// without it.
		requestParams.put("addr_id", addrId);//地址id
		requestTags.add("edit_address");
		AccountApi.setCallback(this);
		AccountApi.editAddress(requestParams, "edit_address");
	}
	
	/**
	 * 在服务器添加地址
	 */
	private void addAddress() {
		showLoading();
		LinkedHashMap<String, String>  requestParams = getRequestParams();
		if (requestParams == null) {
			hideLoading();
			return;
		}
		requestTags.add("add_address");
		AccountApi.setCallback(this);
		AccountApi.addAddress(requestParams, "add_address");
	}

	/**
	 * 判断各个值是否合法
	 */
	private boolean checkInput() {
		// Checks run in order and only the first failing one shows a toast; flag becomes true only
		// in the phone-format branch, after all required fields are present.
		boolean flag = false;

		if (TextUtils.isEmpty(receiverName)) {
			Toast.makeText(this, "请填写收货人姓名", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(cellphone)) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(area)) {
			Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(addressDetail)) {
			Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
		}  else if (11 == cellphone.length() && !isInvalidMobile(cellphone)) {
			flag = true;
		} else {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		   // Any touch that reaches the activity itself hides the soft keyboard from the focused
		   // view before normal handling goes on.
		   InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		   if (null != getCurrentFocus()) {
		     imm.hideSoftInputFromWindow(getCurrentFocus()
		       .getApplicationWindowToken(),
		       InputMethodManager.HIDE_NOT_ALWAYS);
		   }
		   return super.onTouchEvent(event);
	}
		
	@Override
	public void onAreaSelected(DestDialogBean destDialogBean) {
		locationButton.setText(destDialogBean.getProName()+destDialogBean.getCityName()+destDialogBean.getDistName());
		// The ids are joined as province,city,district, e.g. ids P, C and D give "P,C,D"; the
		// button shows the three names joined with no separator.
		String str = destDialogBean.getProId() + "," + 
				destDialogBean.getCityId() + "," +
				destDialogBean.getDistId() ;
		System.out.println(str);
		area = str;
	}
	
	/**
	 * 验证手机格式
	 */
	public static boolean isInvalidMobile(String mobiles) {
		// String.matches must cover the whole string: a 1, then 3, 5 or 8, then nine more digits,
		// 11 digits in all. The method returns true when the number does not match.
		String regExp = "[1][358]\\d{9}";
		return !mobiles.matches(regExp);
	}
}
