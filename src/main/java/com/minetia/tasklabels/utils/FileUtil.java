/*
 * File helpers for a per-user photo cache on external storage, plus general bitmap and text file
 * reading and writing. The cache directory is external storage plus the LUtil.setString result
 * plus "/" plus the username. newCacheFile creates that directory, getCacheFilePath returns it as
 * a string, and getFilePahtByUrl places a ".jpg" name inside it. Most methods catch IOException
 * and only print it, so failures show up as null, empty or partial results rather than as thrown
 * errors.
 */
package com.minetia.tasklabels.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.meltavia.tasklabels.Preferences.Preferences;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.http.util.EncodingUtils;

public class FileUtil {
	/**
	 * 根据文件路径压缩成Bitmap
	 * 
	 * @param width
	 *            宽
	 * @param height
	 *            高
	 * @param path
	 *            文件路径
	 * @return
	 */
	public static Bitmap getBitmapByFile(int width, int height, String path) {
		// 避免图片分辨率太大而报内存溢出错误，所以要压缩显示
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// This first pass only reads the image dimensions into outWidth and outHeight and
		// allocates no pixel memory.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		// For example, a 1000x800 image with a 300x300 target gives wmRatio = ceil(3.33) = 4 and
		// hmRatio = ceil(2.67) = 3, so inSampleSize becomes 4.
		int wmRatio = (int) Math.ceil(opt.outWidth / (float) width);
		int hmRatio = (int) Math.ceil(opt.outHeight / (float) height);
		// 如果超出指定大小，则缩小相应的比例
		if (wmRatio > 1 && hmRatio > 1) {
			if (wmRatio > hmRatio) {
				opt.inSampleSize = wmRatio;
			} else {
				opt.inSampleSize = hmRatio;
			}
		}
		// This must be reset, or the second decode would again return no bitmap.
		opt.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(path, opt);
	}

