/* Stand-in for the Sunmi printer SDK (not served by any registry): see SunmiPrinterService. */
package com.sunmi.peripheral.printer;

public abstract class InnerPrinterCallback {
    protected abstract void onConnected(SunmiPrinterService service);

    protected abstract void onDisconnected();
}
