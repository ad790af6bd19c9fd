/*
 * Lets the user pick pictures by first listing the device's local image albums and then opening
 * one album's grid screen. Album scanning runs on the app thread pool, and its callback either
 * fills the vertical album list or shows an empty page through the UiProgress overlay. onCreate
 * must call the setup steps in a fixed order: arguments first, then views and progress, then the
 * click listener and the scan, because the later steps use albumList, progress and the limits.
 * When the grid returns RESULT_OK under request code 10003, the selection is passed back
 * unchanged, or in JSON launch mode it is turned off the main thread into a JSON string that is
 * added to the result intent.
 */
package com.taltevo.android.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.gallery.util.ImageGalleryUtils;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.sdk.widget.multiimagechooser.AlbumMediaListAdapter;
import com.taltevo.android.sdk.widget.multiimagechooser.FileTraversal;
import com.taltevo.android.sdk.widget.multiimagechooser.Util;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.utils.ImageUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.resourcereservation.adapter.OnRecyclerItemClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class ImageChooserActivity extends BaseFragmentActivity {
    /**
     * Key under which the grid screen's result intent carries the ArrayList<Image> of chosen
     * pictures; in JSON mode it is read back here to build the JSON.
     */
    public static final String KEY_FILES = "files";

    public static final String KEY_SHOW_ORIGINAL_BTN = "key_show_original_btn";
    public static final String IMG_SIZE_LIMIT = "img_size_limit";
    public static final String IMG_REQUEST_NUM = "img_request_num";
    public static final String KEY_EDITABLE = "editable";

    private FrameLayout containerLayout;
    private RecyclerView albumList;

    private AlbumMediaListAdapter albumAdapter;

    /**
     * Written by the background job in initData and read on item click by adapter position, so row
     * n of the adapter and albums.get(n) describe the same album because both come from one loop
     * in the same order.
     */
    private List<FileTraversal> albums;
    /**
     * In JSON mode this comes from "maxCount" (default 1, negatives replaced by 1); otherwise from
     * IMG_REQUEST_NUM (default 9).
     */
    private int maxCount;
    private boolean jsonLaunchMode;
    private boolean withThumbnail;
    private UiProgress progress;

    private boolean showOriginalButton;
    private boolean editable;//是否可编辑

    /**
     * 10 MB in bytes (1024 * 1024 * 10 = 10485760); only the non-JSON branch of parseArgument can
     * replace it.
     */
    private int sizeLimit = 1024 * 1024 * 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_multi_chooser);

        // parseArgument must run first so the limits exist, and redirectToMainIfNeeded must run
        // before initListener and initData because both use albumList and progress.
        parseArgument();
        redirectToMainIfNeeded();
        initListener();
        initData();
    }

    private void initData() {
        TaltevoApp.getThreadPool().submit(context -> {
            // Runs on a pool thread; albums is assigned here before the callback, so item clicks
            // only read it once rows exist.
            albums = new Util(ModuleApplication.getContext()).localImgFileList();
            List<HashMap<String, String>> list = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(albums)) {
                for (FileTraversal album : albums) {
                    HashMap<String, String> map = new HashMap<>(3);
                    // One map per album: file count as text, the album's first file as its cover
                    // path, and its name.
                    map.put("file_count", String.valueOf(album.filecontent.size()));
                    map.put("img_path", album.filecontent.get(0));
                    map.put("file_name", album.filename);
                    list.add(map);
                }
            }
            return list;
        }, future -> {
            List<HashMap<String, String>> list = future.get();
            // An empty or null list switches the overlay to the empty page instead of installing
            // an adapter.
            if (CollectionUtils.isNotEmpty(list)){
                albumAdapter = new AlbumMediaListAdapter(this, list);
                albumList.setAdapter(albumAdapter);

                progress.loadingSuccess();
            } else {
                progress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, "暂无可选择的图片", null);
            }
        }, true);
    }

    private void initListener() {
        albumList.addOnItemTouchListener(new OnRecyclerItemClickListener(albumList) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // Opens the grid for the tapped album and forwards the limits and flags; the grid
                // is started for result with code 10003, which onActivityResult handles.
                ImageChooserGridActivity.activeActivity(ImageChooserActivity.this, maxCount, sizeLimit, showOriginalButton, editable, albums.get(vh.getAdapterPosition()));
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
            }
        });
    }

    //解析intent传参
    private void parseArgument() {
        // Both flags default to true when the extra is absent.
        showOriginalButton = getIntent().getBooleanExtra(KEY_SHOW_ORIGINAL_BTN, true);
        editable = getIntent().getBooleanExtra(KEY_EDITABLE, true);
        // JSON mode is chosen when "launch-mode" equals "json" in any letter case; settings then
        // come from the "arg" JSON string, and sizeLimit keeps its 10 MB default.
        if ("json".equalsIgnoreCase(getIntent().getStringExtra("launch-mode"))) {
            jsonLaunchMode = true;
            try {
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("arg"));
                // Example: {"maxCount":-3} gives 1, a missing key gives 1, and 0 is kept as 0.
                maxCount = jsonObject.getInt("maxCount", 1);
                if (maxCount < 0) {
                    maxCount = 1;
                }
                withThumbnail = jsonObject.getBoolean("withThumbnail", false);
            } catch (JSONException e) {
                e.printStackTrace();
                ToastManager.showToastShort(this, "输入参数错误");
                // A malformed "arg" shows a short toast and closes the screen.
                finish();
            }
        } else {
            maxCount = getIntent().getIntExtra(IMG_REQUEST_NUM, 9);
            sizeLimit = getIntent().getIntExtra(IMG_SIZE_LIMIT, 1024 * 1024 * 10);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // Any result other than RESULT_OK returns early without calling super.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // 10003 is the request code ImageChooserGridActivity.activeActivity starts the
                    // grid with.
                    case 10003:
                        if (!jsonLaunchMode) {
                            // Outside JSON mode the grid's intent, with its KEY_FILES list,
                            // becomes this screen's result unchanged.
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            showProgressDialog(7);
                            TaltevoApp.getThreadPool().submit(new ThreadPool.Job<String>() {
                                @Override
                                public String run(ThreadPool.JobContext jc) {
                                    ArrayList<Image> images = data.getParcelableArrayListExtra(KEY_FILES);
                                    JSONArray jsonArray = new JSONArray();
                                    int count = images.size();
                                    for (int i = 0; i < count; i++) {
                                        Image image = images.get(i);
                                        if (null != image) {
                                            //编辑图片的路径替换原图片的路径
                                            String path = "";
                                            // If an edited copy is recorded for this original path
                                            // and is not empty, its path replaces the original in
                                            // every field below.
                                            if (Utils.isNullString(ImageGalleryUtils.mEditImageMaps.get(image.urlPath))) {
                                                path = image.urlPath;
                                            } else {
                                                path = ImageGalleryUtils.mEditImageMaps.get(image.urlPath);
                                            }

                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("url", "file://" + path);

                                            BitmapFactory.Options opt = new BitmapFactory.Options();
                                            // With inJustDecodeBounds set, decodeFile reads only
                                            // the image header, filling outWidth and outHeight
                                            // without loading pixels.
                                            opt.inJustDecodeBounds = true;
                                            BitmapFactory.decodeFile(path, opt);
                                            jsonObject.put("width", opt.outWidth);
                                            jsonObject.put("height", opt.outHeight);
                                            // Size is the file length in bytes, taken from the
                                            // chosen (possibly edited) path.
                                            jsonObject.put("size", new File(path).length());

                                            if (withThumbnail) {
                                                Bitmap thumbnail = ImageUtils.decodeThumbnail(path, 200);
                                                jsonObject.put("thumbnailWidth", thumbnail.getWidth());
                                                jsonObject.put("thumbnailHeight", thumbnail.getHeight());
                                                try {
                                                    // The thumbnail file name is built from the path's
                                                    // hashCode, so the same path always maps to the same
                                                    // temp file name.
                                                    File externalStoragePublicDirectory = FileManager.getTempFile(ImageChooserActivity.this, "thumbnail" + path.hashCode() + ".jpg");
                                                    jsonObject.put("thumbnailUrl", "file://" + externalStoragePublicDirectory.getAbsolutePath());
                                                    FileOutputStream fos = new FileOutputStream(externalStoragePublicDirectory);
                                                    // PNG is lossless, so the quality value 90 has no
                                                    // effect on the output.
                                                    thumbnail.compress(Bitmap.CompressFormat.PNG, 90, fos);
                                                    fos.flush();
                                                    fos.close();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            jsonArray.put(jsonObject);
                                        }
                                    }

                                    // Result shape: {"images":[{"url","width","height","size",
                                    // plus thumbnail fields when requested}]}.
                                    JSONObject result = new JSONObject();
                                    result.put("images", jsonArray);
                                    return result.toString();
                                }
                            }, new FutureListener<String>() {
                                @Override
                                public void onFutureDone(Future<String> future) {
                                    hideProgressDialog();
                                    // The JSON string is added to the same intent the grid
                                    // returned, so KEY_FILES stays in the result too.
                                    data.putExtra("resultJson", future.get());
                                    setResult(RESULT_OK, data);
                                    finish();
                                }
                            }, true);
                        }
                        break;
                }
                break;
            default:
                return;
        }

        // Only reached for RESULT_OK, since every other result code returns above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Empties the shared map of edited paths so a later chooser session does not reuse this
        // session's edits.
        ImageGalleryUtils.mEditImageMaps.clear();
        super.onDestroy();
    }

    private void redirectToMainIfNeeded() {
        // Binds the views, sets a vertical layout with dividers and puts the progress overlay into
        // loading state before the scan starts.
        containerLayout = (FrameLayout) findViewById(R.id.fl_container);
        albumList = (RecyclerView) findViewById(R.id.image_multi_chooser_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        albumList.setLayoutManager(layoutManager);
        albumList.addItemDecoration(new DividerItemDecoration(this,
                1,
                getResources().getDrawable(R.drawable.layer_list_divider_with_margin_xl),
                false));

        albumList.setHasFixedSize(true);
        progress = new UiProgress(this, null);
        progress.attach(containerLayout, albumList);
        progress.loading();
    }
}
