/*
 * Downloads an image from a URL into a per-user cache file, then decodes that file scaled toward a
 * requested size. The two overloads differ only in where the username for the cache directory
 * comes from: a Properties entry or a Preferences object. The steps run in a fixed order: build
 * the target path, make sure the directory exists, fetch the stream, write it to disk, and decode
 * it back from the file.
 */
package com.minetia.tasklabels.utils;

import android.graphics.Bitmap;

import com.minetia.common.ServerConnection2;
import com.meltavia.tasklabels.Preferences.Preferences;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

public class DrawableUtil {
	/**
	 * 异步方式获取网络资源图片
	 * 
	 * @param str_url
	 * @param defautWidth
	 * @param defautHeight
	 * @param photoName
	 * @param pList
	 * @return
	 */
	 public static Bitmap asnyGetBitmap(String str_url, int defautWidth, int defautHeight ,String photoName,Properties pList) { 
		//图片的存储路径
		String photoPath = FileUtil.getFilePahtByUrl(photoName,pList);
		//下载后图片存储路径
		File file = new File(photoPath); 
		//建立缓存文件夹　
		FileUtil.newCacheFile(pList);
		// Stays null if no stream is obtained, so callers must handle a null result.
		Bitmap bitmap = null;
		InputStream isss = ServerConnection2.httpBitmapInputStream(str_url);
        // When the stream is null, no file is written and any earlier cached file at photoPath is
        // left untouched.
        if(isss!=null){
        	FileUtil.newBitmapFileByInputStream(isss, photoPath);
        	bitmap = FileUtil.getBitmapByFile(defautWidth, defautHeight, photoPath);
        }
		return bitmap;
	 } 
	 
	 /**
	  * 获取网络图片异步
	  * @param str_url
	  * @param defautWidth
	  * @param defautHeight
	  * @param photoName
	  * @param config
	  * @return
	  */
	 public static Bitmap asnyGetBitmap(String str_url, int defautWidth, int defautHeight ,String photoName,Preferences config) { 
			//图片的存储路径
			String photoPath = FileUtil.getFilePahtByUrl(photoName,config);
			//下载后图片存储路径
			File file = new File(photoPath); 
			//建立缓存文件夹　
			FileUtil.newCacheFile(config);
			Bitmap bitmap = null;
			InputStream isss = ServerConnection2.httpBitmapInputStream(str_url);
	        // Same flow as the Properties overload; only the source of the username differs.
	        if(isss!=null){
	        	FileUtil.newBitmapFileByInputStream(isss, photoPath);
	        	bitmap = FileUtil.getBitmapByFile(defautWidth, defautHeight, photoPath);
	        }
			return bitmap;
		 } 
	
}
