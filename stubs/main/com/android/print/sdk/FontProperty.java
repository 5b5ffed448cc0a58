/*
 * Stand-in for the vendor receipt-printer SDK (com.android.print.sdk): the font a CanvasPrint draws with.
 */
package com.android.print.sdk;

import android.graphics.Typeface;

/**
 * Only stores what setFont is given, for CanvasPrint to read.
 */
public class FontProperty {
  boolean bold;
  boolean italic;
  boolean underline;
  boolean strikeThrough;
  int size;
  Typeface typeface;

  public void setFont(boolean bold, boolean italic, boolean underline, boolean strikeThrough, int size,
      Typeface typeface) {
    this.bold = bold;
    this.italic = italic;
    this.underline = underline;
    this.strikeThrough = strikeThrough;
    this.size = size;
    this.typeface = typeface;
  }
}
