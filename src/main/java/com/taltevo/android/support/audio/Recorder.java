/*
 * Base for recorders that capture into a path set beforehand and report a volume figure.
 */
package com.taltevo.android.support.audio;

public abstract class Recorder {
    
    protected String audioPath;
    
    public abstract boolean startRecord();
    public abstract void stopRecord();
    public abstract int getVolumn();

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }


}
