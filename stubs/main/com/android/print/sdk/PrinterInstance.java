/*
 * Stand-in for the vendor receipt-printer SDK (com.android.print.sdk): the USB receipt printer, a device
 * that is not rebuilt. openConnection reports 101 (connected) to the handler when a USB device is given,
 * 102 (failed) otherwise; what is "printed" is kept in order in printed() (text, image sizes with the lines
 * of text a CanvasPrint drew on them, paper cuts) and written to the log.
 */
package com.android.print.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Records every print call in one static list shared by all instances and guarded by the class
 * lock; printed() returns a copy, and the connection state changes only in openConnection.
 */
public class PrinterInstance {
  private static final List<String> PRINTED = new ArrayList<>();
  private final UsbDevice device;
  private final Handler handler;
  private boolean connected;

  public PrinterInstance(Context context, UsbDevice device, Handler handler) {
    this.device = device;
    this.handler = handler;
  }

  public static synchronized List<String> printed() {
    return new ArrayList<>(PRINTED);
  }

  public void openConnection() {
    connected = device != null;
    handler.obtainMessage(connected ? 101 : 102).sendToTarget();
  }

  public boolean isConnected() {
    return connected;
  }

  public void init() {
    record("init");
  }

  public void printText(String text) {
    record("text:" + text);
  }

  public void printImage(Bitmap image, int flags) {
    record("image:" + image.getWidth() + "x" + image.getHeight() + " " + CanvasPrint.textOn(image));
  }

  public void setPrinter(int command, int value) {
    record("set:" + command + "=" + value);
  }

  public void cutPaper() {
    record("cut");
  }

  private static synchronized void record(String entry) {
    PRINTED.add(entry);
    Log.i("ReceiptPrinter", entry);
  }
}
