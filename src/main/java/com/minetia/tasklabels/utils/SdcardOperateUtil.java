package com.minetia.tasklabels.utils;

import android.os.Environment;

public class SdcardOperateUtil {

	/** Root of the SD card (external storage). */
	public static String getSDPath() {
		// Gives the path only. Whether storage is mounted or writable isn't checked.
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
