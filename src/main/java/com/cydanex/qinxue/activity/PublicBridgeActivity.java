/*
 * Builds a screen holding one WebView, copies the device fields kept in the CoreApp singleton into
 * a name-to-value map, and stores them as cookies for API.URL_MAIN through the inherited
 * synCookies before loading that address. The layout is set in onCreate, and initViews and
 * initData are base-class hooks. initData reads webView, so it relies on initViews having run
 * first.
 */
package com.cydanex.qinxue.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.cydanex.qinxue.API;
import com.cydanex.qinxue.R;
import com.cydanex.qinxue.base.BaseFragmentActivity;
import com.cydanex.qinxue.core.CoreApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Opened by SplashActivity: hands the device fields of CoreApp to API.URL_MAIN as cookies and
 * loads that page.
 */
public class PublicBridgeActivity extends BaseFragmentActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_bridge);
    }

    @Override
    protected void initViews() {
        webView = findViewById(R.id.web_view);
    }

    @Override
    protected void initData() {
        CoreApp core = CoreApp.getInstance();
        Map<String, String> cookies = new HashMap<String, String>();
        cookies.put("IMEI", core.IMEI);
        cookies.put("DUID", core.DUID);
        // APP_VERSION is an int and is turned into text, because every cookie value in the map is
        // a String.
        cookies.put("APP_VERSION", String.valueOf(core.APP_VERSION));
        cookies.put("PHONE_MODEL", core.PHONE_MODEL);
        cookies.put("OS_VERSION", core.OS_VERSION);
        // The cookies are stored before the page is requested. The bridge test later reads them
        // back from CookieManager under API.URL_MAIN.
        synCookies(this, API.URL_MAIN, cookies);
        webView.loadUrl(API.URL_MAIN);
    }
}
