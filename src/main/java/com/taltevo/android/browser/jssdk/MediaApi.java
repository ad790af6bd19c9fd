/*
 * Plays one of two bundled sounds that the page requests by name. A lazily created SoundPool with
 * one stream serves every call. soundIds maps each raw resource id to its loaded sample id so each
 * resource is loaded once. onRecycle releases the pool and clears the map together, so the next
 * call starts over with a fresh pool.
 */
package com.taltevo.android.browser.jssdk;

import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.taltevo.android.R;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;

public class MediaApi extends ApiWrapper {

    public MediaApi(FeatureProxy proxy) {
        super(proxy);
    }

    private SoundPool soundPool;
    /**
     * Raw resource id to sample id; 0 means not loaded yet, matching the default passed to get.
     */
    private final SparseIntArray soundIds = new SparseIntArray();

    private void playSound(int rawId){
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            // A first request for a sound only starts loading, so that request is played here once
            // loading completes; later requests play directly below. Both paths play at half
            // volume on each channel, with no loop and normal rate.
            soundPool.setOnLoadCompleteListener((soundPool1, sampleId, status) ->
                    soundPool1.play(sampleId, 0.5f, 0.5f, 0, 0, 1));
        }
        int soundId = soundIds.get(rawId, 0);
        if (soundId != 0) {
            soundPool.play(soundId, 0.5f, 0.5f, 0, 0, 1);
            return;
        }
        soundIds.put(rawId, soundPool.load(getContext(), rawId, 1));
    }

    @Override
    protected void onRecycle() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
            soundIds.clear();
        }
        super.onRecycle();
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void playRingTone(final JsContext context) {

        if (getContext() == null) {
            return ;
        }

        try {
            JSONObject obj = context.getArg();
            String name = obj.getString("name");

            // Names other than these two are ignored and the context gets no answer.
            if (name != null) {
                if (name.equals("zl_notification")) {
                    playSound(R.raw.zl_notification);
                } else if (name.equals("zl_opendoor")) {
                    playSound(R.raw.zl_opendoor);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
