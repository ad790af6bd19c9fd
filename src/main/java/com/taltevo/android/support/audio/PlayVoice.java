/*
 * Plays voice clips from local paths or http(s) URLs, animates an optional chat icon while a clip
 * plays, and switches output between speaker and earpiece from proximity readings. play stores the
 * request, creates the MediaPlayer under lock and either plays a file at once or queues the URL
 * for DownLoadThread. That thread downloads queued URLs into a hashed cache under saveDirPath,
 * then calls try2Play, which posts to the handler so the cached file is played when it is still
 * the latest request. stopPlay resets the player, icon, animation and listener, and is also
 * reached from completion and error callbacks. quit stops playback and ends the download thread.
 */
package com.taltevo.android.support.audio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.utils.EncryptUtils;
import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PlayVoice {
    private static final String TAG = PlayVoice.class.getSimpleName();
    
    /**
     * Zero-length array used only as the monitor for blocks that create, release or query
     * mediaPlayer.
     */
    private byte[] lock = new byte[0];
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so playback started after
     * a download runs there rather than on the download thread.
     */
    private Handler handler = new MHandler(this);
    
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private OnVoiceStatusChanged statusListener;
    private DownLoadThread downLoadThread;
    private Context context;
    /**
     * URLs still to download, created on the first prepareLoad and locked on itself by prepareLoad
     * and the download thread; prepareLoad never adds a URL that is already listed.
     */
    private ArrayList<String> pendingDownloads;
    /**
     * Path or URL of the latest play request; try2Play compares finished downloads against it so
     * only the clip still wanted is played.
     */
    private String playingPath;
    private ImageView imageView;
    /**
     * Caller's identity for the current clip, compared by reference so a second play of the same
     * item while it sounds only stops it.
     */
    private Object playTag;
    private boolean isMyself;
    private AnimationDrawable animationDrawable;
    /**
     * Milliseconds reported by MediaPlayer after the last successful prepare; a failed file leaves
     * the previous value.
     */
    private int audioDuration;
    private String saveDirPath;
    
    /**
     * Natural completion goes through stopPlay, so the icon, animation and listener reset exactly
     * as on a manual stop.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        
        @Override
        public void onCompletion(MediaPlayer mp) {
            stopPlay();
        }
    };

    /**
     * Returning true marks the error handled, so MediaPlayer does not also call the completion
     * listener.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            stopPlay();
            return true;
        }
    };

    public interface OnVoiceStatusChanged {
        public void onPrepare(int duration);
        public void onStop();
    }

    public PlayVoice(Context context, String saveDirPath) {
        this.context = context;
        this.saveDirPath = saveDirPath;
        audioManager = (AudioManager)this.context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Fetches the power service and builds a proximity screen-off wake lock once, reusing both;
     * releaseWakeLock nulls the lock so a later acquire builds a new one.
     */
    private void initWakeLock() {
        if (powerManager == null) {
            powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        }
        if (wakeLock == null && powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
        }
    }
    
    private void acquireWakeLock() {
        initWakeLock();
        wakeLock.acquire();
    }
    
    private void releaseWakeLock() {
        initWakeLock();
        if (wakeLock != null) {
            // Turning off reference counting lets one release drop the lock no matter how many
            // times acquireWakeLock ran, since setAudioMode may acquire on every close reading.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            wakeLock = null;
        }

    }
    
    
    /**
     * Takes audio off the speakerphone and sets the music stream to a maximum volume with no
     * system UI; before Honeycomb the ring stream's maximum is the level applied.
     */
    public void changeToEarpieceMode() {
        audioManager.setSpeakerphoneOn(false);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC
                    , audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                    , 0);
        }else {
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC
                    , audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)
                    , 0);
        }
    }

    public void changeToHeadsetMode() {
        audioManager.setSpeakerphoneOn(false);
    }

    public void changeToSpeakerMode() {
        audioManager.setSpeakerphoneOn(true);
    }

    
    /**
     * Runs quit when the object is collected, stopping playback and telling the download thread to
     * end.
     */
    @Override
    protected void finalize() throws Throwable {
        quit();
        super.finalize();
    }
    
    public int getAudioDuration() {
        return audioDuration;
    }
    
    /**
     * Gives 0 when no player exists, as before the first play or after stopPlay released it.
     */
    public int getCurrentPosition() {
        synchronized (lock) {
            return (mediaPlayer==null) ? 0 : mediaPlayer.getCurrentPosition();
        }
    }
    
    public boolean isPlaying() {
        synchronized (lock) {
            if (mediaPlayer==null) {
                return false;
            }else {
                return mediaPlayer.isPlaying();
            }
        }
    }

    /**
     * Moves the music stream down one step with the system volume UI, doing nothing once it is at
     * 0.
     */
    public void lowerVolume() {
        int current= audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (current > 0) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Same as the full form with no icon to animate and side 0.
     */
    public boolean play( String path , Object tag , OnVoiceStatusChanged l) {
        return play(path, tag, null, 0, l);
    }
    
    /**
     * Queues a URL for background download unless it is empty, its cache file already exists, or
     * it is already queued; the thread is started on first use and woken on each accepted call.
     */
    public void prepareLoad( String url) {
        if (Utils.isNullString(url)) {
            return;
        }
        
        if (new File(getCachePath(url)).exists()) {
            return;
        }
        
        if (null == pendingDownloads) {
            pendingDownloads = new ArrayList<String>();
        }
        
        synchronized (pendingDownloads) {
            if (pendingDownloads.contains(url)) {
                return;
            }else {
                pendingDownloads.add(url);
                if (downLoadThread == null) {
                    downLoadThread = new DownLoadThread();
                    downLoadThread.start();
                }
            }
        }
        // Woken after the list's lock is released; notifyDirty takes the thread's own monitor, the
        // one run waits on while the queue is empty.
        downLoadThread.notifyDirty();
    }
    
    /**
     * The interrupt breaks a wait; the thread leaves its loop at the next running check, and since
     * the field is null by then, it clears the remaining queue on exit.
     */
    public void quit() {
        stopPlay();
        if (downLoadThread != null) {
            downLoadThread.running = false;
            downLoadThread.interrupt();
            downLoadThread = null;
        }
    }
    
    /**
     * Moves the music stream up one step with the system volume UI only while it is below the
     * stream's maximum.
     */
    public void raiseVolume() {
        int current= audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (current < audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
    }
    
    /**
     * At the sensor's maximum range output goes to the speaker and the wake lock is dropped; any
     * nearer reading during playback switches to the earpiece and holds the screen-off lock. With
     * a maximum range of 5.0, a reading of 0.0 picks the earpiece. A wired headset leaves routing
     * alone, and when nothing plays the speaker is restored.
     */
    public void setAudioMode(Sensor sensor, float distance) {
    	if (this.audioManager.isWiredHeadsetOn()) {
    		return;
    	}
    	if (isPlaying()) {
    		if (distance == sensor.getMaximumRange()) {
                changeToSpeakerMode();
                releaseWakeLock();
            }else {
                changeToEarpieceMode();
                acquireWakeLock();
            }
    	}else {
			changeToSpeakerMode();
			releaseWakeLock();
		}
    	
    }
    
    /**
     * Can run when nothing plays; then only the icon, animation and onStop steps take effect.
     */
    public void stopPlay() {
        synchronized (lock) {

            if (null != mediaPlayer) {
                mediaPlayer.stop();
                // Stopped, reset and released in this order and then nulled, so the next play
                // builds a fresh player with both listeners attached.
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                // Undoes the communication mode that setAudioModeForPlayback set for playback.
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        }

        if (imageView != null) {
            if (isMyself) {
                imageView.setImageResource(R.drawable.message_chat_myself_voice3_icon);
            } else {
                imageView.setImageResource(R.drawable.message_chat_others_voice3_icon);
            }
        }

        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }

        if (null != statusListener) {
            statusListener.onStop();
        }
    }
    
    /**
     * Called from the download thread with a finished URL; a URL that is no longer the latest
     * request is ignored, so a stale download never starts playing.
     */
    public void try2Play(String key) {
        if (!key.equals(playingPath)) return;
        handler.sendEmptyMessage(0);
    }

    /**
     * Side 0 selects the "myself" icons. Returns false when the call only stopped a playing clip
     * with the same tag, or when a local or cached file did not start; returns true for an
     * uncached remote clip before anything plays.
     */
    public boolean play( String path , Object tag, ImageView view, int side , OnVoiceStatusChanged listener) {
        
        // A different tag falls through and replaces the playing clip instead of toggling it off.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopPlay();
            if (playTag == tag) {
                return false;
            }
        }
        
        playTag = tag;
        statusListener = listener;
        playingPath = path;
        ELog.d(TAG, "play " + path);
        imageView = view;
        isMyself = (side==0);
        // The player is reused until stopPlay releases it; the audio mode and speakerphone are set
        // again before every play.
        synchronized (lock) {
            if (null == mediaPlayer) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnErrorListener(errorListener);
            }
            setAudioModeForPlayback();
        }


        // Any path starting with "http" counts as remote; an uncached one plays only after the
        // download thread finishes it and try2Play fires.
        if (path.startsWith("http")) {
            String cacheFile = getCachePath(path);
            if (new File(cacheFile).exists()) {
                playLocalFile(cacheFile);
                // Reports whether sound actually started; playLocalFile may have run stopPlay and
                // nulled mediaPlayer.
                return !(mediaPlayer == null || !mediaPlayer.isPlaying());

            }else {
                prepareLoad(path);
                return true;
            }
        } else {
            playLocalFile(path);
            return !(mediaPlayer == null || !mediaPlayer.isPlaying());

        }


    }
    
    /**
     * Puts an http or https URL under two directory levels taken from the first six characters of
     * its decimal hash code, named by the URL's MD5; other strings come back unchanged. For a hash
     * code of 123456789 the path is saveDirPath/123/456/<MD5 of url>.
     */
    private String getCachePath( String url) {
        if (url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:")) {
            String key = String.valueOf(url.hashCode());
            return saveDirPath + "/" + key.subSequence(0, 3) + "/" + key.subSequence(3, 6) + "/" + EncryptUtils.digestMD5(url);
        }else {
            return url;
        }
    }

    /**
     * Expects mediaPlayer to exist, as play and MHandler ensure. A missing or empty file only
     * fires onStop; otherwise the player is prepared synchronously, the listener gets the
     * duration, playback starts and the side's animation is shown. Any exception shows a toast and
     * runs stopPlay.
     */
    private void playLocalFile( String f) {
        ELog.d(TAG, "playLocallyFile " + f);
        if (f.startsWith("file://")) {
            f = f.substring(7);
        }
        File file = new File(f);
        if (!file.exists() || file.length() == 0) {
            if (null != statusListener) {
                statusListener.onStop();
            }
            return;
        }
        
        try {
            mediaPlayer.setDataSource(f);
            mediaPlayer.prepare();
            audioDuration = mediaPlayer.getDuration();
            if (null != statusListener) {
                statusListener.onPrepare(audioDuration);
            }
            mediaPlayer.start();
            if (imageView != null) {
                // Loaded once per clip; stopPlay nulls it so the next clip picks the drawable for
                // its own side.
                if (animationDrawable == null) {
                    if (isMyself) {
                        animationDrawable = (AnimationDrawable) ContextCompat
                                .getDrawable(imageView.getContext(), R.drawable.voice_right);
                    } else {
                        animationDrawable = (AnimationDrawable) ContextCompat
                                .getDrawable(imageView.getContext(), R.drawable.voice_left);
                    }
                }
                imageView.setImageDrawable(animationDrawable);
                animationDrawable.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastManager.showToastShort(context, R.string.toast_media_cannot_play);
            stopPlay();
        }
    }
    
    /**
     * Before Honeycomb the in-call mode is used instead of in-communication. Speakerphone is
     * forced on, leaving setAudioMode to move output to the earpiece later.
     */
    private void setAudioModeForPlayback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        
        audioManager.setSpeakerphoneOn(true);
    }


    /**
     * Holds the player weakly so a queued message does not keep a discarded PlayVoice reachable;
     * it does nothing when that object is gone or the player was released.
     */
    private static class MHandler extends Handler {
        WeakReference<PlayVoice> voiceRef;
        public MHandler(PlayVoice v) {
            voiceRef = new WeakReference<PlayVoice>(v);
        }
        
        @Override
        public void handleMessage(Message msg) {
            PlayVoice voice = voiceRef.get();
            if (voice == null || voice.mediaPlayer == null) {
                return;
            }
            // Reuses playingPath, which try2Play already found equal to the downloaded URL.
            voice.playLocalFile(voice.getCachePath(voice.playingPath));
        }
    }

    /**
     * Downloads queued URLs one at a time from the head of the list, sleeping on its own monitor
     * while the list is empty.
     */
    private class DownLoadThread extends Thread {
        private volatile boolean running = true;

        public synchronized void notifyDirty() {
            notifyAll();
        }

        @Override
        public void run() {
            while (running) {

                if (pendingDownloads.size() == 0) {
                    synchronized (this) {
                        try {
                            // Checked again inside the monitor: notifyDirty needs this same
                            // monitor, so a URL added after this check can only notify once wait
                            // has begun, and no wake-up is lost.
                            if (pendingDownloads.size() == 0) {
                                wait();
                            }
                        } catch (InterruptedException e) {
                            ELog.w(TAG, "unexpected interrupt: ");
                            continue;
                        }
                    }

                } else {
                    String url;
                    synchronized (pendingDownloads) {
                        if (pendingDownloads.size() == 0) {
                            continue;
                        }
                        // The head is read but kept in the list until the download ends, so
                        // prepareLoad still sees it as queued and does not add it again.
                        url = pendingDownloads.get(0);
                    }
                    FileUtils.downLoadFile(url, getCachePath(url));
                    synchronized (pendingDownloads) {
                        pendingDownloads.remove(url);
                    }

                    try2Play(url);
                }
            }

            // Cleared only when no newer thread has replaced this one, so a replacement's queue is
            // left intact.
            synchronized (pendingDownloads) {
                if (downLoadThread == null || downLoadThread == this) {
                    pendingDownloads.clear();
                }
            }
        }
    }
    
}
