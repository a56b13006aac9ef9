package com.cydanex.emulator;

public class JniAnti {
    static {
        // This runs once when the class initializes. If the library cannot load, the class fails
        // to initialize and none of the native methods can be called.
        System.loadLibrary("native-lib");
    }
    /**
     * Jni获取cpu信息
     * @return Cpu信息
     */
    public static native String  getCpuinfo();
    /**
     * Jni获取设备ID
     * @return 设备ID
     */
    public static native String getDeviceID();
    /**
     * Jni获取kernel版本信息
     * @return kernel版本信息
     */
    public static native String getKernelVersion();
    /**
     * Jni检查特定文件
     */
    public static native int checkAntiFile();

    /**
     * 获取apk的签名
     * @return 签名信息
     */
    public static native String getApkSign();
}
