/*
 * Stand-in for the vendor device API (com.ys.rkapi, "MyManager") of the board the kiosk runs on.
 * The real one talks to the board's system service over AIDL; this host has no such board, so this
 * answers from what Android itself knows: the build's serial number, and no UART map.
 */
package com.ys.rkapi;

import android.content.Context;
import android.os.Build;

import com.ys.rkapi.Utils.Utils;

public class MyManager {

    private static MyManager instance;

    private MyManager() {
    }

    public static synchronized MyManager getInstance(Context context) {
        if (instance == null) {
            instance = new MyManager();
        }
        return instance;
    }

    /** The board's serial number. */
    @SuppressWarnings("deprecation")
    public String getSn() {
        return Build.SERIAL;
    }

    /** Device path of a UART of the board ("uart1" ...); "" where the board has none. */
    public String getUartPath(String uartId) {
        return Utils.getValueFromProp("persist.ys.uart." + uartId);
    }

    public void unBindAIDLService(Context context) {
    }
}
