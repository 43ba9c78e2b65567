// Stand-in for the WeChat SDK's API object. No WeChat app is reached: a pay request is answered
// at once with an intent to the app's <package>.wxapi.WXPayEntryActivity, as WeChat addresses it.
// The answer is unpaid (-2) unless a test sets answerPaid.
package com.tencent.a.a.f;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class a {
    /** Only a test's own call sets this. */
    public static boolean answerPaid = false;

    private final Context context;
    private String appId;
    private boolean registered = false;

    a(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /** register */
    public boolean a(String appId) {
        this.appId = appId;
        registered = appId != null && !"".equals(appId);
        return registered;
    }

    /** send: only a pay request of a registered app is answered */
    public boolean a(com.tencent.a.a.b.a req) {
        // A pay request is answered even when its fields are empty, whereas WeChat's SDK returns
        // false when the request fails its own argument check.
        if (!registered || !(req instanceof com.tencent.a.a.e.a)) {
            return false;
        }
        String pkg = context.getPackageName();
        Intent answer = new Intent();
        answer.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
        answer.putExtra("wx_type", 5);
        answer.putExtra("wx_code", answerPaid ? 0 : -2);
        answer.putExtra("wx_text", answerPaid ? "" : "user cancelled");
        if (!(context instanceof Activity)) {
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(answer);
        return true;
    }

    /** handleIntent: an answer of WeChat's goes to the handler */
    public boolean a(Intent intent, b handler) {
        if (intent == null || !intent.hasExtra("wx_type")) {
            return false;
        }
        handler.a(new com.tencent.a.a.b.b(intent.getIntExtra("wx_type", 0), intent.getIntExtra("wx_code", -1),
                intent.getStringExtra("wx_text")));
        return true;
    }
}
