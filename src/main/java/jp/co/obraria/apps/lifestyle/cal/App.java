/*
 * Builds process-wide singletons when the application starts: the application context, one Volley
 * request queue, an image loader backed by an in-memory bitmap LRU cache, and a map from drawable
 * resource names to ids. All of them are public static fields that other code reads directly, so
 * they hold values only after onCreate has run.
 */
package jp.co.obraria.apps.lifestyle.cal;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import jp.co.obraria.apps.lifestyle.cal.activity.MainActivity;

/**
 * Applicationクラス
 *
 */
public class App extends Application {

    public static RequestQueue requestQueue;
    public static Context context;
    public static ImageLoader imageLoader;
    public static ImageLruCache imageCache;
    public static MainActivity activity;
    public static boolean isDebug;
    public static Map<String, Integer> drawableMap;
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        if("dev".equals("dev")) {
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(null, getAllAllowsSocketFactory()));
        } else {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        imageCache = new ImageLruCache();
        imageLoader = new ImageLoader(requestQueue, imageCache);
        createDrawableMap();
    }

    private static void createDrawableMap() {
        if (drawableMap == null) {
            drawableMap = new HashMap<String, Integer>();
            try {
                // Reflects over the R.drawable constants, mapping each field name to its id;
                // Field.get ignores its argument for static fields. An exception stops the loop
                // and keeps only the entries added so far.
                for (Field f : R.drawable.class.getFields()) {
                    drawableMap.put(f.getName(), (Integer)f.get(f.getName()));
                }
            } catch (Exception e) {
                //抜ける
            }
        }
    }
    
    public static SSLSocketFactory getAllAllowsSocketFactory() {
        return null;
    }

    public static class ImageLruCache implements ImageLoader.ImageCache {
        private LruCache<String, Bitmap> mMemoryCache;

        public ImageLruCache() {
            init();
        }

        @Override
        public Bitmap getBitmap(String key) {
            return mMemoryCache.get(key);
        }

        @Override
        public void putBitmap(String key, Bitmap bitmap) {
            mMemoryCache.put(key, bitmap);
        }

        public void removeBitmap(String key) {
            mMemoryCache.remove(key);
        }

        public void init() {
            // Sizes are in kilobytes: with a 64 MB heap limit, maxMemory is 65536 and the cache
            // may hold 8192 KB of bitmaps, one eighth of the heap.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            final int cacheSize = maxMemory / 8;
            mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Measures each entry in kilobytes to match cacheSize; a 100x100 ARGB_8888
                    // bitmap is 40000 bytes and counts as 39.
                    return bitmap.getByteCount() / 1024;
                }
            };
        }
    }
}
