/*
 * Ten public string fields with no logic; unlike Promise, it is not Serializable.
 */
package com.cydanex.qinxue.bean;

public class User {
    public String uid;
    public String uname;
    public String ccid;
    public String cid;
    public String uv;
    public String auth;
    public String cccid;
    public String ctype;
    public String sign;
    public String utype;
}
