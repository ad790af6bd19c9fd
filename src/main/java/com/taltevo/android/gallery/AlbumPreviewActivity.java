/*
 * Shows a full-screen, swipeable pager of images and offers to save the current image or scan it
 * for a QR code from a long-press menu. The images come either as a parcelable list with a start
 * index or as a JSON argument string. Each non-GIF page first asks Glide for the image at original
 * size from cache only. On a miss it falls back to loadPhoto, which loads a screen-fitted URL and
 * records whether a "view original" button is needed; loadOriginal later loads the full image into
 * the same view. The position-indexed lists hideOriginalFlags and photoViews are shared between
 * the pager adapter, the page-change listener and the button handler. onCreate must call
 * initViews, then initData, then initListener, because each step uses fields set by the one before
 * it.
 */
package com.taltevo.android.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.core.utils.FileProviderUtil;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.imageviewer.HackyViewPager;
import com.taltevo.android.sdk.widget.imageviewer.PhotoViewCompat;
import com.taltevo.android.sdk.widget.zlimageview.GlideIgnoreParametersUrl;
import com.taltevo.android.sdk.widget.zlimageview.ProgressInterceptor;
import com.taltevo.android.sdk.widget.zlimageview.ProgressListener;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.support.qrcode.CodeUtils;
import com.taltevo.android.support.qrcode.Decoder;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.FileConstants;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.VolleyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图片预览界面
 */
public class AlbumPreviewActivity extends BaseFragmentActivity {

    private static final String TAG = AlbumPreviewActivity.class.getSimpleName();
    /**
     * Bundle key for the parcelable list of Image objects passed to this screen.
     */
    public static final String ACTION_IMAGES = "images";
    /**
     * Bundle key for the zero-based page that should be shown first.
     */
    public static final String ACTION_IMAGE_INDEX = "image_index";

    private HackyViewPager viewPager;
    /**
     * index is the starting page; screenSize is the longer side of the display in pixels and is
     * handed to ImageLoader.
     */
    private int index, screenSize;
    /**
     * Saves the current page's image to a file and has its cache cleared in onDestroy.
     */
    private ImageLoader imageLoader;
    /**
     * Created on the first long press and reused for every later one.
     */
    private BottomDialog bottomDialog;
    /**
     * The "view original" button; its visibility follows hideOriginalFlags for the selected page,
     * and its text shows the state of a loadOriginal call.
     */
    private TextView viewOriginal;

    private ArrayList<Image> images;
    /**
     * One entry per image, true until loadPhoto finds that the screen-fitted URL differs from the
     * original; a true entry keeps the button hidden when that page is selected.
     */
    private ArrayList<Boolean> hideOriginalFlags;
    /**
     * One slot per image, null until instantiateItem creates that page, so the button handler can
     * find the view for the current position.
     */
    private ArrayList<PhotoViewCompat> photoViews;
    /**
     * QR text already found per position, so scanning the same page again skips reloading the
     * bitmap; only non-empty results are stored.
     */
    private SparseArray<String> decodedResults = new SparseArray<>();
    /**
     * Glide listener callbacks post their view updates through this handler.
     */
    private Handler mainHandler = new Handler();

    public static void activeActivity(Context context, String urlPath) {
        // Wraps a single path or URL so it can go through the list-based launcher.
        activeActivity(context, new Image(urlPath));
    }

    public static void activeActivity(Context context, Image image){
        // A one-element list opened at index 0.
        ArrayList<Image> images = new ArrayList<>(1);
        images.add(image);
        activeActivity(context, images, 0);
    }

