/*
 * Callers start the viewer through the static activeActivity methods, which put the images, start
 * index and action type, plus chooser options, into the intent. onCreate reads them back with
 * defaults, shows the delete button or the bottom bar according to the type, and fills the pager
 * from the images list. The pager adapter, the page listener and the single click listener all
 * share that one list and change it in place. updateViews keeps the "n/total" label and the check
 * box in step with the shown page, and each click is dispatched by view id.
 */
package com.taltevo.android.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.utils.FileProviderUtil;
import com.taltevo.android.gallery.event.CheckImageEvent;
import com.taltevo.android.gallery.event.DeleteImageEvent;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageviewer.HackyViewPager;
import com.taltevo.android.sdk.widget.imageviewer.PhotoViewCompat;
import com.taltevo.android.utils.manager.ToastManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Pages through images. actionType 0 only shows them; 2 also deletes the shown one (the list
 * left is posted as a DeleteImageEvent); 3 is the chooser's preview: the check box picks the
 * shown image (posted as a CheckImageEvent to the grid), "original" is kept, and Done returns the
 * picked images under ImageChooserActivity.KEY_FILES.
 */
public class ImageViewerActivity extends BaseFragmentActivity {

    /**
     * Any value other than 2 or 3 behaves as view only, with no delete button and no bottom bar.
     */
    public static final int ACTION_TYPE_VIEW = 0;
    public static final int ACTION_TYPE_DELETE = 2;
    public static final int ACTION_TYPE_CHOOSE = 3;

    /**
     * Private keys, so only the activeActivity methods can fill them.
     */
    private static final String KEY_PARAM_IMAGES = "images";
    private static final String KEY_PARAM_INDEX = "index";
    private static final String KEY_PARAM_ACTION_TYPE = "action_type";
    private static final String KEY_PARAM_ORIGINAL_ENABLE = "original_enable";

    /**
     * What the chooser passes to its preview.
     */
    public static class Param {
        public ArrayList<Image> images;
        public int index;
        /**
         * Zero or less is left out of the intent, so the viewer uses its default of 9.
         */
        public int requestNum;
        public int sizeLimit;
        public int actionType;
        public boolean showOriginalButton;
        public int requestCode;
        public boolean originalEnable;
        public boolean editable;
    }

    /**
     * Never null after onCreate; deletes and checks change this list in place, and it is the
     * object posted in DeleteImageEvent.
     */
    private ArrayList<Image> images;
    private int actionType;
    /**
     * Most images that may be checked at once; 9 when the extra is absent.
     */
    private int requestNum;
    private HackyViewPager viewPager;
    private TextView indexView;
    private CheckBox checkBox;
    private CheckBox originalCheckBox;

    /**
     * Not editable by default.
     */
    public static void activeActivity(Context context, ArrayList<Image> images, int index, int actionType) {
        activeActivity(context, images, index, actionType, false);
    }

    /**
     * Passes a null parentTag.
     */
    public static void activeActivity(Context context, ArrayList<Image> images, int index, int actionType, boolean editable) {
        activeActivity(context, null, images, index, actionType, editable);
    }

