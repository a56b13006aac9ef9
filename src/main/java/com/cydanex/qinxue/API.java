/*
 * Public static strings for server endpoints and two user keys; only URL_PROMISE_INIT is built
 * from URL_MAIN.
 */
package com.cydanex.qinxue;

public class API {
    public static String URL_MAIN = "http://api0.service.example/index.php?";
    public static String USER_PHONE = "user_phone";
    public static String USER_TOKEN = "user_token";
    /**
     * Concatenated once at class load, so reassigning URL_MAIN later leaves this value unchanged.
     */
    public static String URL_PROMISE_INIT = URL_MAIN + "r=app/playerInit&_appname=";
    // 检测更新URL
    public static String URL_CHECK_VERSION = "http://api0.service.example/index.php?r=app/upgrade";
    // 异常信息提交
    public static String URL_EXCEPTION_REPORT = "http://api0.service.example/index.php?r=app/data";
    // 错误bug信息提交
    public static String URL_ERROR_REPORT = "http://error.service.example/index.php?r=app/log";
    // 日志提交
    public static String URL_LOG_REPORT = "http://log.service.example/index.php";
}
