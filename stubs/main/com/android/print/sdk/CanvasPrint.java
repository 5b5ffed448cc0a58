/*
 * Stand-in for the vendor receipt-printer SDK (com.android.print.sdk): draws lines and text on a bitmap
 * as wide as the printer's paper; getCanvasImage hands the bitmap to PrinterInstance.printImage.
 */
package com.android.print.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class CanvasPrint {
  private static final int PAPER_WIDTH = 576;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Bitmap image;
  private Canvas canvas;
  private float y;

  public void init(PrinterType type) {
    image = Bitmap.createBitmap(PAPER_WIDTH, 1, Bitmap.Config.ARGB_8888);
    image.eraseColor(Color.WHITE);
    canvas = new Canvas(image);
    paint.setColor(Color.BLACK);
    y = 0;
  }

  public void setLineWidth(float width) {
    paint.setStrokeWidth(width);
  }

  public void setFontProperty(FontProperty font) {
    paint.setTextSize(font.size);
    paint.setUnderlineText(font.underline);
    paint.setStrikeThruText(font.strikeThrough);
    int style = (font.bold ? Typeface.BOLD : 0) | (font.italic ? Typeface.ITALIC : 0);
    paint.setTypeface(Typeface.create(font.typeface, style));
  }

  public void drawLine(int startX, int startY, int stopX, int stopY) {
    grow(Math.max(startY, stopY) + (int) paint.getStrokeWidth() + 1);
    canvas.drawLine(startX, startY, stopX, stopY, paint);
    y = Math.max(y, Math.max(startY, stopY) + paint.getStrokeWidth());
  }

  public void drawText(String text) {
    Paint.FontMetrics metrics = paint.getFontMetrics();
    for (String line : text.split("\n", -1)) {
      float height = metrics.descent - metrics.ascent;
      grow((int) Math.ceil(y + height));
      canvas.drawText(line, 0, y - metrics.ascent, paint);
      y += height;
    }
  }

  public Bitmap getCanvasImage() {
    return image;
  }

  private void grow(int height) {
    if (height > image.getHeight()) {
      Bitmap taller = Bitmap.createBitmap(PAPER_WIDTH, height, Bitmap.Config.ARGB_8888);
      taller.eraseColor(Color.WHITE);
      Canvas next = new Canvas(taller);
      next.drawBitmap(image, 0, 0, null);
      image = taller;
      canvas = next;
    }
  }
}
