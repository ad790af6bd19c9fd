package com.taltevo.android.oa.contacts.bean;

import android.graphics.Bitmap;

/**
 * One entry of the contacts index bar: a letter or an icon, and the list position it jumps to.
 */
public class OAIndexBarBean {
    private String letter;
    private Bitmap icon;
    private int position;

    public OAIndexBarBean(String letter, int position) {
        this.letter = letter;
        this.position = position;
    }

    public OAIndexBarBean(Bitmap icon, int position) {
        this.icon = icon;
        this.position = position;
    }

    public String getLetter() {
        return letter;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public int getPosition() {
        return position;
    }
}
