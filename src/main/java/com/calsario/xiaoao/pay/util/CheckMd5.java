/*
 * Computes an uppercase hex MD5 fingerprint of the app's signing certificates. getSignature looks
 * up the package's signatures through PackageManager, signatureMD5 feeds them into one digest, and
 * toHexString formats the result.
 */
package com.calsario.xiaoao.pay.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class CheckMd5 {
	private static final char[] HEX_DIGITS = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
	Context ctx1;
	public void GetChannelCode(Context ctx){
		ctx1 = ctx;
		ctx1.getPackageResourcePath();
	}
	
	public String getSignature(Context context){
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
		packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		return signatureMD5(packageInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
		}
		// Reached only when the package name lookup fails, so callers get null rather than a hash.
		return null;
	}

	private static String toHexString(byte[] b) {
	  StringBuilder sb = new StringBuilder(b.length * 2);
	  for (int i = 0; i < b.length; i++) {
	   // High nibble first, masked before the unsigned shift so negative bytes stay in range; byte
	   // 0xA7 gives "A7".
	   sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
	   sb.append(HEX_DIGITS[b[i] & 0x0f]);
	  }
	  return sb.toString();
	}

	public static String signatureMD5(Signature[] ss) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			if (ss != null) {

				for (Signature s : ss) {

					// All signatures go into a single digest in array order; a null array yields
					// the MD5 of empty input.
					md.update(s.toByteArray());

				}
			}
			return toHexString(md.digest());
		} catch (Exception e) {
			return "";
		}
	}

}
