// Stand-in for the TextDrawable library (not served here): a round drawable filled with a color
// with the given text drawn in its middle.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class TextDrawable extends ShapeDrawable {

    /**
     * The library's IShapeBuilder also builds rectangles and has a configuration step; this one
     * only builds round drawables.
     */
    public interface IShapeBuilder {
        TextDrawable buildRound(String text, int color);
    }

    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color) {
        super(new OvalShape());
        this.text = text;
        getPaint().setColor(color);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static IShapeBuilder builder() {
        return TextDrawable::new;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect b = getBounds();
        textPaint.setTextSize(Math.min(b.width(), b.height()) / 2f);
        float baseline = b.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, b.exactCenterX(), baseline, textPaint);
    }
}
