/*
 * Layer that draws a text string along a straight baseline path whose length is the text's width
 * at size 50. Each draw maps that path through the layer matrix, so moving and rotating come from
 * the matrix. Scaling also resizes the paint's text, because drawTextOnPath takes glyph size from
 * the paint. backupTextSize holds the size at the last confirm so that cancel can restore it.
 */
package com.fensalia.makeme.layers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

public class TextLayer extends Layer {
    private static final float initialTextSize = 50f;
    private String text;
    private Paint paint;
    private Path initialPath;
    private Path pathToDraw;
    private float backupTextSize = initialTextSize;

    public TextLayer(String text) {
        super();
        this.initialPath = new Path();
        this.pathToDraw = new Path();
        this.text = text;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(initialTextSize);
        paint.setColor(Color.RED);
        initialPath.moveTo(0, 0);
        initialPath.lineTo(paint.measureText(text), 0);
    }

    @Override
    public void draw(Canvas canvas) {
        initialPath.transform(mMatrix, pathToDraw);

        canvas.drawTextOnPath(text, pathToDraw, 0, 0, paint);

    }

    @Override
    public void scale(float scaleFactor, float px, float py) {
        // Example: size 50 and a pinch factor of 1.5 gives 75, while super.scale stretches the
        // path by the same factor, so the text and its path stay matched.
        paint.setTextSize(paint.getTextSize() * scaleFactor);
        super.scale(scaleFactor, px, py);
    }

    @Override
    public void confirm() {
        backupTextSize = paint.getTextSize();
        super.confirm();
    }

    @Override
    public void cancel() {
        paint.setTextSize(backupTextSize);
        super.cancel();
    }

    @Override
    public PointF getCenter() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // Half the path's length (the text width at the initial size), scaled by MSCALE_X, plus the
        // translation; rotation is ignored and y is the baseline.
        float centerX = values[Matrix.MTRANS_X]+values[Matrix.MSCALE_X]*new PathMeasure(initialPath, false).getLength()/2;
        float centerY = values[Matrix.MTRANS_Y];
        return new PointF(centerX, centerY);
    }
}
