/*
 * Drives the app's start from end to end under Robolectric, as a JUnit test that main also runs on
 * its own. launch builds the splash, and answerPrompt plays the user's reply to the Dexter
 * permission screen. launch then prints either the dialog that followed, or the next activity, the
 * CoreApp fields the splash filled, and the bridge's loaded URL and cookies. answerPrompt is
 * public, and SplashActivityTest reuses it.
 */
package com.cydanex.qinxue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydanex.qinxue.activity.PublicBridgeActivity;
import com.cydanex.qinxue.core.CoreApp;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host, Robolectric, which plays the phone: launches the manifest's launcher,
 * SplashActivity, with the manifest's application, answers the permission prompt as the user
 * chooses (-Dpermission=granted, denied or permanent) and prints what the screen then shows.
 * Run it with: mvn -q test-compile exec:exec -Dpermission=granted
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // Runs the test class in-process, so RobolectricTestRunner sets up the emulated Android
        // environment just as it would under a test tool.
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when the test passed, so a shell or build step can tell the
        // outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Answers the permission prompt that the splash's Dexter request opened, as the user would:
     * "granted", "denied" (may be asked again) or "permanent". Returns the permissions asked for.
     */
    public static String[] answerPrompt(Application app, String answer) {
        // The splash's permission request starts DexterActivity. That intent is taken from the
        // application's started-activity queue, not from the splash's own queue.
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), prompt.getComponent().getClassName());
        // The prompt activity is built from that intent, so it issues its own permission request,
        // which the shadow records for the next line.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, prompt).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        String[] permissions = request.requestedPermissions;
        // For "granted", results stays all zero, and PERMISSION_GRANTED is 0, so Dexter sees every
        // permission granted.
        int[] results = new int[permissions.length];
        if (answer.equals("granted")) {
            shadowOf(app).grantPermissions(permissions);
        } else {
            // Any answer other than "granted" denies every permission. Whether a rationale may be
            // shown is what separates "denied" (true, so the app may ask again) from "permanent"
            // or any other word (false).
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            for (String permission : permissions) {
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                        permission, answer.equals("denied"));
            }
        }
        // Delivers the answer to Dexter as the system would.
        dexter.onRequestPermissionsResult(request.requestCode, permissions, results);
        // Drops the activities queued so far, so the caller's later lookups on the application see
        // only what follows the answer.
        shadowOf(app).clearNextStartedActivities();
        // Runs the posted main-thread work, so Dexter's listener and whatever the splash does in
        // reply finish before this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return permissions;
    }

    @Test
    public void launch() {
        // The answer comes from the -Dpermission system property and defaults to "granted".
        String answer = System.getProperty("permission", "granted");
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first child of the content view is cast to a TextView, so the cast throws if the
        // splash layout puts anything else there.
        TextView splashText = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("On screen: SplashActivity, showing \"" + splashText.getText() + "\"");

        String[] permissions = answerPrompt(app, answer);
        System.out.println("Permission prompt asked for " + Arrays.toString(permissions) + "; the user answered: " + answer);

        // A dialog that is still showing means the answer was a denial. Its text and buttons are
        // printed and the run ends here.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("On screen: dialog \"" + shadowOf(dialog).getTitle() + "\"");
            System.out.println(shadowOf(dialog).getMessage());
            System.out.println("Buttons: " + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText()
                    + " / " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
            return;
        }
        // With permission granted, the splash has started the next screen from its own queue and
        // is finishing.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashActivity finished: " + splash.isFinishing() + "; it opens "
                + next.getComponent().getShortClassName());
        CoreApp core = CoreApp.getInstance();
        System.out.println("CoreApp: widthPixels=" + core.widthPixels + " IMEI=" + core.IMEI
                + " DUID=" + core.DUID + " APP_VERSION=" + core.APP_VERSION
                + " PHONE_MODEL=" + core.PHONE_MODEL + " OS_VERSION=" + core.OS_VERSION);
        // The bridge is launched with the very intent the splash sent, so it runs as if the splash
        // had opened it.
        PublicBridgeActivity bridge = Robolectric.buildActivity(PublicBridgeActivity.class, next).setup().get();
        WebView webView = bridge.findViewById(R.id.web_view);
        System.out.println("On screen: PublicBridgeActivity, WebView loaded " + shadowOf(webView).getLastLoadedUrl());
        // Prints the cookies stored for the main URL, which are built from the CoreApp fields
        // printed above.
        System.out.println("Cookies for it: " + CookieManager.getInstance().getCookie(API.URL_MAIN));
    }
}