    /**
     * @param parentTag the file manager's tag of the screen it opens the viewer from; the viewer
     *                  needs nothing of it
     */
    public static void activeActivity(Context context, String parentTag, ArrayList<Image> images, int index, int actionType, boolean editable) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putParcelableArrayListExtra(KEY_PARAM_IMAGES, images);
        intent.putExtra(KEY_PARAM_INDEX, index);
        intent.putExtra(KEY_PARAM_ACTION_TYPE, actionType);
        intent.putExtra(ImageChooserActivity.KEY_EDITABLE, editable);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void activeActivity(Activity activity, Param param) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putParcelableArrayListExtra(KEY_PARAM_IMAGES, param.images);
        intent.putExtra(KEY_PARAM_INDEX, param.index);
        intent.putExtra(KEY_PARAM_ACTION_TYPE, param.actionType);
        intent.putExtra(KEY_PARAM_ORIGINAL_ENABLE, param.originalEnable);
        // Preview leaves requestNum unset (0): the viewer then keeps its default limit.
        if (param.requestNum > 0) {
            intent.putExtra(ImageChooserActivity.IMG_REQUEST_NUM, param.requestNum);
        }
        intent.putExtra(ImageChooserActivity.IMG_SIZE_LIMIT, param.sizeLimit);
        intent.putExtra(ImageChooserActivity.KEY_SHOW_ORIGINAL_BTN, param.showOriginalButton);
        intent.putExtra(ImageChooserActivity.KEY_EDITABLE, param.editable);
        // Started for result, so the Done button's RESULT_OK and KEY_FILES list arrive in the
        // caller's onActivityResult under param.requestCode.
        activity.startActivityForResult(intent, param.requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        Intent intent = getIntent();
        // A missing extra becomes an empty list, so the later size calls cannot fail on null.
        images = intent.getParcelableArrayListExtra(KEY_PARAM_IMAGES);
        if (images == null) {
            images = new ArrayList<>();
        }
        actionType = intent.getIntExtra(KEY_PARAM_ACTION_TYPE, ACTION_TYPE_VIEW);
        requestNum = intent.getIntExtra(ImageChooserActivity.IMG_REQUEST_NUM, 9);

        viewPager = findViewById(R.id.pager);
        indexView = findViewById(R.id.tv_index);
        checkBox = findViewById(R.id.cb_check);
        originalCheckBox = findViewById(R.id.cb_original);
        View deleteView = findViewById(R.id.btn_delete);
        View bottomLayout = findViewById(R.id.layout_bottom);

        // Delete shows only for type 2 and the bottom bar only for type 3.
        deleteView.setVisibility(actionType == ACTION_TYPE_DELETE ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(clickListener);
        bottomLayout.setVisibility(actionType == ACTION_TYPE_CHOOSE ? View.VISIBLE : View.GONE);
        originalCheckBox.setVisibility(intent.getBooleanExtra(ImageChooserActivity.KEY_SHOW_ORIGINAL_BTN, false) ? View.VISIBLE : View.GONE);
        // The original box is read at Done and on every check even when it is hidden, so the
        // passed flag still decides needCompress.
        originalCheckBox.setChecked(intent.getBooleanExtra(KEY_PARAM_ORIGINAL_ENABLE, false));
        checkBox.setOnClickListener(clickListener);
        findViewById(R.id.btn_done).setOnClickListener(clickListener);

        viewPager.setAdapter(new ViewerPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateViews(position);
            }
        });
        // Clamps the start index: 5 with 3 images gives 2, and -1 gives 0; with no images, min
        // gives -1 and max lifts it to 0.
        int index = Math.max(0, Math.min(intent.getIntExtra(KEY_PARAM_INDEX, 0), images.size() - 1));
        viewPager.setCurrentItem(index, false);
        // Called directly, because with index 0 the pager is already on page 0 and no
        // onPageSelected arrives.
        updateViews(index);
    }

    private void updateViews(int position) {
        // Example: position 1 of 5 reads "2/5"; an empty list shows no label.
        indexView.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
        // Guards the empty list, where even position 0 is out of range.
        if (position >= 0 && position < images.size()) {
            checkBox.setChecked(images.get(position).isChecked);
        }
    }

    /**
     * Counts over the whole list on each call.
     */
    private int checkedCount() {
        int count = 0;
        for (Image image : images) {
            if (image.isChecked) {
                count++;
            }
        }
        return count;
    }

    /**
     * One listener for delete, check and Done, told apart by view id; the current page decides
     * which image is meant.
     */
    private final MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int position = viewPager.getCurrentItem();
            if (v.getId() == R.id.btn_delete) {
                if (position < images.size()) {
                    // DeleteImageEvent is posted only when something was actually removed.
                    images.remove(position);
                    EventBus.getDefault().post(new DeleteImageEvent(images));
                }
                // Deleting the last image closes the viewer.
                if (images.isEmpty()) {
                    finish();
                    return;
                }
                // A fresh adapter plus POSITION_NONE rebuilds every page, so no removed image
                // stays on screen.
                viewPager.setAdapter(new ViewerPagerAdapter());
                // Example: deleting page 2 of 3 leaves 2 images, so the pager moves to page 1.
                int current = Math.min(position, images.size() - 1);
                viewPager.setCurrentItem(current, false);
                updateViews(current);
            } else if (v.getId() == R.id.cb_check) {
                Image image = images.get(position);
                // Only checking a new image is limited: with requestNum 9 and 9 already checked, a
                // tenth is refused, while unchecking always works.
                if (!image.isChecked && checkedCount() >= requestNum) {
                    // The tap has already toggled the box, so it is reset to match the unchecked
                    // image.
                    checkBox.setChecked(false);
                    ToastManager.showToastShort(ImageViewerActivity.this, getString(R.string.toast_image_multi_chooser, requestNum));
                    return;
                }
                image.isChecked = !image.isChecked;
                // The box is re-synced from the model rather than trusting its own toggle.
                checkBox.setChecked(image.isChecked);
                // Sends the page position and the original flag; the grid is left to apply the
                // change.
                EventBus.getDefault().post(new CheckImageEvent(position, originalCheckBox.isChecked()));
            } else if (v.getId() == R.id.btn_done) {
                ArrayList<Image> checked = new ArrayList<>();
                for (Image image : images) {
                    if (image.isChecked) {
                        // Each picked image is compressed unless the original box is checked.
                        image.needCompress = !originalCheckBox.isChecked();
                        checked.add(image);
                    }
                }
                // Done with nothing picked takes the shown image.
                if (checked.isEmpty() && position < images.size()) {
                    Image image = images.get(position);
                    image.needCompress = !originalCheckBox.isChecked();
                    checked.add(image);
                }
                Intent data = new Intent();
                // The result holds the picked images, or the single shown one when none were
                // picked.
                data.putParcelableArrayListExtra(ImageChooserActivity.KEY_FILES, checked);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    };

    /**
     * Reads the shared images list live, so its count follows deletes.
     */
    private class ViewerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoViewCompat photoView = new PhotoViewCompat(ImageViewerActivity.this);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            String path = images.get(position).urlPath;
            // Strings starting with "http", https included, go to Glide as URLs; other paths go
            // through FileProviderUtil, and a null path loads null.
            Object model = path != null && path.startsWith("http") ? path : (path == null ? null : FileProviderUtil.fromFile(ImageViewerActivity.this, path));
            Glide.with(ImageViewerActivity.this).load(model).into(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page whenever it refreshes.
            return POSITION_NONE;
        }
    }
}
