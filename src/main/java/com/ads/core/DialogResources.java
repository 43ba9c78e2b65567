/*
 * Returns the names of dialog background, selector, layout and view resources. Most are looked up
 * through AppInfo.getString by a fixed key.
 */
package com.ads.core;

import com.ads.sdk.base.core.util.AppInfo;

/**
 * 所有弹框相关的资源
 */
public class DialogResources {
    public static String getBgDialogRes() {
        return AppInfo.getString("bg_dialog");
    }

    public static String getDialogTopSelector() {
        return AppInfo.getString("dialog_selector_top");
    }

    public static String getDialogBottomSelector() {
        return AppInfo.getString("dialog_selector_bottom");
    }

    public static String getDialogSelector() {
        return AppInfo.getString("dialog_selector");
    }

    /**
     * Returns the literal name itself, not an AppInfo lookup, so changing the resource name means
     * changing this string.
     */
    public static String getDialogListId() {
        return "dialog_lv";
    }

    /**
     * Also a literal name with no AppInfo lookup.
     */
    public static String getDialogTextId() {
        return "tv_dialog";
    }

    public static String getDialogPhotoPagerId()
    {
        return AppInfo.getString("dialog_photo_pager");
    }

    public static String getItemDialogId()
    {
        return AppInfo.getString("item_dialog");
    }
}
