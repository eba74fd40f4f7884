/*
 * A touch sequence runs through a mode chosen at ACTION_DOWN. The delete handle is tested first,
 * then the scale/rotate handle, then the sticker body. Later MOVE events either translate the
 * matrix or scale and rotate it about the sticker's current centre. UP fires the delete callback
 * only if the finger is still on the delete handle. The shared state is the matrix, the mode and
 * the previous touch point. Centring waits until both a bitmap and a non-zero size exist.
 */
package com.tallalia.glasses.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the photo, meant to fill its container. The bitmap is drawn through a Matrix
 * that holds its place, scale and rotation. In edit mode a frame is drawn around it, with a delete
 * handle at the top-left corner and a scale/rotate handle at the bottom-right corner. Touches
 * outside the sticker (and outside the handles in edit mode) are not taken, so they reach the views
 * below.
 */
public class StickerView extends View {

    /**
     * onEdit and onTop are called together when a touch lands on the sticker body. onDeleteClick
     * is called on release over the delete handle.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * A mode is set on ACTION_DOWN and kept for the whole gesture until UP or CANCEL sets it back
     * to MODE_NONE.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE_ROTATE = 2;
    private static final int MODE_DELETE = 3;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Makes centre run once per bitmap. setBitmap clears it so a new bitmap is placed again.
     */
    private boolean centred;
    private boolean inEdit;
    private OperationListener operationListener;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels, for example 24 px at density 2. onHandle accepts touches up to 1.5 times
     * this radius.
     */
    private final float handleRadius;

    private int mode = MODE_NONE;
    /**
     * The previous event's point, stored after every event the view takes. MOVE uses the
     * difference from it.
     */
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;

        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.WHITE);
        markPaint.setColor(Color.BLACK);
        markPaint.setStrokeWidth(2 * density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        centred = false;
        // If the view has no size yet this does nothing, and onSizeChanged or onDraw places the
        // bitmap later.
        centre(getWidth(), getHeight());
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centre(w, h);
    }

    /**
     * Places the bitmap in the middle of the view once, shrunk if it would not fit in 3/4 of it.
     */
    private void centre(int w, int h) {
        if (centred || bitmap == null || w == 0 || h == 0) return;
        // The scale never exceeds 1, so small bitmaps are not enlarged. A 1600×800 bitmap in an
        // 800×600 view gets min(0.5, 0.75)·0.75 = 0.375, which is 600×300 offset by (100, 150).
        float scale = Math.min(1f, 0.75f * Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
        centred = true;
    }

    /**
     * The sticker's corners in view coordinates: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        float[] pts = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        centre(getWidth(), getHeight());
        canvas.drawBitmap(bitmap, matrix, null);

        if (!inEdit) return;
        float[] c = corners();
        for (int i = 0; i < 4; i++) {
            // j wraps to 0, so the last edge runs from bottom-left back to top-left and closes the
            // frame.
            int j = (i + 1) % 4;
            canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], framePaint);
        }

        // Delete handle: a circle with an X.
        float d = handleRadius / 2;
        // c[0], c[1] is the top-left corner and c[4], c[5] the bottom-right, in the order corners
        // returns.
        canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
        canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, markPaint);
        canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, markPaint);

        // Scale/rotate handle: a circle with a diagonal two-way arrow.
        canvas.drawCircle(c[4], c[5], handleRadius, handlePaint);
        canvas.drawLine(c[4] - d, c[5] - d, c[4] + d, c[5] + d, markPaint);
        // The four short strokes form the arrowheads at both ends of the diagonal, each d/4 long.
        canvas.drawLine(c[4] - d, c[5] - d, c[4] - d / 4, c[5] - d, markPaint);
        canvas.drawLine(c[4] - d, c[5] - d, c[4] - d, c[5] - d / 4, markPaint);
        canvas.drawLine(c[4] + d, c[5] + d, c[4] + d / 4, c[5] + d, markPaint);
        canvas.drawLine(c[4] + d, c[5] + d, c[4] + d, c[5] + d / 4, markPaint);
    }

    private boolean onHandle(float x, float y, float hx, float hy) {
        return Math.hypot(x - hx, y - hy) <= handleRadius * 1.5f;
    }

    /**
     * Hit-tests a view point against the rotated sticker by mapping it back into bitmap
     * coordinates with the inverted matrix.
     */
    private boolean onSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // A non-invertible matrix, such as one scaled to zero, counts as a miss.
        if (!matrix.invert(inverse)) return false;
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[0] <= bitmap.getWidth() && pt[1] >= 0 && pt[1] <= bitmap.getHeight();
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Handles are tested before the body, so a touch where a handle overlaps the
                // sticker picks the handle. Handles react only in edit mode.
                if (inEdit && onHandle(x, y, c[0], c[1])) {
                    mode = MODE_DELETE;
                } else if (inEdit && onHandle(x, y, c[4], c[5])) {
                    mode = MODE_SCALE_ROTATE;
                } else if (onSticker(x, y)) {
                    mode = MODE_DRAG;
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                } else {
                    mode = MODE_NONE;
                    // Declining ACTION_DOWN means Android sends the rest of this gesture
                    // elsewhere, so views below get it.
                    return false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    invalidate();
                } else if (mode == MODE_SCALE_ROTATE) {
                    // The centre is recomputed each MOVE from the current matrix, so it follows
                    // earlier drags and rotations.
                    float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(centre);
                    float cx = centre[0], cy = centre[1];
                    double lastLength = Math.hypot(lastX - cx, lastY - cy);
                    double length = Math.hypot(x - cx, y - cy);
                    // Within 1 px of the centre the ratio and angle are unstable, so that step is
                    // skipped.
                    if (lastLength > 1 && length > 1) {
                        // A pointer moving from 100 px to 120 px away gives scale 1.2. Moving from
                        // straight right of the centre to straight below adds 90°.
                        float scale = (float) (length / lastLength);
                        float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                        // Both scale and rotation pivot on the centre, which keeps it fixed on
                        // screen.
                        matrix.postScale(scale, scale, cx, cy);
                        matrix.postRotate(degrees, cx, cy);
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mode == MODE_DELETE && operationListener != null) {
                    float[] corner = corners();
                    // The handle is tested again at release, so sliding off it before lifting
                    // cancels the delete.
                    if (onHandle(x, y, corner[0], corner[1])) operationListener.onDeleteClick();
                }
                mode = MODE_NONE;
                break;

            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
        }

        // Stored after DOWN as well, so the first MOVE delta is measured from the touch-down
        // point.
        lastX = x;
        lastY = y;
        return true;
    }
}
