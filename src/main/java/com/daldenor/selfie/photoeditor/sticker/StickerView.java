/*
 * Keeps a layer's placement as a centre, a scale and a rotation, and rebuilds one Matrix from them
 * in corners() before every draw and touch-down. Drawing and hit tests both go through that
 * matrix. A touch-down picks a mode (delete, scale-rotate, move or ignore) that later moves follow
 * until up or cancel.
 */
package com.daldenor.selfie.photoeditor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One layer of the picture: a bitmap that can be moved, scaled and rotated. In edit mode it also
 * draws a border, a delete control at its top-left corner and a scale/rotate handle at its
 * bottom-right corner. Touches that hit neither the bitmap nor a shown control are left to the
 * views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);
    }

    private static final int NONE = 0, MOVE = 1, SCALE_ROTATE = 2;

    private Bitmap bitmap;
    private OperationListener operationListener;
    private boolean inEdit;
    private boolean placed;
    private float centerX, centerY, scale = 1, rotation;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private float controlRadius;
    private int mode = NONE;
    /**
     * lastX and lastY hold the previous event's point for move deltas. The start values are taken
     * when the handle is grabbed, so each move is computed from them rather than accumulated.
     */
    private float lastX, lastY, startDistance, startAngle, startScale, startRotation;

    public StickerView(Context context) {
        super(context);
        // 12 dp is 12 px at density 1; the border is a sixth of that wide.
        controlRadius = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(controlRadius / 6);
    }

    /**
     * The bitmap is placed centred in the view once the view has a size, scaled down to fit.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** The bitmap's corners in view coordinates: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        // Until the view has a width, placement waits. Example: a 1000×500 bitmap in a 360×640
        // view gets 0.8 × min(0.36, 1.28) = 0.288, while anything within 80% of the view keeps
        // scale 1 and is never enlarged.
        if (!placed && getWidth() > 0) {
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
            scale = Math.min(1, 0.8f * Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight()));
            placed = true;
        }
        // Moving the bitmap's centre to the origin first makes scale and rotation pivot on it; the
        // last step puts it at centerX, centerY.
        matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        matrix.postTranslate(centerX, centerY);
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float[] c = corners();
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            paint.setColor(Color.WHITE);
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
            }
            paint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], controlRadius, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(c[4], c[5], controlRadius, paint);
        }
    }

    private boolean near(float x, float y, float pointX, float pointY) {
        return Math.hypot(x - pointX, y - pointY) <= controlRadius * 1.5f;
    }

    private boolean onBitmap(float x, float y) {
        // The inverse of the last-built matrix maps the touch into bitmap pixels, so a rotated or
        // scaled layer is hit only inside its own outline.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Delete is tested before the handle, so it wins where both overlap on a tiny
                // layer.
                if (inEdit && near(x, y, c[0], c[1])) {
                    operationListener.onDeleteClick();
                    return true;
                } else if (inEdit && near(x, y, c[4], c[5])) {
                    mode = SCALE_ROTATE;
                    startDistance = (float) Math.hypot(x - centerX, y - centerY);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    startScale = scale;
                    startRotation = rotation;
                } else if (onBitmap(x, y)) {
                    // Selecting and dragging can happen in one gesture: the tap reports the layer
                    // and still starts a move.
                    if (!inEdit) {
                        operationListener.onEdit(this);
                    }
                    mode = MOVE;
                } else {
                    // A false return on the down keeps this view from receiving the rest of the
                    // gesture, so the views below get it.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    centerX += x - lastX;
                    centerY += y - lastY;
                } else if (mode == SCALE_ROTATE) {
                    // Example: a finger moving from 85 to 170 px away from the centre doubles the
                    // start scale, and one moving from 45° to 135° around it adds 90° of rotation.
                    scale = startScale * (float) Math.hypot(x - centerX, y - centerY) / startDistance;
                    rotation = startRotation + (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)) - startAngle;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        // Also recorded on the down, so the first move's delta starts where the finger landed.
        lastX = x;
        lastY = y;
        return true;
    }
}
