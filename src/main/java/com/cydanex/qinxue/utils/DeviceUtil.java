/*
 * Reads the installed package's versionCode from the PackageManager.
 */
package com.cydanex.qinxue.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtil {

    /**
     * 获取应用的版本号（versionCode）
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        // Asks for this app's own package with no extra flags, and a NameNotFoundException passes
        // on to the caller.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
}
