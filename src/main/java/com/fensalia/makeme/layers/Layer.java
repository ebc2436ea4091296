/*
 * Keeps a working matrix that gestures post-multiply, plus a confirmed copy. confirm copies the
 * working matrix into the confirmed one, and cancel copies it back, so a cancel undoes every
 * gesture since the last confirm. Both matrices start as copies of the one passed in, so the
 * caller's matrix is never changed afterwards.
 */
package com.fensalia.makeme.layers;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * One item of the editor's stack, placed on the canvas by its matrix. Gestures change the matrix;
 * confirm remembers it and cancel goes back to the matrix remembered last, or the starting one.
 */
public abstract class Layer {
    /**
     * Subclasses draw through this matrix. Only scale, rotate, move and cancel change it.
     */
    protected Matrix mMatrix;
    private final Matrix confirmedMatrix;

    public Layer() {
        this(new Matrix());
    }

    protected Layer(Matrix matrix) {
        mMatrix = new Matrix(matrix);
        confirmedMatrix = new Matrix(matrix);
    }

    public abstract void draw(Canvas canvas);

    public abstract PointF getCenter();

    public void scale(float scaleFactor, float px, float py) {
        // Post-multiplying applies each change after all earlier ones, in screen coordinates, so
        // the pivot (px, py) is a point on the screen.
        mMatrix.postScale(scaleFactor, scaleFactor, px, py);
    }

    public void rotate(float degrees, float px, float py) {
        mMatrix.postRotate(degrees, px, py);
    }

    public void move(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
    }

    public void confirm() {
        confirmedMatrix.set(mMatrix);
    }

    public void cancel() {
        mMatrix.set(confirmedMatrix);
    }
}
