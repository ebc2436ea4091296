/*
 * Custom view that composes an edited image from a stack of layers, drawn in list order. The
 * photo, fitted to the view, comes first, with stickers from assets and text layers on top. A
 * newly added layer becomes touchLayer and takes all gestures until confirm keeps it or cancel
 * removes it. move() instead switches to a mode where gestures transform every layer together, and
 * confirm or cancel then commits or reverts them all. Touches are fed to scale, rotate and scroll
 * detectors whose listeners apply the change to the chosen layers, and saveImage renders the view
 * to a file and clears the changed flag.
 */
package com.fensalia.makeme.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import com.almeros.android.multitouch.gesturedetectors.RotateGestureDetector;
import com.garnorex.SelfieCamera_sdk.R;
import com.fensalia.makeme.layers.BasicLayer;
import com.fensalia.makeme.layers.Layer;
import com.fensalia.makeme.layers.LayerWithCenter;
import com.fensalia.makeme.layers.TextLayer;
import com.fensalia.makeme.utils.BitmapLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

public class MyPhotoEditor extends View {

    private static final String TAG = MyPhotoEditor.class.getSimpleName();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mMoveDetector;
    private RotateGestureDetector mRotateDetector;
    private boolean measured = false;
    private LinkedList<Layer> layerList = new LinkedList<>();
    /**
     * The photo layer; its center is the pivot in move-all mode, and it stays null if the photo
     * failed to load.
     */
    private LayerWithCenter firstBasicLayer = null;
    private Layer touchLayer = null;
    private String imagePath;
    /**
     * Pivot for scaling and rotating touchLayer: taken from the layer's center when it is added,
     * then shifted by every drag so it keeps tracking the layer.
     */
    private PointF newBasicLayerCenter = null;
    public boolean moveAll = false;
    /**
     * True when there may be unsaved edits: starts true, is set by confirm, and is cleared only by
     * a successful saveImage.
     */
    private boolean changed = true;

    public MyPhotoEditor(Context context) {
        super(context);
        init();
    }

    public MyPhotoEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyPhotoEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getContext(), new RotateListener());
        mMoveDetector = new GestureDetector(getContext(), new MoveListener());
    }

    public void setImagePath(String imagePath) {

        this.imagePath = imagePath;
    }

    public void confirm() {
        // Any confirm counts as an edit, even one with nothing pending.
        changed = true;
        if (moveAll) {
            for (Layer layer:layerList) {
                layer.confirm();
            }
            moveAll = false;
        } else {
            if (touchLayer != null) {
                touchLayer.confirm();
                touchLayer = null;
                newBasicLayerCenter = null;
            }
        }
    }

    public void cancel() {
        if (moveAll) {
            for (Layer layer:layerList) {
                layer.cancel();
            }
            moveAll = false;
            invalidate();
        } else {
            if (touchLayer != null) {
                // touchLayer was appended by addLayer, so dropping the list's last entry discards
                // it; unlike confirm, this leaves changed as it was.
                layerList.removeLast();
                touchLayer = null;
                newBasicLayerCenter = null;
                invalidate();
            }
        }
    }

    public void move() {
        moveAll = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside an edit mode gestures are ignored, which also guarantees that touchLayer is
        // non-null in the listeners' else branches.
        if (touchLayer != null || moveAll) {
            mScaleDetector.onTouchEvent(event);
            mRotateDetector.onTouchEvent(event);
            mMoveDetector.onTouchEvent(event);
            invalidate();
        }

        // Always consuming the event keeps the rest of the gesture's events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Layer layer : layerList) {
            layer.draw(canvas);
        }
        super.onDraw(canvas);
    }

    public boolean saveImage(File file, Bitmap.CompressFormat compressFormat) throws IOException {
        // Renders the whole view, layers included, into an off-screen bitmap of the view's size;
        // quality 100 is the best for JPEG and is ignored by lossless formats such as PNG.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.draw(canvas);
        boolean success;
        try (FileOutputStream out = new FileOutputStream(file)) {
            success = bitmap.compress(compressFormat, 100, out);
        }
        changed = !success;
        return success;
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first size creates the photo layer; later size changes keep the existing layers
        // instead of reloading the image.
        if (!measured) {
            measured = true;
            createFirstBasicLayer(w, h);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void createFirstBasicLayer(int w, int h) {
        Bitmap imageBitmap = BitmapLoader.decodeBitmapFile(imagePath, w, h);
        if (imageBitmap == null) Toast.makeText(getContext(), R.string.failed_to_load_image_message, Toast.LENGTH_SHORT).show();
        else {
            Matrix matrix = new Matrix();
            RectF src = new RectF(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
            RectF dst = new RectF(0, 0, w, h);
            // CENTER scales uniformly to fit inside the view and centers the result: a 2000×1000
            // bitmap in a 1000×1000 view is scaled by 0.5 to 1000×500 and shifted down by 250.
            if (!matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)) {
                Log.w(TAG, "matrix can't be represented by the rectangle mapping!");
            }
            firstBasicLayer = new LayerWithCenter(imageBitmap, matrix);
            layerList.add(firstBasicLayer);
        }
    }

    public void addLayerFromAsset(String assetName) {
        Bitmap imageBitmap = BitmapLoader.decodeAssetFile(getContext().getAssets(), assetName, getWidth(), getHeight());
        if (imageBitmap == null) Toast.makeText(getContext(), R.string.failed_to_load_image_message, Toast.LENGTH_SHORT).show();
        else {
            BasicLayer layer = new BasicLayer(imageBitmap);
            addLayer(layer);
        }
    }

    public void addTextLayer(String text) {
        TextLayer layer = new TextLayer(text);
        // Starts at (100, 100) because the glyphs sit above the path's baseline at y=0 and would
        // otherwise be drawn above the view's top edge.
        layer.move(100, 100);
        addLayer(layer);
    }

    private void addLayer(Layer layer) {
        layerList.add(layer);
        touchLayer = layer;
        // The pivot is captured now, before any transform is applied.
        newBasicLayerCenter = touchLayer.getCenter();
        invalidate();
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (moveAll) {
                // In move-all mode every layer pivots around the photo layer's center, or the view's
                // center when no photo loaded, so the stack moves as one.
                PointF circleCenter = firstBasicLayer != null ? firstBasicLayer.getCenter() : new PointF(getWidth() / 2f, getHeight() / 2f);
                for (Layer layer:layerList) {
                    layer.scale(detector.getScaleFactor(), circleCenter.x, circleCenter.y);
                }
            } else {
                touchLayer.scale(detector.getScaleFactor(), newBasicLayerCenter.x, newBasicLayerCenter.y);
            }
            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            if (moveAll) {
                PointF circleCenter = firstBasicLayer != null ? firstBasicLayer.getCenter() : new PointF(getWidth() / 2f, getHeight() / 2f);
                for (Layer layer:layerList) {
                    layer.rotate(-detector.getRotationDegreesDelta(), circleCenter.x, circleCenter.y);
                }
            } else {
                touchLayer.rotate(-detector.getRotationDegreesDelta(), newBasicLayerCenter.x, newBasicLayerCenter.y);
            }
            return true;
        }
    }

    private class MoveListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (moveAll) {
                for (Layer layer:layerList) {
                    // onScroll distances are the previous position minus the current one, so they
                    // are negated: a finger moving 10px right gives distanceX -10 and moves each
                    // layer by +10.
                    layer.move(-distanceX, -distanceY);
                }
            } else {
                touchLayer.move(-distanceX, -distanceY);
                newBasicLayerCenter.offset(-distanceX, -distanceY);
            }
            return true;
        }
    }
}
