/*
 * Stand-in for the Sunmi printer SDK (not served by any registry): a device stand-in. Binding
 * connects at once to a SunmiPrinterService that writes every command to a log file, named by the
 * system property sunmi.printer.log (default sunmi-printer.log in the working directory).
 */
package com.sunmi.peripheral.printer;

import android.content.Context;

public class InnerPrinterManager {
    private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();

    public static InnerPrinterManager getInstance() {
        return INSTANCE;
    }

    public boolean bindService(Context context, InnerPrinterCallback callback) {
        callback.onConnected(new SunmiPrinterService(System.getProperty("sunmi.printer.log", "sunmi-printer.log")));
        return true;
    }

    public void unBindService(Context context, InnerPrinterCallback callback) {
        callback.onDisconnected();
    }
}
