/*
 * A bar that shows picked items as avatar chips in a horizontal container, next to a confirm
 * button whose label carries the chip count. Callers add chips with addElement and remove them
 * with delElement. Tapping a chip removes it and reports it through
 * OnPickBarListener.onDelElement, and the confirm button reports onConfirm. Each chip is tagged
 * with its element, and removal finds it by that tag. updateConfirmButton recomputes the label and
 * visibility after each add or remove, and onlyShowOnSelected hides the bar while it holds no
 * chips.
 */
package com.taltevo.android.contacts.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

//已选结果栏
public class PickResultBarView {
    private TextView confirmButton;
    private LinearLayout elementContainer;
    /**
     * When true, the bar is hidden whenever it holds no chips and shown again once a chip is
     * added.
     */
    private boolean onlyShowOnSelected;
    private Context context;
    private View rootView;
    /**
     * The base label set by the caller; when it is null or empty, the button_confirm string
     * resource is used instead.
     */
    private String confirmText;
    private OnPickBarListener onPickBarListener;
    /**
     * Any child of the container tagged with this value is removed when a chip is added.
     */
    private String defaultTag = "default";
    private int defaultAvatarRes = R.drawable.user_avatar_icon;

    public interface OnPickBarListener {
        void onDelElement(Object element);
        void onConfirm();
    }

    private static int layoutRes = R.layout.ne_choosen_container;
    private static int containerId = R.id.container_layout;

    /**
     * Changes only the width in the button's existing layout params, then reapplies them.
     */
    public void setComfirmBottonWidth(int width) {
        ViewGroup.LayoutParams params = confirmButton.getLayoutParams();
        params.width = width;
        confirmButton.setLayoutParams(params);
    }

    /**
     * init must run before bindListeners, because bindListeners needs the confirmButton that init
     * looks up.
     */
    public PickResultBarView(Context context) {
        this.context = context;
        init();
        bindListeners();
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(confirmClickListener);
    }

    private void init() {
        rootView = LayoutInflater.from(context).inflate(layoutRes, null);
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.layout_horizontalscrollview);
        elementContainer = (LinearLayout) rootView.findViewById(containerId);
        confirmButton = (TextView) rootView.findViewById(R.id.tv_confirm);
        resetState();
        // Starts from a count of 0, so the label is set to the button_confirm string with no
        // count.
        updateConfirmButton(0);
    }

    /**
     * A null element is ignored. The new chip is appended after the existing ones.
     */
    public void addElement(Object element, String imgUri, int defaultAvatarId, int resId) {
        if(element == null) {
            return;
        }

        CircleImageView imageView = (CircleImageView) LayoutInflater.from(context).inflate(R.layout.merge_image_view, null);
        imageView.setConfig(new NetworkImageView.Config(1));
        // The chip gets its tag here before it is added, so later findViewWithTag lookups can find
        // it.
        loadElementImage(imageView, element, imgUri, defaultAvatarId, resId);
        elementContainer.addView(imageView);
        // Removed after the chip is added, so the child count used below covers only real chips.
        View mergeView = elementContainer.findViewWithTag(defaultTag);
        if (mergeView != null)
            elementContainer.removeView(mergeView);

        // For example, with two chips and confirmText "Send", the label becomes "Send(2)".
        updateConfirmButton(elementContainer.getChildCount());
    }

    private void loadElementImage(NetworkImageView imageView, final Object element, String imgUri, int defaultAvatarId, int resId) {
        // A resId of 0 falls back to defaultAvatarRes.
        RequestManager.applyPortrait(imageView, defaultAvatarId, resId == 0 ? defaultAvatarRes : resId, imgUri);
        // Chips are square, with both sides set to contacts_avatar_height, and they get equal left
        // and right margins.
        int elementPadding = ModuleApplication.getContext().getResources().getDimensionPixelSize(R.dimen.contacts_avatar_height);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(elementPadding, elementPadding);
        int paddingSpace = context.getResources().getDimensionPixelSize(R.dimen.conversation_transmit_image_margin);
        ll.setMargins(paddingSpace, 0, paddingSpace, 0);
        imageView.setLayoutParams(ll);

        // Tapping a chip removes it, and because forceGetAway is true the listener is notified.
        imageView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                removeElement(element, true);
            }
        });
        imageView.setTag(element);
    }

    /**
     * Removes every child without updating the button's label or visibility; those change only on
     * the next add or remove.
     */
    public void clearElements() {
        elementContainer.removeAllViews();
    }

    /**
     * Removal started by the caller; the listener is not called back.
     */
    public void delElement(Object element) {
        removeElement(element, false);
    }

    /**
     * Sets the text at once without a count; the next add or remove rewrites it, appending the
     * count when it is positive.
     */
    public void setComfirmBottonText(String buttonText) {
        confirmButton.setText(buttonText);
        confirmText = buttonText;
    }

    private void resetState() {

    }

    public View getView() {
        return rootView;
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    public void setOnPickBarListener(OnPickBarListener onResultBarListener) {
        this.onPickBarListener = onResultBarListener;
    }

    /**
     * Applies the visibility immediately, whatever the current chip count.
     */
    public void setOnlyShowOnSelected(boolean onlyShowOnSelected) {
        this.onlyShowOnSelected = onlyShowOnSelected;
        if(this.onlyShowOnSelected) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * A count above 0 forces the bar visible and appends the count in parentheses. For example,
     * with 3 chips and no confirmText the label is the button_confirm string followed by "(3)". At
     * 0, the bar hides if onlyShowOnSelected is set; otherwise the bare label is shown.
     */
    private void updateConfirmButton(int count) {
        if(count >= 0) {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_theme));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.bg_green_transparent));
        }
        if(count > 0) {
            if(rootView.getVisibility() != View.VISIBLE) {
                rootView.setVisibility(View.VISIBLE);
            }
            if(Utils.isNullString(confirmText)) {
                confirmButton.setText(ModuleApplication.getContext().getResources().getString(R.string.button_confirm) + "(" + count + ")");
            } else {
                confirmButton.setText(confirmText + "(" + count + ")");
            }
        } else {
            // At zero chips with onlyShowOnSelected set, the label is left unchanged because the
            // bar is hidden.
            if(onlyShowOnSelected) {
                rootView.setVisibility(View.GONE);
            } else {
                if(Utils.isNullString(confirmText)) {
                    confirmButton.setText(ModuleApplication.getContext().getResources().getString(R.string.button_confirm));
                } else {
                    confirmButton.setText(confirmText);
                }
            }
        }
    }

    /**
     * Finds the chip by tag equality; an element with no chip does nothing and triggers no
     * callback.
     */
    private void removeElement(Object element, boolean forceGetAway) {
        View elementView = elementContainer.findViewWithTag(element);
        if (elementView == null) {
            return;
        }

        elementContainer.removeView(elementView);
        int count = elementContainer.getChildCount();
        updateConfirmButton(count);
        if(count == 0) {
            resetState();
        }
        // Only chip taps pass forceGetAway as true, so delElement never calls the listener back.
        if(onPickBarListener != null && forceGetAway) {
            onPickBarListener.onDelElement(element);
        }
    }

    private View.OnClickListener confirmClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // The id check makes sure the click came from the confirm button.
            if(v.getId() == R.id.tv_confirm) {
                if(onPickBarListener != null) {
                    onPickBarListener.onConfirm();
                }
            }
        }
    };
}
