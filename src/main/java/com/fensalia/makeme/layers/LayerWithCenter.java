/*
 * Only adds a public constructor that takes a starting matrix, so the layer can begin somewhere
 * other than BasicLayer's identity position.
 */
package com.fensalia.makeme.layers;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * The photo layer: starts from the matrix that fits the photo into the view, and its centre is
 * the pivot when the editor moves all layers.
 */
public class LayerWithCenter extends BasicLayer {

    public LayerWithCenter(Bitmap bitmap, Matrix matrix) {
        super(bitmap, matrix);
    }
}
