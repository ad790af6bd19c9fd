/*
 * A test screen with five tappable containers, each tied to one guide config file under cfg/. A
 * tap builds a GuideConfig for that file, reads the Guide stored under key_guide in the "guide"
 * MMKV store, and opens the guide screen that matches the Guide's style code. Unlike
 * ZlGuide.start, this screen also opens GuideActivity2 for UNSUPPORT.
 */
package com.taltevo.android.guide;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.taltevo.android.R;
import com.tencent.mmkv.MMKV;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        LinearLayout guide1Test = findViewById(R.id.container1);
        LinearLayout guide2Test = findViewById(R.id.container2);
        LinearLayout guide3Test = findViewById(R.id.container3);
        LinearLayout guide4Test = findViewById(R.id.container4);
        LinearLayout guide5Test = findViewById(R.id.container5);

        // Same MMKV id and key that ZlGuide reads, so the Guide decoded here is whatever that
        // store holds once the GuideConfig constructor returns.
        MMKV mmkv = MMKV.mmkvWithID("guide");
        guide1Test.setOnClickListener((v)->{
            // The Guide is decoded only after GuideConfig is constructed, so each tap sees the
            // store as it stands after loading the tapped file.
            new GuideConfig(TestActivity.this, "cfg/guide1.json");
            Guide guide = mmkv.decodeParcelable("key_guide", Guide.class);
            startGuideByStyle(guide.style);
        });
        guide2Test.setOnClickListener((v)->{
            new GuideConfig(TestActivity.this, "cfg/guide2.json");
            Guide guide = mmkv.decodeParcelable("key_guide", Guide.class);
            startGuideByStyle(guide.style);
        });
        guide3Test.setOnClickListener((v)->{
            new GuideConfig(TestActivity.this, "cfg/guide3.json");
            Guide guide = mmkv.decodeParcelable("key_guide", Guide.class);
            startGuideByStyle(guide.style);
        });
        guide4Test.setOnClickListener((v)->{
            new GuideConfig(TestActivity.this, "cfg/guide4.json");
            Guide guide = mmkv.decodeParcelable("key_guide", Guide.class);
            startGuideByStyle(guide.style);
        });
        guide5Test.setOnClickListener((v)->{
            new GuideConfig(TestActivity.this, "cfg/guide5.json");
            Guide guide = mmkv.decodeParcelable("key_guide", Guide.class);
            startGuideByStyle(guide.style);
        });

    }

    /**
     * Maps the style code through GuideStyle.fromCode. ALL, NO_LOGO and ALL_SLIDE open
     * GuideActivity. UNSUPPORT, NO_LOGO_TITLE and NO_LOGO_TITLE_CONTENT open GuideActivity2. This
     * activity stays open.
     */
    private void startGuideByStyle(int style) {
        switch (GuideStyle.fromCode(style)) {

            case NO_LOGO:
            case ALL_SLIDE:
            case ALL:
                startActivity(new Intent(TestActivity.this, GuideActivity.class));
                break;

            case UNSUPPORT:
                startActivity(new Intent(TestActivity.this, GuideActivity2.class));
                break;
            case NO_LOGO_TITLE:
            case NO_LOGO_TITLE_CONTENT:
                startActivity(new Intent(TestActivity.this, GuideActivity2.class));
                break;
        }
    }

}
