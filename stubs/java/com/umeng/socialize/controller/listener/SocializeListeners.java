// Stand-in for the share SDK's listener holder (not served; sharing is not rebuilt), under the
// short names the code calls.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.h_2;
import com.umeng.socialize.bean.n_2;

public class SocializeListeners {

	public interface SnsPostListener {
		/** The share starts. */
		void a();

		/** The share ends; stCode 200 is success. */
		void a(h_2 platform, int stCode, n_2 entity);
	}
}
