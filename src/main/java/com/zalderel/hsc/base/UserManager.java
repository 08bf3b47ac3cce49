/*
 * Lazily created singleton that holds login state and the current user. getUserInfo loads the
 * saved user on first use and marks the user logged in when one is found. logout clears the state
 * and deletes the "my" directory under the files directory.
 */
package com.zalderel.hsc.base;

import app.common.AppConfig;
import app.common.DisplayUtil;
import app.common.FileUtils;

import com.zalderel.hsc.bean.UserInfoBean;

import java.io.File;

public class UserManager {

	public String selectedAddressId;

	public String resetAccount;
	
	public boolean isLoggedIn = false;

	public boolean isSynced = false;

	public UserInfoBean userInfo = null;

	public boolean isRefreshing = false;
	
	private static UserManager instance;

	private UserManager() {
	}

	public static UserManager getInstance() {

		if (instance == null) {
			instance = new UserManager();
		}

		return instance;
	}

	public void logout() {

		isLoggedIn = false;
		userInfo = null;
		resetAccount = null;

		FileUtils.deleteDirectory(AppConfig.appContext.getFilesDir()
				+ File.separator + "my");

	}

	/**
	 * If loading throws, the trace is printed, null is returned and isLoggedIn is left as it was.
	 */
	public UserInfoBean getUserInfo() {

		if (userInfo == null) {

			try {
				userInfo = (UserInfoBean) DisplayUtil.loadUserInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (userInfo != null) {
			UserManager.getInstance().isLoggedIn = true;
		}

		return userInfo;
	}
}
