/*
 * Replacement for the rotate gesture detector of an outside multi-touch library that no registry
 * reached here serves, written from this app's callers: while two fingers are down, each move
 * reports how far the line between them turned since the last event.
 */
package com.almeros.android.multitouch.gesturedetectors;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector {

    /**
     * The library's listener also has onRotateBegin and onRotateEnd, but this stub has only
     * onRotate, so no begin or end callbacks are ever made.
     */
    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener listener;
    /**
     * Angle of the line from the first finger to the second at the last event, NaN while fewer
     * than two fingers are down.
     */
    private float previousAngle = Float.NaN;
    private float rotationDegreesDelta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_CANCEL) {
            previousAngle = Float.NaN;
            return false;
        }
        // screen y grows downwards, so this angle grows as the fingers turn clockwise
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        boolean handled = false;
        if (action == MotionEvent.ACTION_MOVE && !Float.isNaN(previousAngle)) {
            // the short way round, so that crossing ±180° makes no jump
            rotationDegreesDelta = (previousAngle - angle + 540f) % 360f - 180f;
            handled = listener.onRotate(this);
        }
        previousAngle = angle;
        return handled;
    }

    /**
     * Degrees turned since the last event, positive when the fingers turn anticlockwise on the
     * screen.
     */
    public float getRotationDegreesDelta() {
        return rotationDegreesDelta;
    }
}
