/*
 * A shared instance that shows a short toast with the given text on the given activity.
 */
package com.billing.pay.util;

import android.app.Activity;
import android.widget.Toast;

public class ToastHelper {
    private static ToastHelper instance = new ToastHelper();

    public static ToastHelper getInstance() {
        return instance;
    }

    public void show(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
