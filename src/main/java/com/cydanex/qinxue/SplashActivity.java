/*
 * Shows a splash screen, makes sure the storage and phone-state permissions are granted, records
 * device and display details in the shared CoreApp instance, and then opens PublicBridgeActivity.
 * initData picks the route. From Android M up it runs checkPermission, whose Dexter callback
 * either loops through dialogs, the settings screen and onActivityResult until nothing is denied,
 * or calls delayClosed. Below M it calls delayClosed at once. delayClosed fills the CoreApp fields
 * and then posts the message that mHand turns into the navigation.
 */
package com.cydanex.qinxue;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.cydanex.qinxue.activity.PublicBridgeActivity;
import com.cydanex.qinxue.base.BaseFragmentActivity;
import com.cydanex.qinxue.core.CoreApp;
import com.cydanex.qinxue.utils.DeviceUtil;
import com.cydanex.qinxue.utils.LogTool;
import com.cydanex.qinxue.utils.http.NetTools;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SplashActivity extends BaseFragmentActivity {

    private static final String TAG = "SplashActivity";
    private static final int PERMISSION_REQUEST_CODE = 10;

    private boolean isPermission = false;

    /**
     * Handler bound to the looper of the thread that constructs the activity. Only code 0x1000,
     * sent by delayClosed, is handled: it starts PublicBridgeActivity and finishes this one, so
     * Back does not return to the splash.
     */
    Handler mHand = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x1000) {
                startActivity(new Intent(SplashActivity.this,PublicBridgeActivity.class));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar colour is set before the layout is inflated, and FLAG_FULLSCREEN is
        // cleared so that the coloured bar is actually shown.
        setWindowStatusBarColor(this,R.color.white);
        cancelFullScreen(this);
        setContentView(R.layout.activity_splash);
    }

    /**
     * 取消全屏，显示顶部状态栏
     * @param activity 主窗体
     */
    public static void cancelFullScreen(Activity activity){
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    /**
     * 设置状态栏颜色
     *
     * @param activity 主窗体
     */
    public static void setWindowStatusBarColor(Activity activity,int colorResId) {
        try {
            // Status bar colouring exists only from Lollipop (API 21); older devices skip the
            // block and keep the default bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window does not paint the bar
                // itself, and setStatusBarColor has no visible effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            // Any failure, such as a colour id that does not resolve, is only printed, so the
            // splash still opens with the stock bar.
            e.printStackTrace();
        }
    }


    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // Runtime permission prompts exist only from Marshmallow (API 23); earlier versions grant
        // permissions at install time, so the flow goes straight to device lookup and navigation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogTool.error("---------------- checkPermission() ------------------");
            this.checkPermission();
        } else {
            LogTool.error("---------------- delayClosed() ------------------");
            isPermission = true;
            delayClosed();
        }
    }

    /**
     * 方法描述：获取设备信息后跳转
     */
    private void delayClosed() {
        getDeviceIdentification();
        // sendEmptyMessage only queues the message, so the switch to the next screen happens on a
        // later pass of the looper, after the CoreApp fields above have been written.
        mHand.sendEmptyMessage(0x1000);
    }
    /**
     * 方法描述：初始化应用设备相关信息，获取不到IMEI时用DUID代替；
     */
    @SuppressLint("MissingPermission")
    private void getDeviceIdentification() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        CoreApp.getInstance().widthPixels = dm.widthPixels;

        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Both calls need READ_PHONE_STATE; on M and above this method is reached only after
        // checkPermission has reported no denied permission.
        String IMEI = tm.getDeviceId();
        String subscriberId = tm.getSubscriberId();
        String androidId = Settings.System.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

       // The first non-blank value wins, where blank means empty after trim. A usable IMEI goes to
       // IMEI; otherwise the subscriber id, then the Android id, goes to DUID. For example, with
       // IMEI null and subscriber id "  ", the Android id is used. When an IMEI is found, DUID is
       // not assigned here and keeps whatever CoreApp already held.
       if (IMEI != null && !"".equals(IMEI.trim()))
           CoreApp.getInstance().IMEI = IMEI;
        else if (subscriberId != null && !"".equals(subscriberId.trim()))
           CoreApp.getInstance().DUID = subscriberId;
        else if (androidId != null && !"".equals(androidId.trim()))
           CoreApp.getInstance().DUID = androidId;
        // One try block covers all four assignments, so an exception in any step leaves the later
        // fields unset. For example, a throwing Bit32 call also skips APP_VERSION, PHONE_MODEL and
        // OS_VERSION.
        try {
            CoreApp.getInstance().DUID = NetTools.Bit32(CoreApp.getInstance().DUID);
            CoreApp.getInstance().APP_VERSION = DeviceUtil.getVersionCode(this);
            // The manufacturer is upper-cased with the default locale and joined to the model by
            // an underscore, so manufacturer "abc" and model "M1" give "ABC_M1".
            CoreApp.getInstance().PHONE_MODEL = Build.MANUFACTURER.toUpperCase(Locale
                    .getDefault())
                    + "_" + Build.MODEL;
            CoreApp.getInstance().OS_VERSION = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void checkPermission() {
        // Maps each requested permission to the label shown in the dialogs; denied responses are
        // turned back into labels by looking up their permission names here.
        Map<String, String> permissionInfos = new HashMap<String, String>();
        permissionInfos.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间写权限");
        permissionInfos.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储空间读取权限");
        permissionInfos.put(Manifest.permission.READ_PHONE_STATE, "手机状态获取权限");

        Set<String> keys = permissionInfos.keySet();
        String[] permissions = keys.toArray(new String[keys.size()]);

        Dexter.withActivity(this)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        Log.i(TAG, "onPermissionsChecked");
                        List<PermissionDeniedResponse> deniedResponses = report.getDeniedPermissionResponses();
                        // Denied permissions are split into permanently denied ones, which the
                        // system no longer prompts for, and ordinary refusals that a new request
                        // can still ask about, one label per line.
                        if (!deniedResponses.isEmpty()) {
                            StringBuilder builderMsg = new StringBuilder();
                            StringBuilder builderPermanent = new StringBuilder();
                            for (int i = 0, size = deniedResponses.size(); i < size; i++) {
                                PermissionDeniedResponse permission = deniedResponses.get(i);
                                if (permission.isPermanentlyDenied()) {
                                    builderPermanent.append(permissionInfos.get(permission.getPermissionName()));
                                    builderPermanent.append("\n");
                                } else {
                                    builderMsg.append(permissionInfos.get(permission.getPermissionName()));
                                    builderMsg.append("\n");
                                }
                            }

                            // Permanent denials take precedence. If there are any, only they are
                            // listed and the user is sent to settings. Ordinary refusals are
                            // picked up by the recheck after returning.
                            if (!TextUtils.isEmpty(builderPermanent)) {
                                String app = getString(R.string.app_name);
                                AlertDialog dialog = new AlertDialog.Builder(SplashActivity.this)
                                        .setTitle("手动开启权限")
                                        .setMessage("在设置-应用-" + app + "权限中开启：\n" + builderPermanent)
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        })
                                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Application settings is tried first. If starting
                                                // it throws, for example because no activity handles
                                                // that action, the general settings screen opens
                                                // instead. Either way the return arrives in
                                                // onActivityResult under PERMISSION_REQUEST_CODE.
                                                try {
                                                    // 应用设置页面
                                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                                                    startActivityForResult(intent, PERMISSION_REQUEST_CODE);
                                                } catch (Exception e) {
                                                    // 应用设置页面找不到时打开系统设置
                                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                                    startActivityForResult(intent, PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        })
                                        .create();
                                // Both dialogs ignore Back and outside touches, so the user must
                                // either finish the splash or continue the permission loop.
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            } else {
                                AlertDialog dialog = new AlertDialog.Builder(SplashActivity.this)
                                        .setTitle("自动开启权限")
                                        .setMessage("需要以下权限，否则程序无法正常运行\n" + builderMsg)
                                        .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Runs the whole check again, so the system prompt
                                                // can appear for the refused permissions. The
                                                // dialogs keep repeating until everything is granted
                                                // or the user cancels.
                                                checkPermission();
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        })
                                        .create();
                                dialog.setCancelable(false);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        } else {
                            // Within checkPermission, only a report with no denied permission
                            // leads on to device lookup and navigation.
                            isPermission = true;
                            delayClosed();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        Log.i(TAG, "onPermissionRationaleShouldBeShown");
                        // No custom rationale is shown; the request simply continues, so the
                        // system dialog appears at once.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not consulted. On return from either settings screen the whole check runs
        // again, which either proceeds or shows a dialog once more.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            checkPermission();
        }
    }
}
