// Stand-in for the WeChat SDK's answer: a() the type (5 is pay), a the code (0 paid, -2
// cancelled), b the text.
package com.tencent.a.a.b;

public class b {
    private final int type;
    public int a;
    public String b;

    public b(int type, int code, String text) {
        this.type = type;
        this.a = code;
        this.b = text;
    }

    public int a() {
        return type;
    }
}
