/*
 * Sends error messages to the Android log under one fixed tag.
 */
package com.cydanex.qinxue.utils;

import android.util.Log;

public class LogTool {

    private static final String TAG = "LogTool";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
