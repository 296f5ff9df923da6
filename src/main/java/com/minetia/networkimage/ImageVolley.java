/*
 * Holds one Volley request queue and two ImageLoaders that share it: one keeps bitmaps in a
 * BitmapCache under an external-storage folder, and the other's cache never stores or returns
 * anything. getIntance creates the instance on first use, views pick a loader from it, and
 * downloadImage fetches through the caching loader.
 */
package com.minetia.networkimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;

import java.io.File;

public class ImageVolley {


    /**
     * 5 * 1024 * 1024 = 5,242,880, passed to BitmapCache as its size limit.
     */
    private static final int MAX_CACHE_SIZE = 5 * 1024 * 1024;

	private  static ImageVolley imageVolley = null;
	/**
	 * Lazily creates the instance with the first Context given; later calls ignore their argument
	 * and return that same instance.
	 */
	public static ImageVolley getIntance(Context context){
		if(imageVolley == null){
			imageVolley = new ImageVolley(context);
		}
		return imageVolley;
	}
	
	
	private RequestQueue mRequestQueue;
    private BitmapCache bitmapCache;
	
	private ImageLoader saveImageLoader;
    private ImageLoader noSaveIamgeLoader;

	public ImageVolley(Context context){
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        //5M
        bitmapCache = new BitmapCache(MAX_CACHE_SIZE , Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator  + "GBIamgeCache");
        saveImageLoader = new ImageLoader(getmRequestQueue(), bitmapCache);

        //not cache native disk
        noSaveIamgeLoader = new ImageLoader(getmRequestQueue(), new ImageCache() {
            @Override
            public void putBitmap(String key, Bitmap bitmap) {
                //empty operation

            }

            @Override
            public Bitmap getBitmap(String key) {
                return null;
            }
        });
	}
	
	
	
	public RequestQueue getmRequestQueue() {
		return mRequestQueue;
	}

	
	public ImageLoader getSaveImageLoader() {
		return saveImageLoader;
	}



    public ImageLoader getNoSaveIamgeLoader() {
        return noSaveIamgeLoader;
    }



    public void downloadImage(String url, ImageListener listener){
        ImageListener listener2 = listener;
		// A null listener becomes a no-op one, so the image is still fetched and put into the
		// bitmap cache with nobody notified.
		if(listener == null){
            listener2 = new ImageListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {


                }

                @Override
                public void onResponse(ImageContainer arg0, boolean arg1) {

                }
            };
		}
		saveImageLoader.get(url, listener2);
	}
	
	
	public void downloadImage(String url, ImageListener listener, int maxWidth, int maxHeight){
		ImageListener listener2 = listener;
		if(listener2 == null){
			listener2 = new ImageListener() {
				
				@Override
				public void onErrorResponse(VolleyError arg0) {
					
				}
				
				@Override
				public void onResponse(ImageContainer arg0, boolean arg1) {
					
				}
			};
		}
		// Same as the two-argument form; maxWidth and maxHeight go to ImageLoader for decoding and
		// its cache key.
		saveImageLoader.get(url, listener2, maxWidth, maxHeight);
	}
}
