package com.taltevo.android.vendor.module.aclink.main.face.facedetect;

import android.graphics.PointF;

/**
 * One face tracked across camera frames: the id it keeps while it stays in view, the midpoint
 * between its eyes, the eye distance, the detector's confidence and pose, and when it was seen.
 * A cleared result has id 0, no eye distance and time 0.
 */
public class FaceResult {

    private int id;

    private final PointF midEye = new PointF();

    private float eyeDist;

    private float confidence;

    private float pose;

    private long time;

    public FaceResult() {
        clear();
    }

    public void set(int id, PointF midEye, float eyeDist, float confidence, float pose, long time) {
        this.id = id;
        this.midEye.set(midEye.x, midEye.y);
        this.eyeDist = eyeDist;
        this.confidence = confidence;
        this.pose = pose;
        this.time = time;
    }

    public void setFace(int id, PointF midEye, float eyeDist, float confidence, float pose, long time) {
        set(id, midEye, eyeDist, confidence, pose, time);
    }

    public void clear() {
        set(0, new PointF(0f, 0f), 0f, 0.4f, 0f, 0L);
    }

    public float eyesDistance() {
        return eyeDist;
    }

    public void getMidPoint(PointF pt) {
        pt.set(midEye.x, midEye.y);
    }

    public PointF getMidEye() {
        return midEye;
    }

    public float getConfidence() {
        return confidence;
    }

    public float getPose() {
        return pose;
    }

    public int getId() {
        return id;
    }

    public long getTime() {
        return time;
    }
}
