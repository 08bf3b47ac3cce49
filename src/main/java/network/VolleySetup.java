package network;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.io.File;

/**
 * Builds the Volley request queue. When the system property shop.server is set (e.g.
 * http://127.0.0.1:8080/), requests to the shop hosts go to that root instead.
 */
public class VolleySetup {

    private static final String[] HOSTS = { "https://mobile.shop.example/", "https://mobile.store.example/" };

    private static boolean cacheEnabled = true;
    private static int diskCacheSize;
    private static String cacheDirName;

    public static void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public static void setDiskCacheSize(int bytes) {
        diskCacheSize = bytes;
    }

    public static void setCacheDirName(String name) {
        cacheDirName = name;
    }

    /** A started queue on HurlStack, with a disk cache under the app cache dir when enabled. */
    public static RequestQueue newRequestQueue(Context context) {
        HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String url) {
                String server = System.getProperty("shop.server");
                if (server != null) {
                    for (String host : HOSTS) {
                        if (url.startsWith(host)) {
                            return server + url.substring(host.length());
                        }
                    }
                }
                return url;
            }
        });
        Cache cache = cacheEnabled ? new DiskBasedCache(new File(context.getCacheDir(), cacheDirName), diskCacheSize) : new NoCache();
        RequestQueue queue = new RequestQueue(cache, new BasicNetwork(stack));
        queue.start();
        return queue;
    }
}
