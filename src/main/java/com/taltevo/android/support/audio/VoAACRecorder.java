/*
 * Records mono 16-bit PCM from the microphone at 8000 Hz on a worker thread, encodes each
 * 2048-byte block with VoAACEncoder and writes the result to audioPath. startRecord checks the
 * path, the recording flag and external storage before launching the worker; stopRecord raises
 * stopRequested and waits until the worker has closed the file. Failures opening or stopping the
 * microphone go to the optional OnStateExceptionListener. getVolumn derives a level from the block
 * read last.
 */
package com.taltevo.android.support.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import com.sinaapp.bashell.VoAACEncoder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoAACRecorder extends Recorder {

    /**
     * True only while the worker is in its capture loop; startRecord refuses a new take while it
     * is set.
     */
    private volatile boolean recording;

    /**
     * Set by stopRecord and cleared by startRecord, so a stop issued before the loop begins still
     * ends it at the first test.
     */
    private volatile boolean stopRequested;
    
    private AudioRecord audioRecord;
    
    private RecordThread recordThread;
    
    private OnStateExceptionListener stateExceptionListener;
    /**
     * The same array the worker reads into, so getVolumn sees whichever block the microphone
     * filled last.
     */
    private byte[] lastBuffer;
    
    
    
    public interface OnStateExceptionListener {
        public void onStateException(Exception e);
    }
    
    @Override
    public int getVolumn() {
        // Averages the squares of the block's bytes and returns 20·log10 of that mean; 0 before
        // any read. A block whose bytes all equal 10 gives a mean of 100 and a result of 40.
        int db = 0;
        if (lastBuffer != null && lastBuffer.length != 0) {
            int sum = 0;
            for (int i = 0; i < lastBuffer.length; i++) {
                sum += Math.abs(lastBuffer[i] * lastBuffer[i]);
            }
            db = (int) (20 * Math.log10((double) sum / lastBuffer.length));
        }
        return db;
    }

    private class RecordThread extends Thread {
        @Override
        public void run() {
            // A file that cannot be opened ends the worker before the encoder or microphone is
            // touched.
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(audioPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            
            if (null == output) {
                return;
            }
            
            VoAACEncoder aacEncoder = new VoAACEncoder();
            aacEncoder.Init(8000, 16000, (short)1, (short)1);
            
            int minBuffer = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // The record buffer is at least 2048 bytes, so one full frame fits in a single read.
            if (minBuffer < 2048) {
                minBuffer = 2048;
            }
            int frameSizeInByte = 2048;
            byte[] buffer = new byte[frameSizeInByte];
            
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffer);
                Thread.sleep(100);
                audioRecord.startRecording();
            } catch (Exception e) {
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
                aacEncoder.Uninit();
                try {
                    output.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                if (stateExceptionListener != null) {
                    stateExceptionListener.onStateException(e);
                }
                return;
            }
            // Set only after capture has started; an earlier stopRecord is seen through
            // stopRequested.
            recording = true;
            while (recording && !stopRequested) {
                // Each block is encoded, but output is written only when the read returned a
                // positive count.
                int result = audioRecord.read(buffer, 0, frameSizeInByte);
                lastBuffer = buffer;
                byte[] outp = aacEncoder.Enc(buffer);
                if (result > 0) {
                    try {
                        output.write(outp);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A stop that came before capture began leaves recording set by the line above it.
            recording = false;
            
            try {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            } catch (IllegalStateException e) {
                if (stateExceptionListener != null) {
                    stateExceptionListener.onStateException(e);
                }
            }
            aacEncoder.Uninit();

            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    



    public void setStateExceptionListener(OnStateExceptionListener l) {
        this.stateExceptionListener = l;
    }

    /**
     * Returns true once the worker is launched, not once the microphone is open; a later failure
     * is only seen through the listener. External storage must be mounted.
     */
    @Override
    public boolean startRecord() {
        
        if (audioPath == null) {
            return false;
        }
        
        if (recording) {
            return false;
        }
        
        if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {            
            return false;
        }
        
        stopRequested = false;
        recordThread = new RecordThread();
        recordThread.start();
        
        return true;
    }

    @Override
    public void stopRecord() {
        stopRequested = true;
        // A worker that is started but not yet capturing leaves recording false while alive, so
        // this still waits for it.
        if (!recording && (recordThread == null || !recordThread.isAlive())) {
            return;
        }
        
        recording = false;
        
        while (recordThread.isAlive()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    

}