    /**
     * Packs the list and start index into the intent's extras; the index is not checked against
     * the list here.
     */
    public static void activeActivity(Context context, ArrayList<Image> images, int index) {
        Intent intent = new Intent(context, AlbumPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ACTION_IMAGES, images);
        bundle.putInt(ACTION_IMAGE_INDEX, index);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Builds the image list and start page. In JSON mode, the "arg" extra holds an object with a
     * "group" array of URLs, an optional "url" and an optional "index". Otherwise the list and
     * index come from the parcelable extras.
     */
    public void initData() {
        Intent intent = getIntent();
        // Mode is chosen by the "launch-mode" extra, compared case-insensitively, so "JSON" also
        // selects this branch.
        if ("json".equalsIgnoreCase(intent.getStringExtra("launch-mode"))) {
            try {
                JSONObject jsonObj = new JSONObject(intent.getStringExtra("arg"));
                images = new ArrayList<>();
                String url = jsonObj.getString("url", null);
                JSONArray arr = jsonObj.getJSONArraySecurity("group");
                for(int i = 0, count = arr.length(); i < count; i++) {
                    images.add(new Image(arr.getString(i)));
                }
                // With an empty group, the single "url" becomes the whole list.
                if (images.size() == 0 && url != null) {
                    images.add(new Image(url));
                }
                index = jsonObj.getInt("index", 0);
                // When "url" is given and the index points to a different image, the index is
                // replaced by the position of "url". Example: group [a, b, c], url b, index 0
                // gives images[0] = a, which is not b, so the search sets index to 1. An index
                // outside the list skips this search and is kept as given.
                if(url != null && index >= 0 && index < images.size() && !url.equals(images.get(index).urlPath)) {
                    index = -1;
                    for (int i = 0; i < images.size(); i++) {
                        if (url.equals(images.get(i).urlPath)) {
                            index = i;
                            break;
                        }
                    }
                }
                // A negative index means "url" was not found in the group; finish() does not
                // return from this method, so the lines below still run on the list built so far.
                if (index < 0) {
                    ToastManager.showToastShort(this, R.string.toast_wrong_params);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastManager.showToastShort(this, R.string.toast_wrong_params);
                finish();
            }
        } else {
            images = intent.getParcelableArrayListExtra(ACTION_IMAGES);
            index = intent.getIntExtra(ACTION_IMAGE_INDEX, 0);
        }
        // A missing list becomes empty, so the adapter reports zero pages and the sized lists
        // below are empty.
        if (images == null) {
            images = new ArrayList<>();
        }
        // nCopies gives a fixed list with one slot per image; copying it into an ArrayList lets
        // set(position, …) fill slots later without add.
        photoViews = new ArrayList<>(Collections.nCopies(images.size(), null));
        // Every page starts with the button hidden until loadPhoto decides otherwise.
        hideOriginalFlags = new ArrayList<>(Collections.nCopies(images.size(), true));
        viewPager.setAdapter(new ViewerPagerAdapter());
        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Example: a 1080 x 2340 display gives screenSize 2340, whatever the orientation.
        screenSize = Math.max(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels);
        imageLoader = new ImageLoader(this, screenSize);
        imageLoader.setCurrentIndex(index);
        // Moves the pager to the starting page after the adapter is attached.
        viewPager.setCurrentItem(index);
    }

    public void initListener() {
        // Only page selection matters here; the scroll callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shows the button only on pages whose flag is false. The text is reset because a
                // previous loadOriginal may have left it reading "loading" or "done".
                if (position >= 0 && position < hideOriginalFlags.size()) {
                    Boolean hide = hideOriginalFlags.get(position);
                    viewOriginal.setVisibility(hide != null && hide ? View.GONE : View.VISIBLE);
                    viewOriginal.setText(R.string.imageviewer_view_original);
                }
            }
        });
        viewOriginal.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Loads the full image for the page on screen; the bounds checks cover both lists,
                // since either may be shorter than the pager expects.
                int position = viewPager.getCurrentItem();
                if(images == null || photoViews == null || position < 0 || position >= images.size() || position >= photoViews.size()) {
                   return;
                }
                Image image = images.get(position);
                if(image != null) {
                    // A GIF page or a page with an empty path never fills its photoViews slot, so
                    // loadOriginal gets null there and returns at once.
                    loadOriginal(image.urlPath, photoViews.get(position));
                }
            }
        });
    }

    public void initViews() {
        viewPager = (HackyViewPager) findViewById(R.id.pager);
        viewOriginal = (TextView) findViewById(R.id.tv_view_original_image);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate and setContentView, because
        // Android rejects window features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_album_preview);

        // initData needs viewPager from initViews, and initListener needs the lists from initData.
        initViews();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Clears the loader's cache, then walks the layout tree to detach background callbacks and
        // remove every child view.
        imageLoader.clearCache();
        recycleView(findViewById(R.id.image_viewer_main_layout));
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils returns true when it has routed the result to permissionListener; only
        // unhandled results fall through to the default handling.
        if(PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, permissionListener)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    //=================== private methods ======================

    private boolean isHttpUrl(String url) {
        return url != null && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"));
    }

    /*
     * 识别当前图片中的二维码
     */
    private void decodeCurrentImage() {
        // Uses the page on screen at the time of the call. The result is always attached to that
        // position, even if the user swipes before decoding finishes.
        final int position = viewPager.getCurrentItem();
        // A cached non-empty result is handled again without another bitmap load.
        if (decodedResults.get(position) != null) {
            handleDecodeResult(position, decodedResults.get(position));
            return;
        }
        // The image is decoded from the URL with ".thumbnail." removed, so the full image is
        // scanned rather than a thumbnail.
        String urlPath = stripThumbnail(images.get(position).urlPath);
        Glide.with(this)
                .asBitmap()
                .load(urlPath)
                .into(new Target<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Decoding runs in the Glide ready callback, on the bitmap just delivered.
                        String code = Decoder.getInstance().handleQRCodeFormPhoto(resource);
                        handleDecodeResult(position, code);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void getSize(@NonNull SizeReadyCallback cb) {
                        // Asks for the original pixel size, so the decoder works on a bitmap that
                        // has not been scaled down.
                        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    }

                    @Override
                    public void removeCallback(@NonNull SizeReadyCallback cb) {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onStop() {
                    }

                    @Override
                    public void onDestroy() {

                    }


                    @Override
                    public void setRequest(@Nullable Request request) {

                    }

                    @Override
                    public Request getRequest() {
                        return null;
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Handles scan text. Empty or null text shows the failure toast. Otherwise the text is stored
     * for its position and then base64-decoded when possible. Decoded text is opened as a router
     * URL first, then as a web URL. Anything else goes as the raw, undecoded code to
     * Decoder.handleResult, and an "unsupported" toast is shown when that returns false.
     */
    private void handleDecodeResult(int position, String code) {
        if (!Utils.isNullString(code)) {
            decodedResults.append(position, code);
            //此处需处理base64解码
            String afterDecode = decodeQrCodeInfo(code);
            if(CaptureActivity.isRouterUrl(afterDecode)){
                Router.open(this, afterDecode);
            }else if (CaptureActivity.isUrl(afterDecode)) {
                UrlHandler.redirect(this, afterDecode);
            } else  {
                if (!Decoder.getInstance().handleResult(this, code)) {
                    ToastManager.show(this, R.string.unsupport_qrcode);
                }
            }
        } else {
            ToastManager.showToastShort(this, R.string.scan_qrcode_fail);
        }
    }
    /**
     * 处理二维码扫描编码，base64 内容解码后返回
     * @param code 扫描结果
     * @return 解码后的内容
     */
    private String decodeQrCodeInfo(String code) {
        // Returns the base64-decoded text when CodeUtils recognises the code as base64. If
        // decoding throws IllegalArgumentException, the input is returned unchanged.
        ELog.d(TAG, "decodeQrCodeInfo, String = " + code);
        try {
            if (CodeUtils.isBase64String(code)) {
                String afterDecode = CodeUtils.base64ToString(code);
                code = afterDecode;
                ELog.d(TAG, "isBase64String = true, afterDecode = " + afterDecode);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Loads the URL exactly as stored, not screen-fitted, into an existing page view. A null view,
     * such as a GIF page or one not yet created, is ignored.
     */
    private void loadOriginal(String urlPath, final PhotoViewCompat photoView) {
        if(photoView == null) return;
        final GlideIgnoreParametersUrl urlOriginal = new GlideIgnoreParametersUrl(this, urlPath);
        if (isHttpUrl(urlPath)) {
            // Download progress for http URLs is reported by cache key into the view's progress
            // indicator, on a scale of 0 to 100.
            ProgressInterceptor.addListener(ModuleApplication.getApplication(),urlOriginal.getCacheKey(), new ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    photoView.setLoading(true);
                    photoView.setProgress(progress, 100);
                }
            });
        }
        // The button stays visible and reads "loading" until one of the listener callbacks below
        // changes it.
        viewOriginal.setText(R.string.imageviewer_loading);
        // Remote URLs use the parameter-ignoring wrapper as the Glide model; local paths are
        // turned into a file provider URI.
        Object object = isHttpUrl(urlPath) ? urlOriginal : FileProviderUtil.fromFile(this, urlPath);
        Glide.with(this)
                .load(object).placeholder(photoView == null ? new ColorDrawable() : photoView.getDrawable())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        mainHandler.post(() -> {
                            ToastManager.show(AlbumPreviewActivity.this, R.string.load_error);
                            viewOriginal.setText(R.string.imageviewer_view_original);
                            // Removes the progress listener only under the same http check that
                            // added it, and stops the loading indicator.
                            if (isHttpUrl(urlOriginal.getCacheKey())) {
                                ProgressInterceptor.removeListener(urlOriginal.getCacheKey());
                                photoView.setLoading(false);
                            }
                        });
                        // Returning false leaves Glide's own handling, such as the error drawable,
                        // in place.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mainHandler.post(() -> {
                            // After success the button reads "done" for 200 ms before it is
                            // hidden.
                            viewOriginal.setText(R.string.imageviewer_done);
                            if (isHttpUrl(urlOriginal.getCacheKey())) {
                                ProgressInterceptor.removeListener(urlOriginal.getCacheKey());
                                photoView.setLoading(false);
                            }
                            mainHandler.postDelayed(() -> viewOriginal.setVisibility(View.GONE), 200);
                        });
                        return false;
                    }
                })
                .into(photoView);
    }

    /*
     * 加载适配屏幕尺寸的图片，与原图不同时显示查看原图按钮
     */
    private void loadPhoto(final int position, String urlPath, final PhotoViewCompat photoView) {
        // Fallback load for a page whose original was not in the cache. For http URLs it loads a
        // screen-fitted URL from VolleyUtils and records in hideOriginalFlags whether that URL
        // equals the original. Local paths are loaded as files, with no wrapper or progress
        // listener.
        if(photoView == null) return;
        GlideIgnoreParametersUrl urlParameter = null;
        // A null path becomes an empty string, so the later string checks and file conversion get
        // a non-null value.
        if(urlPath == null) {
            urlPath = "";
        }
        if (isHttpUrl(urlPath)) {
            Uri uri = Uri.parse(urlPath);
            int pxw = 0, pxh =0;
            // The pxw and pxh query parameters are read as integers; when either is missing both
            // stay 0 and the width-fitted URL is used.
            if(uri != null && uri.getQueryParameter("pxw") != null && uri.getQueryParameter("pxh") != null) {
                pxw = Integer.parseInt(uri.getQueryParameter("pxw"));
                pxh = Integer.parseInt(uri.getQueryParameter("pxh"));
            }
            String urlLoading = VolleyUtils.fitImageDisplay(AlbumPreviewActivity.this, urlPath, new NetworkImageView.Config(1), DensityUtils.displayWidth(this), null);
            // Taller-than-wide images are fitted to display height instead of width. Example:
            // pxw=800, pxh=1600 gives the height-fitted URL.
            if(pxh > pxw) {
                urlLoading = VolleyUtils.fitImageDisplay(AlbumPreviewActivity.this, urlPath, new NetworkImageView.Config(1), null, DensityUtils.displayHeight(this));
            }
            // Only the page on screen changes the button at once; other pages just record the flag
            // for onPageSelected.
            if (position == viewPager.getCurrentItem()) {
                viewOriginal.setVisibility(urlLoading.equals(urlPath) ? View.GONE : View.VISIBLE);
            }
            // true when fitting did not change the URL, meaning the loaded image is already the
            // original and no button is needed.
            hideOriginalFlags.set(position, urlLoading.equals(urlPath));
            urlParameter = new GlideIgnoreParametersUrl(AlbumPreviewActivity.this, urlLoading);
            GlideIgnoreParametersUrl finalUrlParameter = urlParameter;
            ProgressInterceptor.addListener(ModuleApplication.getApplication(),finalUrlParameter.getCacheKey(), new ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    photoView.setLoading(true);
                    photoView.setProgress(progress, 100);
                }
            });
            // Replacing urlPath with the fitted URL makes the check below choose urlParameter as
            // the Glide model.
            urlPath = urlLoading;
        }

        Object object = isHttpUrl(urlPath) ? urlParameter : FileProviderUtil.fromFile(this, urlPath);
        // A second effectively final copy, so the listener lambdas can capture it.
        GlideIgnoreParametersUrl finalUrlParameter = urlParameter;
        Glide.with(this)
                .load(object)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        mainHandler.post(() -> {
                            // After a failed load the current page hides the button, since no
                            // original can be offered over a missing image.
                            if (position == viewPager.getCurrentItem()) {
                                viewOriginal.setVisibility(View.GONE);
                            }
                            // finalUrlParameter is null for local files, and those never
                            // registered a progress listener.
                            if (finalUrlParameter != null && isHttpUrl(finalUrlParameter.getCacheKey())) {
                                ProgressInterceptor.removeListener(finalUrlParameter.getCacheKey());
                                photoView.setLoading(false);
                            }
                        });
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mainHandler.post(() -> {
                            if (finalUrlParameter != null && isHttpUrl(finalUrlParameter.getCacheKey())) {
                                ProgressInterceptor.removeListener(finalUrlParameter.getCacheKey());
                                photoView.setLoading(false);
                            }
                        });
                        return false;
                    }
                })
                .into(photoView);
    }

    private String stripThumbnail(String urlPath) {
        if(urlPath != null && urlPath.startsWith("http")
                && urlPath.contains(".thumbnail.")) {
            return urlPath.replaceAll(".thumbnail.", ".");
        }
        return urlPath;
    }

    private void saveCurrentImage(boolean isGif) {
        // Images are saved under the external storage root, in FileConstants.PATH_ROOT followed by
        // "/pic/"; mkdirs creates any missing parent folders.
        final File direction = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + FileConstants.PATH_ROOT + "/pic/");
        if (!direction.exists()) {
            direction.mkdirs();
        }
        // The file name is the current time in milliseconds with ".gif" or ".jpg", for example
        // "<millis>.jpg".
        final String desPath = direction.getPath() + "/" + System.currentTimeMillis() + (isGif?".gif":".jpg");
        showWaitingDialog();
        // Runs on the application's thread pool and returns a string resource id. Success is
        // judged only by whether the output file exists after ImageLoader.saveOut.
        ThreadPool.Job job = job1 -> {
            File out = new File(desPath);
            String urlPath = stripThumbnail(images.get(viewPager.getCurrentItem()).urlPath);
            imageLoader.saveOut(urlPath, out.getAbsolutePath());
            if (out.exists()) {
                //通知系统媒体库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(out));
                sendBroadcast(intent);
                return R.string.toast_save_success;
            }
            return R.string.toast_save_fail;
        };

        TaltevoApp.getThreadPool().submit(job,
                future1 -> {
                    // The waiting dialog opened before submit is closed here whatever the result.
                    hideProgressDialog();
                    Integer resultInt = (Integer) future1.get();
                    // The job's result is a resource id, so success is found by comparing it to
                    // the success string id; on success the toast includes the saved path.
                    if (R.string.toast_save_success == resultInt) {
                        String showText = getString(R.string.qrcode_save_to, desPath);
                        ToastManager.showToastLong(AlbumPreviewActivity.this, showText);
                    } else {
                        ToastManager.showToastShort(AlbumPreviewActivity.this, (Integer) future1.get());
                    }
                }, true);
    }

    /**
     * The dialog and its item handler are built only on the first call. Item 0 saves and item 1
     * scans for a QR code.
     */
    private void showImageMenu(boolean isGif) {
        if(bottomDialog == null) {
            List<BottomDialogItem> items = new ArrayList<>();
            items.add(new BottomDialogItem(0, R.string.button_save_img, 0));
            items.add(new BottomDialogItem(1, R.string.button_scan_qrcode, 0));
            bottomDialog = new BottomDialog(this, items, item -> {
                switch (item.id) {
                    case 0:
                        // Without storage permission it asks with request code 2; a later grant
                        // reaches permissionListener, which saves the current page.
                        if (PermissionUtils.hasPermissionForStorage(AlbumPreviewActivity.this)) {
                            // Whether the file is a GIF is recomputed from the page on screen when
                            // the item is tapped.
                            saveCurrentImage(isGifImage(images.get(viewPager.getCurrentItem())));
                        } else {
                            PermissionUtils.requestPermissions(AlbumPreviewActivity.this, PermissionUtils.PERMISSION_STORAGE, 2);
                        }
                        break;
                    case 1:
                        decodeCurrentImage();
                        break;
                }
            });
        }
        bottomDialog.show();
    }

    /**
     * True when either the file name or the URL ends in ".gif", ignoring case; for example "A.GIF"
     * counts, while a null Image or empty strings give false.
     */
    private boolean isGifImage(Image image){
        if(image != null) {
            if(!Utils.isNullString(image.fileName) && image.fileName.toLowerCase().endsWith(".gif")) {
                return true;
            }
            if(!Utils.isNullString(image.urlPath) && image.urlPath.toLowerCase().endsWith(".gif")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each page is a PhotoViewCompat created in instantiateItem and returned as its own key, so
     * isViewFromObject compares by identity.
     */
    private class ViewerPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return images == null ? 0 : images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A tap on any page closes the screen. GIF pages get the menu with the GIF flag and
            // are loaded by loadGif. Pages with a non-empty path first try a cache-only load at
            // original size; on a miss, loadPhoto loads a screen-fitted version. A page with an
            // empty path is added with no image.
            final Image image = images.get(position);
            String urlPath = stripThumbnail(image.urlPath);
            final PhotoViewCompat photoView = new PhotoViewCompat(AlbumPreviewActivity.this);
            photoView.setOnPhotoTapListener((view, x, y) -> finish());
            if (isGifImage(image)) {
                photoView.setOnLongClickListener(view -> {
                    showImageMenu(true);
                    return true;
                });
                // GIF pages are added and returned here, before photoViews is set, so their slot
                // stays null.
                container.addView(photoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                loadGif(photoView, urlPath);
                return photoView;
            } else if (!Utils.isNullString(urlPath)) {
                photoView.setOnLongClickListener(view -> {
                    showImageMenu(false);
                    return true;
                });
                GlideIgnoreParametersUrl urlParameter = new GlideIgnoreParametersUrl(AlbumPreviewActivity.this, urlPath);
                if(isHttpUrl(urlPath)) {
                    ProgressInterceptor.addListener(ModuleApplication.getApplication(),urlParameter.getCacheKey(), new ProgressListener() {
                        @Override
                        public void onProgress(int progress) {
                            photoView.setLoading(true);
                            photoView.setProgress(progress, 100);
                        }
                    });
                }
                // The same model choice as in loadOriginal: the wrapper for http, a file provider
                // URI for local paths.
                Object model = isHttpUrl(urlPath) ? urlParameter : FileProviderUtil.fromFile(AlbumPreviewActivity.this, urlPath);
                // 先只从缓存加载，失败时再按屏幕尺寸加载
                Glide.with(AlbumPreviewActivity.this)
                        .load(model)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // A cache miss arrives as a failure: the progress listener is
                                // dropped, and loadPhoto retries with a screen-fitted URL.
                                mainHandler.post(() -> {
                                    if (isHttpUrl(urlParameter.getCacheKey())) {
                                        ProgressInterceptor.removeListener(urlParameter.getCacheKey());
                                    }
                                    loadPhoto(position, urlPath, photoView);
                                });
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                mainHandler.post(() -> {
                                    // The original came from the cache, so the current page has no
                                    // need for the button.
                                    if (position == viewPager.getCurrentItem()) {
                                        viewOriginal.setVisibility(View.GONE);
                                    }
                                    if (isHttpUrl(urlParameter.getCacheKey())) {
                                        ProgressInterceptor.removeListener(urlParameter.getCacheKey());
                                        photoView.setLoading(false);
                                    }
                                });
                                return false;
                            }
                        })
                        .onlyRetrieveFromCache(true)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(photoView);
            }
            // Recorded so the button handler can load the original into this page's view later.
            photoViews.set(position, photoView);
            container.addView(photoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Depth-first: children are recycled before their parent removes them. The count is read
     * before the loop, while no child has yet been removed.
     */
    private void recycleView(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            int len = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < len; i++) {
                recycleView(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Loads an animated GIF at original size into the page. DiskCacheStrategy.DATA keeps the
     * downloaded source bytes on disk. The loading indicator is on from start until success or
     * failure.
     */
    private void loadGif(final PhotoViewCompat photoView, String url) {
        // Uses the application context rather than the activity for this request.
        Glide.with(getApplicationContext())
                .asGif()
                .load(url)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                .into(new Target<GifDrawable>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        photoView.setLoading(false);
                    }

                    @Override
                    public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                        photoView.setLoading(false);
                        photoView.setImageDrawable(resource);
                        // The animation is started explicitly after the drawable is set on the
                        // view.
                        resource.start();
                    }


                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        photoView.setLoading(true);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    // The size comes from the override in the request options; getSize here does
                    // nothing.
                    @Override
                    public void getSize(@NonNull SizeReadyCallback cb) {

                    }

                    @Override
                    public void removeCallback(@NonNull SizeReadyCallback cb) {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }

                    @Override
                    public void setRequest(@Nullable Request request) {

                    }

                    @Override
                    public Request getRequest() {
                        return null;
                    }


                });
    }

    /**
     * A denied request shows the permission dialog for that request code; a granted one saves the
     * page on screen as a GIF or JPEG file.
     */
    private PermissionUtils.PermissionListener permissionListener = new PermissionUtils.PermissionListener() {
        @Override
        public void onPermissionDenied(int requestCode) {
            PermissionUtils.showPermissionDialog(R.string.flavor_app_name, AlbumPreviewActivity.this, requestCode);
        }

        @Override
        public void onPermissionGranted(int requestCode) {
            saveCurrentImage(isGifImage(images.get(viewPager.getCurrentItem())));
        }
    };
}
