/*
 * Checks how NetTools signs request parameters. getNetMap supplies a sorted map with base fields.
 * getCurrentMap returns an MD5 signature and a JSON body, and getOriginalMap returns a signature
 * and the map itself. The expected signature is rebuilt here by joining key=value pairs in key
 * order, with no separator, and hashing that text.
 */
package com.cydanex.qinxue.utils.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class NetToolsTest {

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // Formats the digest as 32 lowercase hex digits, keeping any leading zeros.
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void currentMapSignsSortedParametersWithListsFlattened() throws Exception {
        TreeMap<String, String> map = NetTools.getNetMap();
        map.put("b", "2");
        map.put("a", "1");
        map.put("list", "[{\"y\":\"2\",\"x\":\"1\"},{\"z\":\"3\"}]");
        String[] signed = NetTools.getCurrentMap(map);

        assertEquals("2", map.get("sysType"));
        assertEquals("", map.get("tokenId"));
        // The list's objects are flattened into their own key=value pairs, sorted by key within
        // each object (x before y). The base fields sysType=2 and an empty tokenId take part too.
        String joined = "a=1appKey=" + map.get("appKey") + "b=2list=x=1y=2z=3sysType=2timestamp="
                + map.get("timestamp") + "tokenId=";
        assertEquals(md5(joined), signed[0]);
        JSONObject body = JSON.parseObject(signed[1]);
        // The JSON body has one entry per map key, and list is kept as the original string.
        assertEquals(map.size(), body.size());
        assertEquals(map.get("list"), body.getString("list"));
    }

    @Test
    public void originalMapKeepsTokenAndSignsRawValues() throws Exception {
        TreeMap<String, String> map = NetTools.getNetMap();
        map.put("tokenId", "t1");
        map.put("list", "[{\"x\":\"1\"}]");
        ArrayList<Object> datas = NetTools.getOriginalMap(map);

        // Here the list value goes into the signature as raw text, and the given tokenId is kept.
        String joined = "appKey=" + map.get("appKey") + "list=[{\"x\":\"1\"}]sysType=2timestamp="
                + map.get("timestamp") + "tokenId=t1";
        assertEquals(md5(joined), datas.get(0));
        // The second element is the caller's own map object.
        assertSame(map, datas.get(1));
    }
}
