/*
 * Mutable holder for a banner's height, poster path and three color ints (theme, light muted and
 * dark muted), each with a plain getter and setter and no logic of its own.
 */
package com.taltevo.android.modual.standardlaunchpad.view.banner;

public class BannerEvent {
    private int height;
    private String posterPath;
    private int themeColor;
    private int lightMutedColor;
    private int darkMutedColor;

    public int getDarkMutedColor() {
        return darkMutedColor;
    }

    public int getHeight() {
        return height;
    }

    public int getLightMutedColor() {
        return lightMutedColor;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public void setDarkMutedColor(int darkMutedColor) {
        this.darkMutedColor = darkMutedColor;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLightMutedColor(int lightMutedColor) {
        this.lightMutedColor = lightMutedColor;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }
}
