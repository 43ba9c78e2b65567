/*
 * Writes log text to logcat only while the shared enabled flag is set; every level goes through
 * Log.e under the tag "Logger". checkDebugMode resets the flag from two checks: first whether a
 * marker file exists on external storage, then, only if it doesn't, whether the device's
 * ANDROID_ID is one of eleven fixed values.
 */
package com.ads.util;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.util.Arrays;

public class LoggerUtil {
    /**
     * Starts true, so logging stays on until checkDebugMode is called and resets it.
     */
    public static boolean enabled = true;

    /**
     * Any exception while reading storage, for example when it is unavailable, turns logging off
     * before the device id check runs.
     */
    public static void checkDebugMode(Context context){
        try {
            // Test for existence of specific file
            String filePath = Environment.getExternalStorageDirectory().getPath() + "/.aa/aa/aa/aaa.txt";
            File credentialFile = new File(filePath);
            if (credentialFile.exists()){
                enabled = true;
            } else {
                enabled = false;
            }
        } catch (Exception e){
            enabled = false;
        }

        // Fall back to a whitelist of device ids
        if(!enabled){
            // A null ANDROID_ID makes id.equals throw; the catch turns that into logging off.
            try{
                String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if(id.equals("5f2cfe14c7161889")
                    || id.equals("853c6c49e56aefbb")
                    || id.equals("3f716486a5095bf8")
                    || id.equals("1dbf13b118d6069c")
                    || id.equals("7ec0ca2583f5451b")
                    || id.equals("56ba96b1b278e6ad")
                    || id.equals("326c9e8d1503bf28")
                    || id.equals("1fb1e79b68212ba2")
                    || id.equals("4d98a961e5b088cb")
                    || id.equals("bbefbd32d8743f40")
                    || id.equals("655e42234ecf580e")
                ){
                    enabled = true;
                }
            }catch (Exception e){
                enabled = false;
            }
        }
    }

    public static void logDebug(String s) {
        if (enabled) {
            Log.e("Logger", s);
        }
    }

    public static void logInfo(String s) {
        if (enabled) {
            Log.e("Logger", s);
        }
    }

    public static void logWarning(String s) {
        if (enabled) {
            Log.e("Logger", s);
        }
    }

    /**
     * A null exception or null stack trace prints nothing. A null message is left out of the log.
     */
    public static void logException(Exception e) {
        if (e == null) {
            return;
        }
        if (e.getStackTrace() == null) {
            return;
        }

        if (enabled) {
            if (e.getMessage() != null) {
                Log.e("Logger", e.getMessage());
            }
            Log.e("Logger", Arrays.toString(e.getStackTrace()));
        }
        // Runs whether or not logging is enabled, so stack traces still reach standard error when
        // the flag is off.
        e.printStackTrace();
    }

}
