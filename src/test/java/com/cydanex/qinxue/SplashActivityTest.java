/*
 * Checks the splash's three outcomes under Robolectric, plus the bridge it leads to. A grant opens
 * PublicBridgeActivity and fills CoreApp. A plain denial shows a dialog that can ask again or
 * close. A permanent denial offers the app settings screen. launch reuses StartApp.answerPrompt to
 * reply to Dexter's prompt, and because CoreApp is a process-wide singleton, tests set or clear
 * the fields they assert on before launching.
 */
package com.cydanex.qinxue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.cydanex.qinxue.activity.PublicBridgeActivity;
import com.cydanex.qinxue.core.CoreApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * This is Robolectric's application for the current test, used for its started-activity queue,
     * its permissions and its system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Launches the splash and answers Dexter's prompt as the user would. */
    private SplashActivity launch(String answer) {
        // Clears activities left queued from earlier, so answerPrompt finds this launch's prompt
        // first.
        shadowOf(app).clearNextStartedActivities();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StartApp.answerPrompt(app, answer);
        return splash;
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper lets the click listener, and anything it posts, run before the
        // test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedOpensBridgeWithDeviceIdentity() {
        // CoreApp is a singleton, so DUID is cleared to make sure the value checked below was set
        // during this run.
        CoreApp.getInstance().DUID = "";
        SplashActivity splash = launch("granted");

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PublicBridgeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        CoreApp core = CoreApp.getInstance();
        // The expected width and version code are those of Robolectric's default emulated device
        // and package. The phone model is Build's manufacturer in capitals, joined to the model by
        // an underscore.
        assertEquals(320, core.widthPixels);
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", core.DUID);
        assertEquals(1, core.APP_VERSION);
        assertEquals(Build.MANUFACTURER.toUpperCase() + "_" + Build.MODEL, core.PHONE_MODEL);
        assertEquals(Build.VERSION.RELEASE, core.OS_VERSION);
    }

    @Test
    public void identityFallsBackFromImeiToSubscriberIdToAndroidId() {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // The splash reads ANDROID_ID through Settings.System, which a device forwards to Secure.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-1");
        // Both fallback sources are set before the device ID, so each later step can remove one
        // source and see the next one used.
        shadowOf(tm).setSubscriberId("sub-1");
        shadowOf(tm).setDeviceId("imei-1");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        CoreApp core = CoreApp.getInstance();
        core.IMEI = "";
        core.DUID = "";
        // Permissions are already granted, so each setupActivity runs the splash again without a
        // prompt and recomputes the identity. Idling lets the posted work finish.
        Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The device ID is stored as the IMEI, and the DUID expected is the same one the grant
        // test expects.
        assertEquals("imei-1", core.IMEI);
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", core.DUID);

        // A blank device ID counts as missing, so the DUID changes to a value that depends on the
        // subscriber ID, as the next step shows by removing it.
        shadowOf(tm).setDeviceId(" ");
        Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1873a0c8f41a998f9e3efdd4605f9df5", core.DUID);

        // With no subscriber ID either, the DUID changes again, now following the ANDROID_ID set
        // above.
        shadowOf(tm).setSubscriberId(null);
        Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6cdaa1744587fb4a6cbb5f8b2b6771d8", core.DUID);
    }

    @Test
    public void deniedAsksAgainOrCloses() {
        SplashActivity splash = launch("denied");
        // A denial that still allows a rationale leads to this dialog. Its message must name all
        // three requested permissions by their display names.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("自动开启权限", shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message.contains("存储空间写权限") && message.contains("存储空间读取权限")
                && message.contains("手机状态获取权限"));

        // The positive button asks again. That new prompt is answered with another denial, which
        // gives a fresh dialog rather than reusing the first one.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        StartApp.answerPrompt(app, "denied");
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());

        // The negative button closes the splash.
        click(again, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permanentlyDeniedSendsToSettingsOrCloses() {
        // The first launch only checks that the negative button finishes the splash.
        SplashActivity closed = launch("permanent");
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(closed.isFinishing());

        // A second launch under permanent denial shows the manual-settings dialog. Its message
        // starts with the settings path and a newline, and the permissions follow.
        SplashActivity splash = launch("permanent");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("手动开启权限", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("在设置-应用-Course Player权限中开启：\n"));

        // The positive button opens the system application settings for a result, with request
        // code 10, and keeps the splash open.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, settings.intent.getAction());
        assertEquals(10, settings.requestCode);
        assertFalse(splash.isFinishing());

        // Coming back from settings, here with result code 0, makes the splash ask again, and this
        // time the grant leads on to the bridge.
        shadowOf(splash).receiveResult(settings.intent, 0, null);
        StartApp.answerPrompt(app, "granted");
        assertEquals(PublicBridgeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bridgeHandsDeviceFieldsAsCookiesAndLoadsMain() {
        // Fields are set directly on the singleton, and the bridge reads them in its own initData.
        CoreApp core = CoreApp.getInstance();
        core.IMEI = "imei-1";
        core.DUID = "duid-1";
        core.APP_VERSION = 7;
        core.PHONE_MODEL = "ACME_X1";
        core.OS_VERSION = "15";
        PublicBridgeActivity bridge = Robolectric.buildActivity(PublicBridgeActivity.class).setup().get();

        WebView webView = bridge.findViewById(R.id.web_view);
        assertEquals(API.URL_MAIN, shadowOf(webView).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(API.URL_MAIN);
        assertNotNull(cookies);
        // Only containment is checked, because CookieManager returns every cookie for the URL as
        // one string and its order isn't asserted.
        for (String cookie : new String[]{"IMEI=imei-1", "DUID=duid-1", "APP_VERSION=7",
                "PHONE_MODEL=ACME_X1", "OS_VERSION=15"}) {
            assertTrue(cookies, cookies.contains(cookie));
        }
    }
}
