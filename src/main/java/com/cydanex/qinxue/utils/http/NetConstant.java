/*
 * Request parameter names, the secret appended when signing, and the base server URL.
 */
package com.cydanex.qinxue.utils.http;

public interface NetConstant {
    String APPKEY = "appKey";

    String SIGN = "sign";

    String SYSTYPE = "sysType";

    String TIMESTAMP = "timestamp";

    String TOKENID = "tokenId";

    String APP_SERECT = "";

    String NET_MAIN_URL = "http://203.0.113.1:8080";


}
