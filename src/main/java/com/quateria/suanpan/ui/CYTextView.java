/*
 * Custom TextView that breaks its text field into lines no wider than lineWidth pixels, measuring
 * one character at a time, and draws those lines itself with a paint built from XML attributes.
 * onMeasure calls measureHeight, which reruns the wrap to set totalHeight but uses it only when
 * the parent imposes no height. onDraw repeats the same wrap, stores each line and draws the lines
 * one line height apart.
 */
package com.quateria.suanpan.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quateria.suanpan.R;

import java.util.Vector;

/**
 * Draws its own wrapped text with its own paint. totalHeight is static, so every instance shares
 * it; each instance keeps its own lineWidth.
 */
public class CYTextView extends TextView {

   public static int totalHeight;
   /**
    * Wrap limit in pixels; a line breaks before the character that would push its width past this.
    */
   public int lineWidth;
   private Paint textPaint = null;
   private String text = "";
   /**
    * Extra pixels added to each line height; truncated to int where it is used.
    */
   private float lineSpacing = 0;

   public CYTextView(Context context, AttributeSet attrs) {
      super(context, attrs);

      final TypedArray a = context.obtainStyledAttributes(attrs,
            R.styleable.CYTextView);

      // lineWidth is read as a plain integer with default 320; the size and spacing are dimensions
      // converted to pixels.
      lineWidth = a.getInt(R.styleable.CYTextView_lineWidth, 320);
      float txtSize = a.getDimension(R.styleable.CYTextView_textSize, 24);
      int txtColor = a.getColor(R.styleable.CYTextView_textColor, 0xaa000000);
      lineSpacing = a.getDimension(R.styleable.CYTextView_lineSpacing,
            15);
      int txtFont = a.getColor(R.styleable.CYTextView_typeface, 0);
      a.recycle();

      textPaint = new Paint();
      textPaint.setAntiAlias(true);
      textPaint.setColor(txtColor);
      textPaint.setTextSize(txtSize);

      // Values 0 to 3 select default, sans-serif, serif and monospace; any other value falls back
      // to default.
      switch (txtFont) {
      case 0:
         textPaint.setTypeface(Typeface.DEFAULT);
         break;
      case 1:
         textPaint.setTypeface(Typeface.SANS_SERIF);
         break;
      case 2:
         textPaint.setTypeface(Typeface.SERIF);
         break;
      case 3:
         textPaint.setTypeface(Typeface.MONOSPACE);
         break;
      default:
         textPaint.setTypeface(Typeface.DEFAULT);
         break;
      }
   }

   /**
    * Both EXACTLY and AT_MOST take the parent's size as is; only UNSPECIFIED uses the wrapped text
    * height.
    */
   private int measureHeight(int heightMeasureSpec) {
      int result = 0;
      int specMode = MeasureSpec.getMode(heightMeasureSpec);
      int specSize = MeasureSpec.getSize(heightMeasureSpec);
      // Measure Height
      updateTotalHeight();

      if (specMode == MeasureSpec.EXACTLY) {
         // We were told how big to be
         result = specSize;
      } else if (specMode == MeasureSpec.AT_MOST) {
         // Use the size we were given
         result = specSize;
      } else {
         // Measure the text to fit
         result = CYTextView.totalHeight;
      }

      return result;
   }

   /**
    * Runs the same wrap as onDraw without keeping the lines. With lineWidth 320 and 30-pixel
    * characters, ten fit (300) and the eleventh reaches 330. The line then closes, i steps back,
    * and that character opens the next line, so eleven characters give two lines.
    */
   private void updateTotalHeight() {

      totalHeight = 0;

      Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
      int currentLineWidth = 0;
      int tempHeight = 0;
      // Line height is the font's top-to-descent span rounded up, plus the spacing.
      int lineHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.top)
            + (int) lineSpacing);

      for (int i = 0; i < this.text.length(); i++) {
         char ch = text.charAt(i);

         float[] widths = new float[1];

         String charString = String.valueOf(ch);

         textPaint.getTextWidths(charString, widths);

         // A newline closes the current line; text ending in a newline gets no extra line for the
         // empty tail.
         if (ch == '\n') {
            tempHeight += lineHeight;
            currentLineWidth = 0;

            continue;
         } else {
            int charWidth = (int) Math.ceil(widths[0]);
            currentLineWidth += charWidth;
            if (currentLineWidth > lineWidth) {
               currentLineWidth = 0;
               tempHeight += lineHeight;

               i--;
               continue;
            } else {
               // The last character closes the final line, so empty text yields only the 2 pixels
               // added below.
               if (i == this.text.length() - 1) {
                  tempHeight += lineHeight;
               }
            }
         }

      }
      totalHeight = tempHeight + 2;

   }

   /**
    * UNSPECIFIED gets a fixed 500 pixels rather than a width based on the text.
    */
   private int measureWidth(int widthMeasureSpec) {
      int result = 0;
      int specMode = MeasureSpec.getMode(widthMeasureSpec);
      int specSize = MeasureSpec.getSize(widthMeasureSpec);

      if (specMode == MeasureSpec.EXACTLY) {
         // We were told how big to be
         result = specSize;
      } else if (specMode == MeasureSpec.AT_MOST) {
         // Use the size we were given
         result = specSize;
      } else {
         // Fixed default width
         result = 500;
      }

      return result;
   }

   /**
    * Draws each line at x = 2, with baselines 30 pixels down plus one line height per row.
    * totalHeight is refreshed from the line count here, but nothing requests a new measure when it
    * changes.
    */
   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);

      Vector<String> data = new Vector<>();// 保存每一行的文字

      Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
      // 行高
      int top = (int) (Math.ceil(fontMetrics.descent - fontMetrics.top) + (int) lineSpacing);
      int lines = 0, currentLineWidth = 0;

      // 该字符串的实际位置
      int stringstart = 0;

      for (int i = 0; i < this.text.length(); i++) {
         char ch = text.charAt(i);

         float[] widths = new float[1];

         String charString = String.valueOf(ch);

         textPaint.getTextWidths(charString, widths);

         if (ch == '\n') {
            lines++;
            // The newline itself belongs to neither line.
            data.addElement(text.substring(stringstart, i));
            stringstart = i + 1;
            currentLineWidth = 0;

            continue;
         } else {
            int charWidth = (int) Math.ceil(widths[0]);
            currentLineWidth += charWidth;
            if (currentLineWidth > lineWidth) {
               currentLineWidth = 0;
               data.addElement(text.substring(stringstart, i));
               // The overflowing character is left out of the closed line; stringstart stays on
               // it, so it begins the next line.
               stringstart = i;
               i--;
               lines++;
               continue;
            } else {
               if (i == this.text.length() - 1) {
                  lines++;
                  data.addElement(text.substring(stringstart, this.text.length()));
               }
            }
         }

      }

      totalHeight = lines * top + 2;
      int lineindex = 0;
      for (int i = 0; i < lines; i++) {
         // 绘制每一行
         canvas.drawText(data.elementAt(i), 2, top * lineindex + 30,
               textPaint);
         lineindex++;
      }
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // TextView's onMeasure runs first, so the size computed here is the one recorded.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int measuredHeight = measureHeight(heightMeasureSpec);
      int measuredWidth = measureWidth(widthMeasureSpec);

      setMeasuredDimension(measuredWidth, measuredHeight);

   }

}
