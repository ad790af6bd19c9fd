package com.taltevo.android.browser.jssdk;

import android.media.AudioManager;
import android.media.SoundPool;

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

    private void playSound(int rawId){
        SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        int soundId = soundPool.load(getContext(), rawId, 1);
        soundPool.setOnLoadCompleteListener((soundPool1, sampleId, status) ->
                soundPool1.play(soundId, 0.5f, 0.5f, 0, 0, 1));
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void playRingTone(final JsContext context) {

        if (getContext() == null) {
            return ;
        }

        try {
            JSONObject obj = context.getArg();
            String name = obj.getString("name");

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
