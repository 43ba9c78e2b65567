// Stand-in for the WeChat SDK's factory: makes the API object (see f.a).
package com.tencent.a.a.f;

import android.content.Context;

public class d {
    public static a a(Context context, String appId) {
        return new a(context, appId);
    }
}
