package com.cydanex.qinxue.core;

/**
 * The device's identity, filled once by SplashActivity and read by the screens after it.
 */
public class CoreApp {

    private static CoreApp instance;

    public int widthPixels;
    public String IMEI = "";
    public String DUID = "";
    public int APP_VERSION;
    public String PHONE_MODEL = "";
    public String OS_VERSION = "";

    public static synchronized CoreApp getInstance() {
        if (instance == null) {
            instance = new CoreApp();
        }
        return instance;
    }
}
