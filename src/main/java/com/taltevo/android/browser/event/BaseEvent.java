/*
 * Base for named events tied to a Context. Subclasses hook their source in onStartListen and
 * onStopListen, call notifyEvent to hand themselves to the single listener, and describe
 * themselves in createJson. startListen and stopListen check the listening flag, so each hook runs
 * only when the state actually changes.
 */
package com.taltevo.android.browser.event;

import android.content.Context;

import com.taltevo.android.support.json.JSONObject;

public abstract class BaseEvent {

    public interface OnEventListener{
        void onEvent(BaseEvent event);
    }

    protected Context context;
    protected String name;
    protected OnEventListener listener;
    private boolean listening;

    public BaseEvent(String name, Context context){
        this.name = name;
        this.context = context;
    }

    /**
     * Does nothing when no listener is set; setting a new listener replaces the old one.
     */
    protected final void notifyEvent(){
        if (this.listener != null) {
            this.listener.onEvent(this);
        }
    }

    public Context getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    public OnEventListener getOnEventListener() {
        return listener;
    }

    public void setOnEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is set after onStartListen returns, so if the hook throws, the event stays not
     * listening and the next call tries again.
     */
    public final void startListen(){
        if(!listening){
            onStartListen();
            listening = true;
        }
    }

    public final void stopListen(){
        if(listening){
            onStopListen();
            listening = false;
        }
    }

    public abstract void onStartListen();

    public abstract void onStopListen();

    public abstract JSONObject createJson();


}
