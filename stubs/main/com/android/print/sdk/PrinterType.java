/*
 * Stand-in for the vendor receipt-printer SDK (com.android.print.sdk, a device driver that no registry
 * serves). Printer models the SDK knows; the app uses TIII.
 */
package com.android.print.sdk;

/**
 * Declares a single model constant.
 */
public enum PrinterType {
  TIII
}
