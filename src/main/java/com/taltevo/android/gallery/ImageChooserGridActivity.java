/*
 * Shows the pictures of one album in a grid, lets the user tick up to maxCount of them, numbered
 * 1..n in the order they were ticked, and returns the selection as an ArrayList<Image> under
 * KEY_FILES. The album arrives either as the Parcelable "data" extra or, for more than 100 files,
 * through the static pendingTraversal, which is read once and cleared. Tapping a thumbnail or
 * Preview opens ImageViewerActivity with request code 100. Ticks made in the viewer come back as
 * CheckImageEvent on EventBus and are replayed through onCheckViewClicked, so counts and numbering
 * follow a single code path, and a RESULT_OK from the viewer is forwarded as this screen's result.
 * Result images swap in edited paths from ImageGalleryUtils.mEditImageMaps when that file exists.
 */
package com.taltevo.android.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.gallery.event.CheckImageEvent;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.gallery.util.ImageGalleryUtils;
import com.taltevo.android.gallery.widget.MediaGridInset;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.multiimagechooser.AlbumMediaAdapter;
import com.taltevo.android.sdk.widget.multiimagechooser.FileTraversal;
import com.taltevo.android.sdk.widget.multiimagechooser.GridItem;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageChooserGridActivity extends BaseFragmentActivity {

    private RecyclerView gridView;

    private AlbumMediaAdapter gridAdapter;

    //位图数据的列表
    private ArrayList<GridItem> allItems = new ArrayList<GridItem>();
    //选中的数据项
    private ArrayList<GridItem> checkedItems = new ArrayList<GridItem>();
    // The pictures the viewer was handed, in its order: CheckImageEvent's position is one of these.
    private List<GridItem> viewerItems = new ArrayList<GridItem>();

    private int maxCount;// 最多选择图片数目
    private int sizeLimit = 1024 * 1024 * 10;// 最多选择图片内存的大小限制 字节单位

    private Bundle extras;

    private TextView previewButton, applyButton;

    private LinearLayout originalLayout;
    private CheckBox originalCheckBox;
    private TextView originalText;

    private int itemWidth;

    private boolean showOriginalButton;
    private boolean editable;//是否可编辑

    private FileTraversal traversal;
    /**
     * Static, so it outlives the launching activity within the process; set by stashTraversal and
     * cleared by isWindowTranslucent after one read.
     */
    private static FileTraversal pendingTraversal;//文件遍历项(用于大文件的时候将其数据存储在临时变量里面)

    /**
     * Packs the limits, flags and album into the intent and starts the grid with request code
     * 10003, the code ImageChooserActivity.onActivityResult handles.
     */
    public static void activeActivity(Activity activity, int maxCount, int sizeLimit, boolean showOriginalButton, boolean editable, FileTraversal traversal){
        Intent intent = new Intent(activity, ImageChooserGridActivity.class);
        intent.putExtra(ImageChooserActivity.IMG_REQUEST_NUM, maxCount);
        intent.putExtra(ImageChooserActivity.IMG_SIZE_LIMIT, sizeLimit);
        intent.putExtra(ImageChooserActivity.KEY_SHOW_ORIGINAL_BTN, showOriginalButton);
        intent.putExtra(ImageChooserActivity.KEY_EDITABLE, editable);
        Bundle extras = new Bundle();
        stashTraversal(traversal, extras);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, 10003);
    }

    private void initData() {
        editable = getIntent().getBooleanExtra(ImageChooserActivity.KEY_EDITABLE, true);
        // Defaults to 9 here, while sizeLimit and showOriginalButton are read in onCreate before
        // initViews.
        maxCount = getIntent().getIntExtra(ImageChooserActivity.IMG_REQUEST_NUM, 9);
        extras = getIntent().getExtras();
        // isWindowTranslucent returns the album from the extras or from the static holder;
        // toGridItems then gives every path an unticked item.
        traversal = isWindowTranslucent();
        allItems = toGridItems(traversal.filecontent);

        gridAdapter = new AlbumMediaAdapter(this, allItems, gridClickListener);
        gridAdapter.setItemWidth(itemWidth);
        gridView.setAdapter(gridAdapter);

        // At start the count is 0, so Preview, Apply and the original controls start disabled and
        // the checkbox unchecked.
        updateButtonStates(fixLocaleOnNougat());

        if (traversal != null && !Utils.isNullString(traversal.filename)) {
            setTitle(traversal.filename);
        }
    }

    private void initListener() {
        previewButton.setOnClickListener(clickListener);
        applyButton.setOnClickListener(clickListener);

        previewButton.setEnabled(false);
        applyButton.setEnabled(false);
        // Turning original on scans the selected pictures; the first one larger than sizeLimit
        // shows a toast with its number and unchecks the box again, and the resulting unchecked
        // call does nothing.
        originalCheckBox.setOnCheckedChangeListener((compoundButton, ischecked) -> {
            if (ischecked) {
                for (GridItem item : checkedItems) {
                    File file = new File(item.path);
                    if (file.length() > sizeLimit) {
                        ToastManager.showToastShort(ImageChooserGridActivity.this, getString(R.string.toast_image_size_exceed_the_limit_with_index, item.index));
                        originalCheckBox.setChecked(false);
                        return;
                    }
                }
            }
        });
    }

    private AlbumMediaAdapter.OnMediaGridClickListener gridClickListener = new AlbumMediaAdapter.OnMediaGridClickListener() {
        @Override
        public void onCheckViewClicked(int index) {
            boolean hasCheckedItem = false;
            boolean isChecked = false;
            int count = fixLocaleOnNougat();
            GridItem item = allItems.get(index);

            // The size check applies only to a new tick and only while original is checked;
            // unticking is always allowed.
            if (!item.isChecked) {
                File file = new File(item.path);
                if (originalCheckBox.isChecked() && file.length() > sizeLimit) {
                    ToastManager.showToastShort(ImageChooserGridActivity.this, R.string.toast_image_size_exceed_the_limit);
                    return;
                }
            }

            // A new tick is allowed only while fewer than maxCount are selected; e.g. with
            // maxCount 9 and 9 selected, unticking goes ahead but a new tick shows the limit
            // toast.
            if (count < maxCount) {
                hasCheckedItem = true;
            }

            if (hasCheckedItem || item.isChecked) {
                isChecked = !item.isChecked;
                if (isChecked) {
                    // The new item takes the next number: the third pick gets index 3.
                    ++count;
                    item.index = count;
                    checkedItems.add(item);
                } else {
                    --count;
                    // Unticking renumbers higher picks down by one: removing number 2 from 1, 2, 3
                    // leaves 1, 2; unticked items hold Integer.MIN_VALUE, so they are never
                    // shifted.
                    for (GridItem gridItem : allItems) {
                        if ((gridItem.index) > (item.index)) {
                            gridItem.index = (gridItem.index) - 1;
                        }
                    }
                    item.index = Integer.MIN_VALUE;
                    checkedItems.remove(item);
                }
                item.isChecked = isChecked;
            } else {
                ToastManager.showToastShort(ImageChooserGridActivity.this, getString(R.string.toast_image_multi_chooser, maxCount));
                return;
            }

            gridAdapter.notifyDataSetChanged();
            updateButtonStates(count);
        }

        @Override
        public void onThumbnailClicked(int index, String path) {
            ImageViewerActivity.Param param = new ImageViewerActivity.Param();
            // The viewer gets every grid picture and starts at the tapped grid position;
            // viewerItems becomes allItems so event positions map back to the same items.
            param.images = clearFixedOrientation();
            viewerItems = allItems;
            param.index = index;
            param.requestNum = maxCount;
            param.sizeLimit = sizeLimit;
            param.actionType = 3;
            param.showOriginalButton = showOriginalButton;
            // 100 is the request code onActivityResult accepts to forward the viewer's result.
            param.requestCode = 100;
            param.originalEnable = originalCheckBox.isChecked();
            param.editable = editable;
            ImageViewerActivity.activeActivity(ImageChooserGridActivity.this, param);
        }
    };

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Apply returns the selection, the original row toggles the checkbox (which runs its
            // size check), and Preview shows only the selected pictures starting at the first.
            if (v.getId() == R.id.button_apply) {
                redirectToMainIfNeeded();
            } else if (v.getId() == R.id.originalLayout){
                originalCheckBox.setChecked(!originalCheckBox.isChecked());
            } else if (v.getId() == R.id.button_preview) {
                ImageViewerActivity.Param param = new ImageViewerActivity.Param();
                param.images = setupActionBar();
                // A copy, so later ticks that change checkedItems do not shift how event positions
                // map to items.
                viewerItems = new ArrayList<GridItem>(checkedItems);
                param.index = 0;
                param.actionType = 3;
                param.showOriginalButton = showOriginalButton;
                param.sizeLimit = sizeLimit;
                param.originalEnable = originalCheckBox.isChecked();
                param.editable = editable;
                param.requestCode = 100;
                ImageViewerActivity.activeActivity(ImageChooserGridActivity.this, param);
            }
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                // The viewer's intent becomes this screen's result, which ImageChooserActivity
                // then receives under request code 10003.
                if (requestCode == 100) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_multi_chooser_grid);
        // The isRegistered check keeps a second register call from being made for the same
        // instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        showOriginalButton = getIntent().getBooleanExtra(ImageChooserActivity.KEY_SHOW_ORIGINAL_BTN, true);
        sizeLimit = getIntent().getIntExtra(ImageChooserActivity.IMG_SIZE_LIMIT, 1024 * 1024 * 10);
        initViews();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        gridView.setVisibility(View.GONE);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid when the screen comes back to the front, showing ticks applied from
        // viewer events.
        gridAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckImageEvent(CheckImageEvent event) {
        // The event position is checked against viewerItems, then the item's grid position is
        // found, so a viewer tick toggles state exactly as a grid tap does.
        if (event.position >= 0 && event.position < viewerItems.size()) {
            gridClickListener.onCheckViewClicked(allItems.indexOf(viewerItems.get(event.position)));
        }
        // Applied after the tick, so turning original on runs its size check against the updated
        // selection.
        originalCheckBox.setChecked(event.originalEnable);
    }

    /**
     * Builds the result intent from the selected items in tick order and closes this screen.
     */
    private void redirectToMainIfNeeded() {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putParcelableArrayList(ImageChooserActivity.KEY_FILES, setupActionBar());
        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 所有图片的列表数据，包含编辑后的图片路径
    private ArrayList<Image> clearFixedOrientation(){
        // Converts every grid item, ticked or not, to an Image for the viewer, keeping tick state
        // and number; needCompress is true unless original is checked.
        ArrayList<Image> uris = new ArrayList<>();

        for (GridItem checkedItem : allItems) {
            Image image = new Image();
            String editImagePath = ImageGalleryUtils.mEditImageMaps.get(checkedItem.path);
            if (!Utils.isNullString(editImagePath) && (new File(editImagePath)).exists()) {
                image.urlPath = editImagePath;
            } else {
                image.urlPath = checkedItem.path;
            }
            image.isChecked = checkedItem.isChecked;
            image.index = checkedItem.index;
            image.needCompress = !originalCheckBox.isChecked();
            uris.add(image);
        }
        return uris;
    }

    /**
     * 用户在该界面提交久的图片列表数据，包英编辑后的图片结果数据
     */
    private ArrayList<Image> setupActionBar() {
        // Same conversion as clearFixedOrientation, but only for the selected items and in tick
        // order.
        ArrayList<Image> uris = new ArrayList<Image>();
        for (GridItem checkedItem : checkedItems) {
            Image image = new Image();
            String editImagePath = ImageGalleryUtils.mEditImageMaps.get(checkedItem.path);
            if (!Utils.isNullString(editImagePath) && (new File(editImagePath)).exists()) {
                image.urlPath = editImagePath;
            } else {
                image.urlPath = checkedItem.path;
            }
            image.isChecked = checkedItem.isChecked;
            image.index = checkedItem.index;
            image.needCompress = !originalCheckBox.isChecked();
            uris.add(image);
        }
        return uris;
    }

    // 从extras或暂存的静态变量中取出文件遍历项
    private FileTraversal isWindowTranslucent() {
        // Prefers the parcelled album; otherwise it copies the name and paths from
        // pendingTraversal and clears it, and if neither exists it returns an empty FileTraversal.
        FileTraversal traversal = extras.getParcelable("data");
        if (traversal == null) {
            traversal = new FileTraversal();
            if (pendingTraversal != null) {
                List<String> list = pendingTraversal.filecontent;
                traversal.filename = pendingTraversal.filename;
                if (CollectionUtils.isNotEmpty(list)) {
                    // Copies the paths so the new traversal does not share a list with the static
                    // holder.
                    List<String> tempList = new ArrayList<>(list);
                    traversal.filecontent = tempList;
                }
                pendingTraversal = null;
            }
        }
        return traversal;
    }

    private int fixLocaleOnNougat() {
        // Returns the number of selected items, or 0 when the list is null.
        int fixedNumber = 0;
        fixedNumber = checkedItems == null ? 0 : checkedItems.size();
        return fixedNumber;
    }

    private void initViews() {
        int spacing = getResources().getDimensionPixelSize(R.dimen.media_grid_spacing);
        // Example: 1080 px wide, spacing 8, 120 dp = 360 px: available 1064, 1064 / 360 = 2
        // columns, raised to 4, so itemWidth = (1064 - 8 * 3) / 4 = 260.
        int availableWidth = DensityUtils.displayWidth(this) - spacing * 2;
        int column = availableWidth / DensityUtils.dp2px(this, 120);
        int MIN_COL_COUNT = 4;
        column = column < MIN_COL_COUNT ? MIN_COL_COUNT : column;
        itemWidth = (availableWidth - spacing * (column - 1)) / column;
        gridView = (RecyclerView) findViewById(R.id.recyclerview);
        gridView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, column);
        gridView.setLayoutManager(layoutManager);
        gridView.addItemDecoration(new MediaGridInset(column, spacing, false));
        previewButton = (TextView) findViewById(R.id.button_preview);
        applyButton = (TextView) findViewById(R.id.button_apply);
        //原图布局
        originalLayout = (LinearLayout) findViewById(R.id.originalLayout);
        originalLayout.setVisibility(showOriginalButton ? View.VISIBLE : View.GONE);
        originalCheckBox = (CheckBox) findViewById(R.id.original);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.image_edit_preview_original_selector);
        if (drawable != null){
            ColorStateList colorStateList = ContextCompat.getColorStateList(this, R.color.image_edit_preview_original_statelist);
            // The tint is applied only when the drawable resolves.
            originalCheckBox.setButtonDrawable(TintUtils.tintDrawableStateList(drawable, colorStateList));
        }
        originalText = (TextView) findViewById(R.id.tv_original);
        originalLayout.setOnClickListener(clickListener);
    }

    private static void stashTraversal(FileTraversal traversal, Bundle extras) {
        if (traversal != null) {
            List<String> list = traversal.filecontent;
            // More than 100 paths go through the static field and 100 or fewer through the extras;
            // e.g. 150 paths are stashed and 80 are parcelled.
            if (list != null && list.size() > 100) {
                //文件数目超过100时暂存到静态变量中
                pendingTraversal = traversal;
            } else {
                //否则直接通过extras.putParcelable("data", traversal)传递
                extras.putParcelable("data", traversal);
            }
        }
    }

    private ArrayList<GridItem> toGridItems(List<String> files) {
        ArrayList<GridItem> datas = new ArrayList<GridItem>();
        for (String file: files) {
            GridItem gridItem = new GridItem();
            gridItem.isChecked = false;
            gridItem.path = file;
            // Integer.MIN_VALUE marks an unticked item, so the renumbering in onCheckViewClicked
            // never shifts it.
            gridItem.index = Integer.MIN_VALUE;
            datas.add(gridItem);
        }
        return datas;
    }

    private void updateButtonStates(int count) {
        // With nothing selected, the controls are disabled and original is unchecked; otherwise
        // they are enabled and the Apply text shows the count.
        if (count == 0) {
            previewButton.setEnabled(false);
            originalLayout.setEnabled(false);
            originalCheckBox.setAlpha(0.5f);
            originalCheckBox.setChecked(false);
            originalCheckBox.setEnabled(false);
            originalText.setEnabled(false);
            applyButton.setEnabled(false);
            applyButton.setText(R.string.confirm_image_multi_chooser);
        } else {
            previewButton.setEnabled(true);
            originalLayout.setEnabled(true);
            originalCheckBox.setAlpha(1f);
            originalCheckBox.setEnabled(true);
            originalText.setEnabled(true);
            applyButton.setEnabled(true);
            applyButton.setText(getString(R.string.finish_image_multi_chooser, count));
        }
    }
}
