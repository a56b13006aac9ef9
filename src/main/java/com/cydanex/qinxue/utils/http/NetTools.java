/*
 * Builds signed request parameters. The caller's map gets the app key, system type, token and
 * timestamp added. Each key=value pair is then concatenated in the map's iteration order, the
 * shared secret is appended, and the MD5 hex of that string becomes the signature. Fill the map
 * from getNetMap so that order is sorted and reproducible.
 */
package com.cydanex.qinxue.utils.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class NetTools {

    private static final String APPKEY = "APP_KEY_PLACEHOLDER";
    private static final String SYSTYPE = "2";

    /**
     * Returns {signature, JSON of the map} and changes the passed map. An exception is printed and
     * leaves any slot not yet set null.
     */
    public static String[] getCurrentMap(Map<String,String> map) {
        String[] s = new String[2];
        try {
            StringBuffer infoSig = new StringBuffer();
            map.put(NetConstant.APPKEY, APPKEY);
            map.put(NetConstant.SYSTYPE, SYSTYPE);
            // An existing token is kept; otherwise an empty token is still signed and sent.
            if (!map.containsKey(NetConstant.TOKENID)) {
                map.put(NetConstant.TOKENID, "");
            }
            // The millisecond timestamp is part of the signed string, so calls made in different
            // milliseconds give different signatures.
            map.put(NetConstant.TIMESTAMP, System.currentTimeMillis() + "");

            for (String key : map.keySet()) {

                String value = map.get(key);
                // A bracket-wrapped value is read as a JSON array and signed in flattened form,
                // while s[1] still carries the original array string.
                if (value.startsWith("[") && value.endsWith("]")) {
                    value=toListString(value);
                }
                infoSig.append(key).append("=").append(value);
            }
            s[0] = Bit32(infoSig.append(NetConstant.APP_SERECT).toString());
            s[1] = new Gson().toJson(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
    /*
    处理List
     */
    private static  String toListString(String value){
        // Each element must be a JSON object. Its keys are sorted, nested arrays recurse, and
        // elements are joined with no separator, e.g. [{"b":"2","a":"1"}] gives a=1b=2.
        JSONArray array = JSON.parseArray(value);
        StringBuffer infoSig = new StringBuffer();
        for (int i=0;i<array.size();i++){
            JSONObject jsonObject = array.getJSONObject(i);
            //key排序
            SortedMap<String, String> tempMap = new TreeMap<>();
            for (String key : jsonObject.keySet()) {
                tempMap.put(key, jsonObject.getString(key));
            }
            for (String key:tempMap.keySet()){
                String value1 = jsonObject.getString(key);
                if (value1.startsWith("[") && value1.endsWith("]")) {
                    value1=toListString(value1);
                }
                infoSig.append(key).append("=").append(value1);
            }
        }
        System.out.println(infoSig.toString());
        return infoSig.toString();
    }
    /**
     * Fills and signs like getCurrentMap but does not flatten array values, and returns
     * [signature, map]. On an exception the list keeps only what was added before it.
     */
    public static   ArrayList<Object> getOriginalMap(Map<String,String> map) {
        ArrayList<Object> datas = new ArrayList<>();
        try {
            StringBuffer infoSig = new StringBuffer();
            map.put(NetConstant.APPKEY, APPKEY);
            map.put(NetConstant.SYSTYPE, SYSTYPE);

            if (!map.containsKey(NetConstant.TOKENID)) {
                map.put(NetConstant.TOKENID, "");
            }
            map.put(NetConstant.TIMESTAMP, System.currentTimeMillis() + "");

            for (String key : map.keySet()) {

                String value = map.get(key);
                infoSig.append(key).append("=").append(value);
            }

            datas.add(Bit32(infoSig.append(NetConstant.APP_SERECT).toString()));
            datas.add(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;

    }

    public static   TreeMap<String, String> getNetMap() {
        // Keys sort in ascending natural order, e.g. appKey, sysType, timestamp, tokenId, so the
        // signing string is deterministic.
        return new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                // ascending order
                return obj1.compareTo(obj2);
            }
        });
    }

    private  static final  char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private  static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {

            // Masking with 0xf0 before the unsigned shift avoids sign extension, so byte 0xFF
            // gives indices 15 and 15, i.e. "ff".
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * MD5 of the string's default-charset bytes, as 32 lowercase hex characters.
     */
    public static String Bit32(String data) throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.update(data.getBytes());
        return toHexString(messageDigest.digest());
    }
}
