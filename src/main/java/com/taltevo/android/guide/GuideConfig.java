package com.taltevo.android.guide;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Loads a guide config from the assets and keeps it in the "guide" store under "key_guide", where
 * ZlGuide reads it. A missing or unreadable config leaves the store as it is.
 */
public class GuideConfig {

    public GuideConfig(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Guide guide = new Gson().fromJson(reader, Guide.class);
            if (guide != null) {
                MMKV.mmkvWithID("guide").encode("key_guide", guide);
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }
    }
}
