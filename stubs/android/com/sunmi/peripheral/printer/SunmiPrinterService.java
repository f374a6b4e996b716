/*
 * Stand-in for the Sunmi printer SDK's printer service (a device): each command is appended as one
 * readable line to the log file, and the result callback is told that it ran.
 */
package com.sunmi.peripheral.printer;

import android.graphics.Bitmap;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Each command here only appends a text line to the log file and reports onRunResult(true), or
 * onRaiseException(-1) when the write fails, whereas the real Sunmi service drives the device's
 * built-in printer.
 */
public class SunmiPrinterService {
    private final String logPath;

    SunmiPrinterService(String logPath) {
        this.logPath = logPath;
    }

    private void log(String line, InnerResultCallback callback) {
        try (Writer writer = new FileWriter(logPath, true)) {
            writer.write(line + "\n");
            if (callback != null) callback.onRunResult(true);
        } catch (IOException e) {
            if (callback != null) callback.onRaiseException(-1, e.getMessage());
        }
    }

    public void printerInit(InnerResultCallback callback) {
        log("INIT", callback);
    }

    public void setAlignment(int alignment, InnerResultCallback callback) {
        log("ALIGN " + alignment, callback);
    }

    public void printOriginalText(String text, InnerResultCallback callback) {
        log("TEXT " + text.replace("\n", "\\n"), callback);
    }

    public void printQRCode(String data, int moduleSize, int errorLevel, InnerResultCallback callback) {
        log("QR " + moduleSize + " " + errorLevel + " " + data, callback);
    }

    public void printBitmap(Bitmap bitmap, InnerResultCallback callback) {
        log("BITMAP " + bitmap.getWidth() + "x" + bitmap.getHeight(), callback);
    }

    public void lineWrap(int lines, InnerResultCallback callback) {
        log("FEED " + lines, callback);
    }

    public void sendRAWData(byte[] data, InnerResultCallback callback) {
        StringBuilder hex = new StringBuilder("RAW");
        for (byte b : data) hex.append(String.format(" %02X", b));
        log(hex.toString(), callback);
    }

    public void commitPrinterBuffer() {
        log("COMMIT", null);
    }
}
