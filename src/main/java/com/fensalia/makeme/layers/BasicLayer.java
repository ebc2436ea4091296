/*
 * Draws one bitmap through the inherited layer matrix. Its centre is the bitmap's own middle
 * mapped through that matrix, so the centre follows every move, scale and turn.
 */
package com.fensalia.makeme.layers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * A bitmap drawn through the layer matrix; a new sticker starts at the top left corner.
 */
public class BasicLayer extends Layer {
    private final Bitmap bitmap;
    /**
     * Filtering smooths the bitmap when the matrix scales or rotates it.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BasicLayer(Bitmap bitmap) {
        this(bitmap, new Matrix());
    }

    protected BasicLayer(Bitmap bitmap, Matrix matrix) {
        super(matrix);
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, mMatrix, paint);
    }

    @Override
    public PointF getCenter() {
        // For example, a 200 x 100 bitmap scaled by 2 about (0, 0) maps (100, 50) to a centre of
        // (200, 100).
        float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        mMatrix.mapPoints(center);
        return new PointF(center[0], center[1]);
    }
}
