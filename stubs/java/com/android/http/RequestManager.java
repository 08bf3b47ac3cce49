// Stand-in for the com.android.http upload helper (not served): a multipart/form-data POST of a
// RequestMap's fields and files, answered to the listener on the main thread. When the system
// property shop.server is set, the shop's hosts are replaced by that root.
package com.android.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class RequestManager {

	public interface RequestListener {
		void onRequest();

		void onSuccess(String response, String url, int actionId);

		void onError(String errorMsg, String url, int actionId);
	}

	private static final String[] HOSTS = { "https://mobile.shop.example/", "https://mobile.store.example/" };
	private static final RequestManager INSTANCE = new RequestManager();
	private Handler handler = new Handler(Looper.getMainLooper());

	public static RequestManager getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void post(final String url, final RequestMap data, final RequestListener listener, final int actionId) {
		listener.onRequest();
		new Thread(() -> {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
				String boundary = "----RequestMap" + System.nanoTime();
				c.setDoOutput(true);
				c.setRequestMethod("POST");
				c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				try (OutputStream out = c.getOutputStream()) {
					for (Map.Entry<String, String> e : data.fields.entrySet()) {
						write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
								+ "\"\r\n\r\n" + e.getValue() + "\r\n");
					}
					for (Map.Entry<String, File> e : data.files.entrySet()) {
						File f = e.getValue();
						String type = URLConnection.guessContentTypeFromName(f.getName());
						write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
								+ "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: "
								+ (type != null ? type : "application/octet-stream") + "\r\n\r\n");
						copy(new FileInputStream(f), out);
						write(out, "\r\n");
					}
					write(out, "--" + boundary + "--\r\n");
				}
				int code = c.getResponseCode();
				if (code / 100 == 2) {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					copy(c.getInputStream(), body);
					String text = body.toString("UTF-8");
					handler.post(() -> listener.onSuccess(text, url, actionId));
				} else {
					handler.post(() -> listener.onError("HTTP " + code, url, actionId));
				}
				c.disconnect();
			} catch (IOException e) {
				handler.post(() -> listener.onError(e.toString(), url, actionId));
			}
		}).start();
	}

	private static String serverUrl(String url) {
		String root = System.getProperty("shop.server");
		if (root != null) {
			for (String host : HOSTS) {
				if (url.startsWith(host)) {
					return root + url.substring(host.length());
				}
			}
		}
		return url;
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes(StandardCharsets.UTF_8));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try (InputStream i = in) {
			byte[] b = new byte[8192];
			for (int n; (n = i.read(b)) > 0;) {
				out.write(b, 0, n);
			}
		}
	}
}
