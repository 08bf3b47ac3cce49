// Stand-in for com.android.http.RequestMap (not served): the form fields and files that
// RequestManager posts as multipart/form-data. A null value is left out.
package com.android.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestMap {

	final Map<String, String> fields = new LinkedHashMap<String, String>();
	final Map<String, File> files = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		if (value != null) {
			fields.put(key, value);
		}
	}

	public void put(String key, File file) {
		if (file != null) {
			files.put(key, file);
		}
	}
}
