package com.taltevo.android.guide;

/**
 * The guide without a logo: titles only (NO_LOGO_TITLE), or titles and their content
 * (NO_LOGO_TITLE_CONTENT).
 */
public class GuideActivity2 extends GuideActivity {

    @Override
    protected boolean showsLogo(GuideStyle style) {
        return false;
    }

    @Override
    protected boolean showsContent(GuideStyle style) {
        return style != GuideStyle.NO_LOGO_TITLE;
    }
}
