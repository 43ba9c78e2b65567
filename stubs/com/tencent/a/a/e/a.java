// Stand-in for the WeChat SDK's pay request: appid, partnerid, prepayid, noncestr, timestamp,
// package, sign and extData, in the fields WxPayChannel sets.
package com.tencent.a.a.e;

public class a extends com.tencent.a.a.b.a {
    public String c_3;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
    public String j;
}
