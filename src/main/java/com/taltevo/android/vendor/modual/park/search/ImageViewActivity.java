/*
 * Full-screen viewer for one remote image. Callers start it with actionActivity, which puts the
 * URL in the "url" extra. onCreate reads the URL back and loads it into the NetworkImageView
 * through RequestManager.applyPortrait.
 */
package com.taltevo.android.vendor.modual.park.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

public class ImageViewActivity extends BaseFragmentActivity {
    private NetworkImageView imageView;

    public static void actionActivity(Context ctx, String url) {
        Intent intent = new Intent(ctx, ImageViewActivity.class);
        intent.putExtra("url", url);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        String imageUrl = getIntent().getStringExtra("url");
        imageView = (NetworkImageView) findViewById(R.id.image_view);
        // A missing extra yields a null URL, which is passed on unchanged.
        RequestManager.applyPortrait(imageView, imageUrl);
    }
}
