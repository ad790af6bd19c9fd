/*
 * Bounces a shortcut entry back into the app. getIntent builds a VIEW intent to this activity with
 * the entry's router as data and the whole entry as JSON. onCreate relaunches the app's launch
 * activity in a fresh task with the same JSON and then finishes, and it also finishes at once when
 * the JSON is missing or unparsable.
 */
package com.taltevo.android.shortcuts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.shortcut_n_3dtouch.ShortcutN3DTouchesDTO;

/**
 * 负责中转3D touch快捷跳转的Activity
 * */
public class ShortcutsRouterActivity extends AppCompatActivity {
    public static final String DATA_EXTRA_NAME = "shortcuts_data";

    public static void actionActivity(Context context, ShortcutN3DTouchesDTO dto) {
        // getIntent returns null for an entry without a router, so only entries with a router
        // should be passed here.
        Intent intent = getIntent(context, dto);
        context.startActivity(intent);
    }

    public static Intent getIntent(Context context, ShortcutN3DTouchesDTO dto) {
        String router = dto.getRouter();
        Intent intent = null;
        if (!Utils.isNullString(router)) {
            intent = new Intent(context, ShortcutsRouterActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(router));
            intent.putExtra(DATA_EXTRA_NAME, GsonHelper.toJson(dto));
            // NEW_TASK lets a non-Activity context start this activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String extra = getIntent().getStringExtra(DATA_EXTRA_NAME);
        // The JSON is parsed only to check that it is valid; the raw string is forwarded
        // unchanged.
        if (!Utils.isNullString(extra)) {
            ShortcutN3DTouchesDTO dto = GsonHelper.fromJson(extra, ShortcutN3DTouchesDTO.class);
            if (null != dto) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                // NEW_TASK with CLEAR_TASK discards the existing task, so the launch activity
                // starts fresh and reads the extra.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(DATA_EXTRA_NAME, extra);
                startActivity(intent);
                // Skips finish when the activity is already finishing.
                if (!isFinishing()) {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
}
