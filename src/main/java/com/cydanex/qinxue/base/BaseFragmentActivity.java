/*
 * Abstract base for fragment activities: onCreate sets up shared per-screen state, and the helpers
 * built on it cover dialogs, toasts, cookies, clipboard, keyboard and object serialization.
 * onCreate must run before any helper. It registers the activity with the application object,
 * removes the title bar, records the screen size, and builds the progress dialog and confirm
 * builder the helpers use. onDestroy undoes the registration and dismisses both dialogs.
 * Subclasses implement initViews and initData, which run in that order from setContentView(int).
 * Two loading indicators exist side by side: a spinner ProgressDialog, and a custom AlertDialog
 * that a Handler closes after ten seconds.
 */
package com.cydanex.qinxue.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.cydanex.qinxue.R;
import com.cydanex.qinxue.core.HiApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.Map;

@SuppressLint("NewApi")
public abstract class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Spinner dialog built in onCreate; showProgressDlg only shows it and assumes onCreate has
	 * already run.
	 */
	protected ProgressDialog progressDialog;

	/**
	 * Static, so one Toast, made from the application context, is reused by every instance of
	 * every subclass.
	 */
	protected static Toast toast;
	/**
	 * This and the next two statics let showToast decide whether a repeated text is shown again;
	 * they are shared by all instances.
	 */
	@SuppressWarnings("unused")
	private static long oneTime = 0;
	@SuppressWarnings("unused")
	private static long twoTime = 0;
	@SuppressWarnings("unused")
	private static String oldMsg = null;
	public Context mContext;
	/**
	 * Simple class name of the concrete subclass, used as the log tag by showLogs and
	 * printKeyValue.
	 */
	public String tag;
	public final int REQUEST_CONTACT = 0x32, REQUEST_STORAGE = 0x64,REQUEST_CAMERA =0xC8;
	/**
	 * Captured once in onCreate; getScreenWidth reads the display afresh instead.
	 */
	public int screenWidth;
	public int screenHeight;
	public HiApplication app;
	public ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * One builder reused by showConfirmDialog, which overwrites every part on each call.
	 */
	protected AlertDialog.Builder confirmDialog = null;

	@SuppressLint("ShowToast")
	protected 	void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before any content is set, because window features can only be requested
		// before that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (HiApplication) this.getApplication();
		// Paired with removeActivity in onDestroy.
		app.addActivity(this);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		mContext = this;
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(getString(R.string.dialog_title_waitting));
		progressDialog.setMessage(getString(R.string.dialog_content_waitting));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		tag = this.getClass().getSimpleName();
		confirmDialog = new AlertDialog.Builder(this);
		confirmDialog.setCancelable(false);
	}

	protected synchronized void showProgressDlg() {
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	/**
	 * 通过反射设置菜单图标是否显示
	 */
	protected void setIconEnable(Menu menu, boolean enable) {
		try {
			// Reaches the framework's internal menu class by reflection. If the class or method is
			// missing, or menu is not that class, the exception is printed and the menu is left as
			// it was.
			Class<?> clazz = Class
					.forName("com.android.internal.view.menu.MenuBuilder");
			Method m = clazz.getDeclaredMethod("setOptionalIconsVisible",
					Boolean.TYPE);
			m.setAccessible(true);
			m.invoke(menu, enable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected synchronized void closeProgressDlg() {
		if (null != progressDialog && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	private AlertDialog pd;

	/**
	 * Message 1, posted by showProcessDialog with a 10000 ms delay, closes pd if it is still
	 * showing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (pd != null && pd.isShowing()) {
					hideProcessDialog(1);
				}
			}
		}

	};

	/**
	 * 显示加载框，已在显示时不重复弹出，10秒后自动关闭
	 */
	public void showProcessDialog() {
		DialogInterface.OnKeyListener listener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH
						|| keyCode == KeyEvent.KEYCODE_BACK) {
					// Returning true consumes Home, Search and Back, so those keys only close the
					// loading dialog.
					pd.dismiss();
					return true;
				}
				return false;
			}
		};
		// A fresh dialog is built only when none is visible. Each build drops any earlier timeout
		// message and schedules its own.
		if (pd == null || !pd.isShowing()) {
			pd = new AlertDialog.Builder(this, R.style.progress_dialog)
					.create();
			pd.setOnKeyListener(listener);
			pd.setCancelable(false);
			pd.show();
			pd.setContentView(R.layout.loading_process_dialog_anim);
			WindowManager.LayoutParams wl = pd.getWindow().getAttributes();
			wl.dimAmount = .0f;
			mHandler.removeMessages(1);
			mHandler.sendEmptyMessageDelayed(1, 10000);
		}
	}

	/**
	 * Both 0 and 1 dismiss the dialog at once, and any other value leaves it showing; the only
	 * timed close comes from mHandler.
	 */
	public void hideProcessDialog(int delay) {
		if (pd != null && pd.isShowing()) {
			if (delay == 0) {
				pd.dismiss();
			} else if (delay == 1) {
				pd.dismiss();
			}
		}
	}
	/**
	 * 显示提示框
	 *
	 * @param title
	 *            标题
	 * @param message
	 *            内容
	 * @param posName
	 *            肯定的文字
	 * @param posClick
	 *            肯定监听
	 * @param neuName
	 *            中性文字
	 * @param neuClick
	 *            中性监听
	 * @param negName
	 *            否定的文字
	 * @param negClick
	 *            否定监听
	 */
	protected void showConfirmDialog(String title, String message,
									 String posName, DialogInterface.OnClickListener posClick,
									 String neuName, DialogInterface.OnClickListener neuClick,
									 String negName, DialogInterface.OnClickListener negClick) {
		// confirmDialog is one shared Builder, so each call sets every part again; a null message
		// or button name leaves that part out of this dialog.
		confirmDialog.setTitle(title);
		confirmDialog.setMessage(message);
		confirmDialog.setPositiveButton(posName, posClick);
		confirmDialog.setNeutralButton(neuName, neuClick);
		confirmDialog.setNegativeButton(negName, negClick);
		// Each show builds a new AlertDialog from the builder's current settings.
		confirmDialog.show();
	}

	// Toast显示默认
	protected void showCenterToast(String message) {
		// Shares the static toast with showToast. The text is set on every call, which covers the
		// case where the toast already existed with other text.
		if (toast == null)
			toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
		toast.setText(message);
		toast.show();
	}

	//dip换算为px
	public static int dp2px(Context context,float dpVal){
		// Rounds to the nearest pixel: at density 1.5, 15 dp gives 22.5 + 0.5 = 23.0, so 23 px.
		return (int)(dpVal*context.getResources().getDisplayMetrics().density+0.5f);
	}
	//px换算为dip
	public static int px2dp(Context context,float pxVal){
		// Inverse with the same rounding: 45 px at density 1.5 gives 30 + 0.5, truncated to 30 dp.
		return (int)(pxVal/context.getResources().getDisplayMetrics().density+0.5f);
	}

	/**
	 * 初始化所有控件
	 */
	protected abstract void initViews();

	/**
	 * 初始化所有数据
	 */
	protected abstract void initData();

	/***图片加载***/
	public void displayImage(String url,ImageView iv){
		imageLoader.displayImage(url,iv);
	}

	/**
	 * 获取当前屏幕宽度
	 */
	public int getScreenWidth() {
		// Because the display is read at call time, the result can differ from screenWidth after a
		// rotation.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is still passed to the superclass, but true is returned whatever the superclass
		// answers.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			super.onKeyDown(keyCode, event);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setContentView(int layoutResID) {
		// Requested before super.setContentView, since features cannot be added once content
		// exists. A subclass calling this from onCreate then gets initViews followed by initData
		// on the inflated layout.
		getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
		super.setContentView(layoutResID);
		initViews();
		initData();
	}

	public void showToast(String msg) {
		if (msg == null)
			return;
		// The first call creates and shows the shared toast; oldMsg is not updated on this path.
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
			toast.show();
			oneTime = System.currentTimeMillis();
		} else {
			twoTime = System.currentTimeMillis();
			// A repeat of the last text is shown again only if the clock has moved past oneTime. A
			// new text replaces the toast's text and is remembered.
			if (msg.equals(oldMsg)) {
				if (twoTime - oneTime > 0) {
					toast.show();
				}
			} else {
				oldMsg = msg;
				toast.setText(msg);
				toast.show();
			}
		}
		// oneTime ends every call equal to twoTime. On the creating path twoTime still holds its
		// previous value, starting from 0.
		oneTime = twoTime;
	}
	public void showLogs(String msg) {
		Log.d(tag, msg);
	}
	
	public void showToast(int msgId) {
		showToast(createStrFromRes(msgId));
	}
	
	public String createStrFromRes(int resId) {
		return getResources().getString(resId);
	}

	protected void onDestroy() {
		// Drops a pending timeout so it cannot fire after destruction, then dismisses both loading
		// dialogs and unregisters from the application.
		mHandler.removeMessages(1);
		closeProgressDlg();
		hideProcessDialog(0);
		app.removeActivity(this);
		super.onDestroy();
	}

	// 打印Intent附带的参数
	private void printKeyValue() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			for (String key : bundle.keySet()) {
				// getString returns null for values that are not strings, so those log as
				// key:null.
				String value = bundle.getString(key);
				Log.i(tag, key + ":" + value);
			}
	}
	
	/**
	 * 复制内容到剪切板
	 * @param copyStr
	 */
	public void copyToClipBoard(String copyStr) {
		// Null or empty text leaves the clipboard untouched.
		if (TextUtils.isEmpty(copyStr)) {
			return;
		}else {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(copyStr);
		}
	}
	
	/**
	 * 将多个cookie同步到WebView
	 * @param context
	 * @param urlString
	 *            cookie对应的地址
	 * @param cookiesMap
	 *            cookie的键值对
	 */
	public void synCookies(Context context, String urlString, Map<String, String> cookiesMap) {
		// createInstance has to come before CookieSyncManager.getInstance, which otherwise throws.
		CookieSyncManager.createInstance(context);

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		for( Map.Entry<String,String > entry: cookiesMap.entrySet()){
			// Each entry becomes one name=value cookie for urlString; with an empty map cookies
			// are still enabled and synced.
			cookieManager.setCookie(urlString,entry.getKey()+ "=" + entry.getValue());
		}
		
		CookieSyncManager.getInstance().sync();
	}
	
	public void synCookies(Context context, String urlString, String cookie) {
		CookieSyncManager.createInstance(context);

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(urlString, cookie);
		CookieSyncManager.getInstance().sync();
	}

	public static void removeCookie(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		// Clears every cookie in the app's WebView cookie store, not only those for one URL.
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	public void hideInputKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// Without a focused view there is no window token to pass, so nothing is hidden.
		if (focus == null) {
			return;
		}
		imm.hideSoftInputFromWindow(focus.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}


	/**
	 * Java-serializes obj and Base64-encodes the bytes with DEFAULT flags, which wrap lines. Any
	 * failure, such as an object that is not Serializable, is printed and an empty string is
	 * returned.
	 */
	public static String object2String(Object obj) {
		// 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节
		String objStr = "";
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// 然后将得到的字符数据装载到ObjectOutputStream
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					byteArrayOutputStream);
			// writeObject 方法负责写入特定类的对象的状态，以便相应的 readObject 方法可以还原它
			objectOutputStream.writeObject(obj);
			objStr = new String(Base64.encode(
					byteArrayOutputStream.toByteArray(),
					Base64.DEFAULT));
			byteArrayOutputStream.close();
			objectOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objStr;

	}

	/**
	 * Reverses object2String. A decoding or deserializing failure is printed and null is returned,
	 * so callers must check the result and cast it.
	 */
	public static Object string2Object(String objStr) {
		Object obj = null;
		try {
			// 转为字节数组
			byte[] byteData = Base64.decode(objStr,
					Base64.DEFAULT);
			// 读取字节数组
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					byteData);
			ObjectInputStream objectInputStream = new ObjectInputStream(
					byteArrayInputStream);
			obj = objectInputStream.readObject();

			byteArrayInputStream.close();
			objectInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
}
