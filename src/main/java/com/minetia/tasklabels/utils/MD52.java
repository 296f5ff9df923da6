/*
 * Hashes a string to MD5 hex text with no state kept; a failure is logged and yields an empty
 * string instead of throwing.
 */
package com.minetia.tasklabels.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD52 {

	/** MD5 of the UTF-8 bytes of str, as 32 lower-case hex digits. */
	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff reads the byte as 0..255 so %02x prints exactly two digits;
				// for example byte -1 gives "ff", not a sign-extended value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			LogUtils.e("getMD5: " + e.getMessage());
		} catch (UnsupportedEncodingException e) {
			LogUtils.e("getMD5: " + e.getMessage());
		}
		// Reached only after one of the two exceptions, so callers get "" rather than null.
		return "";
	}
}
