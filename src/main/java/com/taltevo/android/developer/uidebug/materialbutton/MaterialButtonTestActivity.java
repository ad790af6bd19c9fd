/*
 * Drives one submit button through a tap cycle. It starts idle, a tap switches it to busy, and a
 * delayed post on the button sets it back to idle after BUSY_MILLIS.
 */
package com.taltevo.android.developer.uidebug.materialbutton;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;

/**
 * UI debug: a submit button that turns busy when tapped and idle again two seconds later.
 */
public class MaterialButtonTestActivity extends AppCompatActivity {
    private static final long BUSY_MILLIS = 2000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_button_test);
        final SubmitMaterialButton button = findViewById(R.id.btn_submit);
        button.updateState(1);
        button.setOnClickListener(v -> {
            // Taps while the button is busy are ignored, so repeated taps within the two seconds
            // queue no extra reset.
            if (button.getState() == 1) {
                button.updateState(2);
                button.postDelayed(() -> button.updateState(1), BUSY_MILLIS);
            }
        });
    }
}