	/**
	 * 根据文件路径获取Bitmap
	 * 
	 * @param path
	 *            文件路径
	 * @return 位图
	 */
	public static Bitmap getBitmapByFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 根据InputStream下载位图文件到指定路径下new_file_name终为路径+文件名
	 * 
	 * @param iss
	 * @param new_file_name
	 */
	public static void newBitmapFileByInputStream(InputStream iss,
			String new_file_name) {
		// The whole stream is buffered in memory first, and readInputStream closes it.
		byte[] data = readInputStream(iss);
		File imageFile = new File(new_file_name);
		FileOutputStream fos = null;
		try {
			// createNewFile does nothing if the file exists, and FileOutputStream then truncates
			// it, so an existing cached image is overwritten.
			imageFile.createNewFile();
			fos = new FileOutputStream(imageFile);
			fos.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 从输入流中获取字节数组
	 * 
	 * @param inputStream
	 * @return
	 */
	public static byte[] readInputStream(InputStream inputStream) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			// The stream is read in 1024-byte chunks; on an IOException, the bytes read so far are
			// still returned.
			while ((len = inputStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return outStream.toByteArray();
	}

	/**
	 * 建立缓存文件目录
	 * 
	 * @return
	 */
	
	public static File newCacheFile(Properties pList) {
		// mkdirs also creates missing parent directories, and its result is ignored. A missing
		// "Username" property is concatenated as the text "null".
		File cache_file = new File(Environment.getExternalStorageDirectory(),
				LUtil.setString("/Tasklabels/contact_photo","/Bijibao/contact_photo")
						+ "/" + pList.getProperty("Username"));
		if (!cache_file.exists()) {
			cache_file.mkdirs();
		}
		return cache_file;
	}
	/**
	 * 建立缓存文件目录2
	 * @param pref
	 * @return
	 */
	
	public static File newCacheFile(Preferences pref) {
		File cache_file = new File(Environment.getExternalStorageDirectory(),
				LUtil.setString("/Tasklabels/contact_photo","/Bijibao/contact_photo")
						+ "/" + pref.getUsername());
		if (!cache_file.exists()) {
			cache_file.mkdirs();
		}
		return cache_file;
	}

	/**
	 * 获取缓存文件目录路径
	 * 
	 * @return
	 */
	
	public static String getCacheFilePath(Properties pList) {
		// This must yield the same directory that newCacheFile creates, or getFilePahtByUrl paths
		// would point outside it.
		return Environment.getExternalStorageDirectory()
				+ LUtil.setString("/Tasklabels/contact_photo","/Bijibao/contact_photo")
				+ "/" + pList.getProperty("Username");
	}
	/**
	 * 获取缓存目录路径2
	 * @param config
	 * @return
	 */
	
	public static String getCacheFilePath(Preferences config) {
		return Environment.getExternalStorageDirectory()
				+ LUtil.setString("/Tasklabels/contact_photo","/Bijibao/contact_photo")
				+ "/" + config.getUsername();
	}
	/**
	 * 根据url获取文件路径
	 * 	
	 * @param url
	 * @return
	 */
	
	public static String getFilePahtByUrl(String url,Properties pList) {
		// The bytes use the platform default charset, and each byte becomes two lowercase hex
		// digits, high nibble first. For example, "ab" gives "6162". The & 0xf mask keeps the
		// nibble correct for negative bytes after sign extension.
		byte[] b = url.getBytes();
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte b1 : b) {
			sb.append(Character.forDigit((b1 >>> 4) & 0xf, 16));
			sb.append(Character.forDigit(b1 & 0xf, 16));
		}
		String filePath = getCacheFilePathInDir(getCacheFilePath(pList), url, sb.toString());
		Log.e("getFilePahtByUrl", "filePath ---->" + filePath);
		return filePath;
	 } 
	/**
	 * 根据url获取文件路径2
	 * @param url
	 * @param config
	 * @return
	 */
	
	public static String getFilePahtByUrl(String url,Preferences config) {
		byte[] b = url.getBytes();
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte b1 : b) {
			sb.append(Character.forDigit((b1 >>> 4) & 0xf, 16));
			sb.append(Character.forDigit(b1 & 0xf, 16));
		}
		String filePath = getCacheFilePathInDir(getCacheFilePath(config), url, sb.toString());
		Log.e("getFilePahtByUrl", "filePath ---->" + filePath);
		return filePath;
	 } 

	/**
	 * 在缓存目录下生成文件路径，若名称超出缓存目录则使用其十六进制形式
	 * @param cacheDir
	 * @param url
	 * @param hexName
	 * @return
	 */
	private static String getCacheFilePathInDir(String cacheDir, String url, String hexName) {
		File base = new File(cacheDir);
		// target resolves the raw name against the directory, so ".." segments are taken into
		// account by getCanonicalPath.
		File target = new File(base, url + ".jpg");
		try {
			// The appended separator stops a sibling such as "contact_photo2" from passing a
			// prefix check against "contact_photo".
			String basePath = base.getCanonicalPath() + File.separator;
			if (target.getCanonicalPath().startsWith(basePath)) {
				// The raw name is used only when it resolves inside cacheDir. A name like "../x"
				// resolves outside, so the hex form "2e2e2f78.jpg" is returned instead, and it
				// contains only hex digits.
				return cacheDir + "/" + url + ".jpg";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cacheDir + "/" + hexName + ".jpg";
	}

	/**
	 * 清除文件，包括文件夹目录
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean deleteFile(String fileName) {
		// The delete is recursive and depth-first: children go before their directory, and the
		// first child that fails makes the whole call return false. A path that does not exist
		// counts as success.
		boolean state = false;
		File file = new File(fileName);
		if (file.exists()) {
			if (file.isDirectory()) {
				String[] fileNameList = file.list();
				for (String childFileName : fileNameList) {
					if (deleteFile(new File(file, childFileName).getPath()) == false) {
						return state;
					}
				}
			}
			state = file.delete();
		} else {
			state = true;
		}
		return state;
	}

	/**
	 * 将Bitmap图片写入本地指定路径Path的文件中
	 * 
	 * @param bitmap
	 *            位图
	 * @param path
	 *            本地文件路径
	 */
	public static void writeFile(Bitmap bitmap, String path) {
		File file = new File(path);
		BufferedOutputStream bos = null;

		try {
			file.createNewFile();
			// The bitmap is always written as JPEG at quality 80, whatever the file extension.
			bos = new BufferedOutputStream(new FileOutputStream(file));
			// 以80%的质量压缩为JPEG
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					// flush runs before close so buffered JPEG bytes reach the file.
					bos.flush();
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 将字符串写入文件
	 * @param value
	 * @param path
	 */
	public static void writeFile(String value, String path) {
		FileOutputStream osw = null;
		try {
			File file = new File(path);
			file.createNewFile();
			osw = new FileOutputStream(path);
			// Bytes use the platform default charset, while readFile decodes as UTF-8; the two
			// match only when the default is UTF-8.
			byte[] buffer = value.getBytes();
			osw.write(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (osw != null) {
				try {
					osw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读文件，在读之前请检查文件是否存在
	 * 
	 * @param path
	 * @return 返回读取的数据，当读取错误时，返回null
	 */
	public static String readFile(String path) {
		String res = null;
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(path);
			// available() is taken as the file size, and a single read fills the buffer. If the
			// file cannot be opened, null is returned.
			int length = fin.available(); 
			//创建byte数组   
			byte [] buffer = new byte[length];   
			//读取文件中的内容到buffer中   
			fin.read(buffer);  
			//转换成字符串
			res = EncodingUtils.getString(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}
}
