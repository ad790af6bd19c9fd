/*
 * Shows three submit buttons from one layout, each fixed in a single state through updateState, so
 * the look of every state can be compared side by side.
 */
package com.taltevo.android.developer.uidebug.materialbutton;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;

/**
 * UI debug: the submit button in each of its states (0 disabled, 1 idle, 2 busy).
 */
public class MaterialButtonActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons are looked up only after setContentView, since findViewById returns null
        // before a layout is set.
        setContentView(R.layout.activity_material_button);
        ((SubmitMaterialButton) findViewById(R.id.btn_state_disabled)).updateState(0);
        ((SubmitMaterialButton) findViewById(R.id.btn_state_idle)).updateState(1);
        ((SubmitMaterialButton) findViewById(R.id.btn_state_busy)).updateState(2);
    }
}
