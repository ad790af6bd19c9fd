/*
 * Draws the scanning overlay on each redraw, using the framing rectangle from CameraManager;
 * nothing is drawn while no rectangle exists. The area outside the rectangle is dimmed and its
 * corners are marked. Then either a busy circle is drawn, or a moving scan line plus the pending
 * result points. Only the scan-line branch schedules the next redraw, so the animation runs until
 * showProgress stops it.
 */
package com.taltevo.android.support.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.taltevo.android.support.qrcode.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Darkens the preview around the framing rectangle, draws its corners and a moving scan line,
 * the possible result points, and a busy mark while a result is being checked.
 */
public final class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<>();
    private int scanLineTop;
    private boolean progressShown;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.get();
        Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setColor(0x60000000);
        // The four bands cover the full-width strips above and below the rectangle and the strips
        // to its left and right, so the rectangle itself stays undimmed.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(0xFF1E88E5);
        // Corner marks are a tenth of the frame width long and a sixth of that thick, with a
        // minimum of 2 px; a 600 px frame gives 60 and 10.
        int corner = frame.width() / 10;
        int thick = Math.max(2, corner / 6);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        if (progressShown) {
            paint.setColor(0xCCFFFFFF);
            // Returning here skips the scan line and the delayed redraw, so the overlay stays
            // still until hideProgress invalidates it.
            canvas.drawCircle(frame.centerX(), frame.centerY(), corner, paint);
            return;
        }
        // The line restarts at the top once it reaches the bottom edge or falls outside a moved
        // rectangle. With thick 10 it steps 20 px per redraw.
        if (scanLineTop < frame.top || scanLineTop >= frame.bottom - thick) {
            scanLineTop = frame.top;
        }
        canvas.drawRect(frame.left + thick, scanLineTop, frame.right - thick, scanLineTop + thick, paint);
        scanLineTop += thick * 2;

        paint.setColor(0xC0FFEB3B);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                // For a frame at least 1 px wide and high, the multiply and divide cancel, so each
                // point lands at its own coordinates offset from the frame's top-left corner.
                // Math.max only prevents a division by zero for an empty frame.
                canvas.drawCircle(frame.left + point.getX() * frame.width() / Math.max(1f, frame.width()),
                        frame.top + point.getY() * frame.height() / Math.max(1f, frame.height()), 4f, paint);
            }
            // Clearing the list here means each point is shown for one redraw only.
            possibleResultPoints.clear();
        }
        // Only the rectangle is redrawn, every 20 ms.
        postInvalidateDelayed(20L, frame.left, frame.top, frame.right, frame.bottom);
    }

    public void drawViewfinder() {
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
        }
    }

    public void showProgress() {
        progressShown = true;
        invalidate();
    }

    public void hideProgress() {
        progressShown = false;
        invalidate();
    }

    /**
     * Turns the camera's torch off.
     */
    public void disableFlashlight() {
        if (CameraManager.get() != null) {
            CameraManager.get().disableFlashlight();
        }
    }
}
