/*
 * Stand-in for the vendor receipt-printer SDK (com.android.print.sdk): draws lines and text on a bitmap
 * as wide as the printer's paper; getCanvasImage hands the bitmap to PrinterInstance.printImage, which
 * records the lines of text drawn on it.
 */
package com.android.print.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * init must come first, since it creates the bitmap and canvas; its type argument is ignored, and
 * every image is 576 pixels wide. Drawing grows the bitmap downward, and getCanvasImage files a
 * copy of the drawn text lines for textOn.
 */
public class CanvasPrint {
  private static final int PAPER_WIDTH = 576;
  private static final Map<Bitmap, List<String>> TEXT = new WeakHashMap<>();
  private final List<String> lines = new ArrayList<>();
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
    lines.clear();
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
      if (!line.isEmpty()) {
        lines.add(line);
      }
      y += height;
    }
  }

  public Bitmap getCanvasImage() {
    synchronized (TEXT) {
      TEXT.put(image, new ArrayList<>(lines));
    }
    return image;
  }

  /** The lines of text drawn on an image this canvas handed out. */
  static List<String> textOn(Bitmap image) {
    synchronized (TEXT) {
      List<String> text = TEXT.get(image);
      return text == null ? new ArrayList<>() : text;
    }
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
