/*
 * Exercises the helpers that PublicBridgeActivity inherits from BaseFragmentActivity. These are
 * the progress and process dialogs, the shared toast and the confirm dialog, cookies, the
 * clipboard, the soft keyboard, density conversion, the back key, image loading through the
 * application's image loader, and object-to-string serialization. openScreen gives each test a
 * freshly set-up bridge screen. idle runs posted main-thread work, so click handlers and timeouts
 * take effect before the assertions.
 */
package com.cydanex.qinxue.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cydanex.qinxue.R;
import com.cydanex.qinxue.activity.PublicBridgeActivity;
import com.cydanex.qinxue.bean.Promise;
import com.cydanex.qinxue.bean.Quation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The base class's services, reached from a real screen of the app. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    private PublicBridgeActivity screen;

    @Before
    public void openScreen() {
        screen = Robolectric.setupActivity(PublicBridgeActivity.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadingDialogsShowOnceAndClose() {
        // The call is made twice, yet only one dialog is shown, so showProgressDlg does not open a
        // second progressDialog while one is showing.
        screen.showProgressDlg();
        screen.showProgressDlg();
        assertTrue(screen.progressDialog.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        screen.closeProgressDlg();
        assertFalse(screen.progressDialog.isShowing());

        screen.showProcessDialog();
        Dialog process = ShadowDialog.getLatestDialog();
        // The process dialog's content is a bare ProgressBar.
        assertTrue(((ViewGroup) process.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
        // The back key cancels it.
        process.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(process.isShowing());

        screen.showProcessDialog();
        process = ShadowDialog.getLatestDialog();
        // Left alone, it is still up after nine seconds of main-looper time and gone by the tenth.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(process.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(process.isShowing());

        screen.showProcessDialog();
        // Called with 0, hideProcessDialog closes it straight away.
        screen.hideProcessDialog(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void toastIsSharedAndConfirmDialogCallsBack() {
        // The toast is a static field shared by every screen, and it is cleared so the test starts
        // without one.
        BaseFragmentActivity.toast = null;
        screen.showCenterToast("居中");
        assertEquals("居中", ShadowToast.getTextOfLatestToast());
        screen.showToast("第一条");
        Toast shared = ShadowToast.getLatestToast();
        // showToast reuses the same Toast object, and a string resource is resolved to its text.
        screen.showToast(R.string.app_name);
        assertSame(shared, ShadowToast.getLatestToast());
        assertEquals("Course Player", ShadowToast.getTextOfLatestToast());

        final boolean[] confirmed = {false};
        // The title, message, positive label and positive listener come first, and the negative
        // label and listener come last. The two arguments between them are left null here.
        screen.showConfirmDialog("标题", "内容", "确定", (dialog, which) -> confirmed[0] = true,
                null, null, "取消", null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("标题", shadowOf(dialog).getTitle().toString());
        assertEquals("内容", shadowOf(dialog).getMessage().toString());
        // The dialog is not cancelable, so only its buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(confirmed[0]);

        // A null message shows as an empty one, and with no negative label the negative button is
        // hidden.
        screen.showConfirmDialog("标题二", null, "好", null, null, null, null, null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    /**
     * The test runs at hdpi, density 1.5. So 11 dp gives 16.5 px and 25 px gives about 16.7 dp,
     * and both round to 17, while the screen is 480 px wide at this density.
     */
    @Test
    @Config(qualifiers = "hdpi")
    public void screenHelpers() {
        Map<String, String> cookies = new HashMap<String, String>();
        cookies.put("sid", "a1");
        // A cookie set for a URL comes back as name=value.
        screen.synCookies(screen, "http://host.example/", cookies);
        assertEquals("sid=a1", CookieManager.getInstance().getCookie("http://host.example/"));
        // removeCookie clears the stored cookies, so the lookup then returns null.
        BaseFragmentActivity.removeCookie(screen);
        assertNull(CookieManager.getInstance().getCookie("http://host.example/"));

        screen.copyToClipBoard("复制");
        // Copying an empty string leaves the clipboard as it was.
        screen.copyToClipBoard("");
        assertEquals("复制", screen.getSystemService(ClipboardManager.class).getText().toString());

        WebView web = screen.findViewById(R.id.web_view);
        // The WebView is made the focused view and the keyboard is shown for it, so the hide call
        // has something to hide.
        shadowOf(screen).setCurrentFocus(web);
        InputMethodManager imm = screen.getSystemService(InputMethodManager.class);
        imm.showSoftInput(web, 0);
        screen.hideInputKeyboard();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        assertEquals(17, BaseFragmentActivity.dp2px(screen, 11));
        assertEquals(17, BaseFragmentActivity.px2dp(screen, 25));
        assertEquals(480, screen.getScreenWidth());

        // The back key is consumed, returning true, yet the screen does not finish.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void displayImageShowsLocalFile() throws Exception {
        File file = File.createTempFile("image", ".png");
        file.deleteOnExit();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(screen);
        screen.displayImage("file://" + file.getAbsolutePath(), view);
        // The loader works off the main thread, so the test polls up to 100 times, 50 ms apart
        // (about five seconds). It idles the looper each time so the result can reach the view.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(view.getDrawable());
    }

    @Test
    public void objectRoundTripsThroughString() {
        Promise promise = new Promise();
        Quation quation = new Quation();
        quation.question = "1+1?";
        quation.answer = "2";
        // Fields of each kind are filled: a list of Quation, a fastjson JSONObject and a plain
        // string.
        promise.PLAYER_QA_LIST = new ArrayList<Quation>(Collections.singletonList(quation));
        promise.USER = new JSONObject();
        promise.USER.put("uid", "u1");
        promise.PLAYER_SN = "sn-1";

        // object2String and string2Object undo each other, so the copy carries the same values.
        Promise back = (Promise) BaseFragmentActivity.string2Object(BaseFragmentActivity.object2String(promise));
        assertEquals("2", back.PLAYER_QA_LIST.get(0).answer);
        assertEquals("u1", back.USER.getString("uid"));
        assertEquals("sn-1", back.PLAYER_SN);
        // For this input string2Object returns null rather than throwing.
        assertNull(BaseFragmentActivity.string2Object("bm90IGFuIG9iamVjdA=="));
    }
}
