/*
 * A NetworkImageView that loads its URL through the shared ImageVolley loaders. Every constructor
 * chains to the three-argument one, which fetches the singleton, and setImageUrl picks the loader
 * with or without a bitmap cache.
 */
package com.minetia.networkimage;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class ImageCacheView extends NetworkImageView {

	ImageVolley imageVolley = null;
	
	public ImageCacheView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imageVolley = ImageVolley.getIntance(getContext());
	}
	
	
	public ImageCacheView(Context context) {
		this(context, null);
	}

	public ImageCacheView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	
	/**
	 * Caches by default.
	 */
	public void setImageUrl(String url){
		setImageUrl(url, true);
	}
	
	public void setImageUrl(String url, boolean cache){
        if(cache){
		    setImageUrl(url, imageVolley.getSaveImageLoader()); //cache image to native disk
        }else {
            setImageUrl(url, imageVolley.getNoSaveIamgeLoader());  //not cache image  to native disk
        }
	}

}
