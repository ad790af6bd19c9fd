/*
 * Builds the guide screen from the Guide in the "guide" MMKV store, with one inflated page per
 * text whose title and subtitle are shown or hidden for the style. The three shows hooks let
 * subclasses such as GuideActivity2 change which parts appear without touching onCreate. The enter
 * button marks the guide as seen, starts the package's launcher entry and closes this screen.
 */
package com.taltevo.android.guide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.taltevo.android.R;
import com.tencent.mmkv.MMKV;

/**
 * The first-run guide: its pages, the logo where the style shows one, and a button that marks the
 * guide as seen and opens the app's start screen.
 */
public class GuideActivity extends AppCompatActivity {

    protected Guide guide;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        guide = MMKV.mmkvWithID("guide").decodeParcelable("key_guide", Guide.class);
        // A missing config and an unknown style code both give a null style. With null, showsLogo
        // still returns true, so the logo shows.
        GuideStyle style = guide == null ? null : GuideStyle.fromCode(guide.style);

        findViewById(R.id.guide_logo).setVisibility(showsLogo(style) ? View.VISIBLE : View.GONE);
        LinearLayout pages = findViewById(R.id.guide_pages);
        // With no config or no texts the page container stays empty, but the logo and enter button
        // still work.
        if (guide != null && guide.texts != null) {
            for (Text text : guide.texts) {
                View page = LayoutInflater.from(this).inflate(R.layout.item_guide_page, pages, false);
                bindText((TextView) page.findViewById(R.id.guide_title), text.title, text.titleColor, showsTitle(style));
                bindText((TextView) page.findViewById(R.id.guide_sub_title), text.subTitle, text.subTitleColor, showsContent(style));
                pages.addView(page);
            }
        }
        findViewById(R.id.btn_guide_enter).setOnClickListener(v -> {
            ZlGuide.setGuided();
            // Null when the package has no launcher entry; the guide then only closes.
            Intent start = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (start != null) {
                startActivity(start);
            }
            finish();
        });
    }

    protected boolean showsLogo(GuideStyle style) {
        return style != GuideStyle.NO_LOGO;
    }

    protected boolean showsTitle(GuideStyle style) {
        return true;
    }

    protected boolean showsContent(GuideStyle style) {
        return true;
    }

    private static void bindText(TextView view, String value, String color, boolean shown) {
        // A part turned off by the style, or an empty value, is set to GONE rather than left as a
        // blank line.
        if (!shown || TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(value);
        if (!TextUtils.isEmpty(color)) {
            // A color string that Color.parseColor cannot read throws IllegalArgumentException. It
            // is dropped here, so the text keeps its layout color.
            try {
                view.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }
}
