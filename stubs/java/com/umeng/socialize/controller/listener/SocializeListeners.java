// Stand-in for the share SDK's listener holder (not served; sharing is not rebuilt).
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SnsPostListener {
		/** The share starts. */
		void onStart();

		/** The share ends; stCode 200 is success. */
		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}
}
