package com.minetia.networkimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.minetia.core.cache.Cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Volley's image cache on the core Cache: an LRU of at most maxBytes of bitmap memory, soft
 * references to what it evicts, and a PNG file per image in dirPath. File names are the MD5 of
 * the cache key, since Volley's keys hold a whole URL.
 */
public class BitmapCache extends Cache<String, Bitmap> implements ImageLoader.ImageCache {

	public BitmapCache(int maxBytes, String dirPath) {
		super(maxBytes);
		setFolder(dirPath);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// The bytes the pixels take. For example, a 100x50 ARGB_8888 bitmap has 400-byte rows, so
		// 400 * 50 = 20000, counted against maxBytes.
		return value.getRowBytes() * value.getHeight();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return getValue(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		putValue(url, bitmap);
	}

	@Override
	protected Bitmap readValueFile(String key) {
		File file = getFile(key);
		// A missing folder or file is a miss. decodeFile also gives null for a file it can't
		// decode.
		if (file == null || !file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	@Override
	protected void saveValueFile(String key, Bitmap value) {
		File file = getFile(key);
		if (file == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG keeps the pixels exactly, and it ignores the quality value of 100.
			value.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private File getFile(String key) {
		File folder = getFolder();
		if (folder == null || !folder.exists()) {
			return null;
		}
		return new File(folder, md5(key));
	}

	private static String md5(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff drops the sign, so each byte gives two hex digits and the 16 bytes give
				// 32.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Without MD5 or UTF-8, the file name falls back to the key's hash code, which
			// different keys can share.
			return String.valueOf(key.hashCode());
		} catch (IOException e) {
			return String.valueOf(key.hashCode());
		}
	}
}
