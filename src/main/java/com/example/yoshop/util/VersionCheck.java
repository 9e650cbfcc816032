/*
 * Decides whether a given version string is newer than the installed app's version by packing both
 * into integers with calcVersion and comparing them.
 */
package com.example.yoshop.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.example.yoshop.BaseApplication;

public class VersionCheck {
	/**
	 * 检测是否有更新
	 * 
	 * @param versionName
	 *            (String)
	 * @return boolean
	 */
	public static boolean isUpDate(String versionName) {
		boolean isUpdate = false;
		// Removes every "V", so "V1.2.3" becomes "1.2.3".
		versionName = versionName.replace("V", "");
		int numberNew = calcVersion(versionName);

		PackageInfo pi = null;
		try {
			pi = BaseApplication.getContext().getPackageManager()
					.getPackageInfo(BaseApplication.getContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}
		int numberOld = calcVersion(pi.versionName);
		Log.e("numberNew", numberNew + "f");
		Log.e("numberOld", numberOld + "f");
		// Only a strictly greater number counts, so equal versions return false.
		if (numberNew > numberOld) {
			isUpdate = true;
		}
		return isUpdate;
	}

	/**
	 * 转换版本,取前三段,1.0.0转换成10000,1.1与1.1.0相同
	 * 
	 * @param versionName
	 * @return
	 */
	public static int calcVersion(String versionName) {
		int iVer = 0;
		String[] arrVer = versionName.split("\\.");
		for (int i = 0; i < 3; i++) {
			// Each segment takes two decimal digits: "1.2" gives 1, then 102, then 10200. Missing
			// segments count as 0, and segments past the third are ignored.
			iVer = iVer * 100 + (i < arrVer.length ? Integer.valueOf(arrVer[i]).intValue() : 0);
		}
		return iVer;
	}
}
