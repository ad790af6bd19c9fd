/*
 * Replaces the system soft keyboard with a KeyboardView built from the keyboard XML named in the
 * layout attribute, shown in a PopupWindow at the bottom of the window. Keys arrive in onKey,
 * which edits the text at the cursor; a TextWatcher then regroups the text into blocks of four
 * characters separated by spaces and moves the cursor. Showing the popup may scroll the content's
 * first child up so the field, or showUnderView, stays visible, and the scroll amount is kept in
 * the view tag so hiding can undo it. onAttachedToWindow must run first, since it sets decorView,
 * contentView and keyboardHeight.
 */
package com.taltevo.android.vendor.modual.park.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatEditText;

import com.taltevo.android.R;
import com.taltevo.android.utils.DensityUtils;

import java.lang.reflect.Method;

public class KeyboardEditText extends AppCompatEditText implements KeyboardView.OnKeyboardActionListener,
        View.OnClickListener {

    private KeyboardView keyboardView;
    private Keyboard keyboard;
    private View decorView;
    private ViewGroup contentView;

    private View showUnderView;

    private PopupWindow popupWindow;

    /**
     * Arguments of the last onTextChanged call, read by afterTextChanged to find where the edit
     * happened and where the cursor should land.
     */
    private int textStart;
    private int changeCount;
    private int beforeCount;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            textStart = start;
            beforeCount = before;
            changeCount = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) {
                return;
            }
            // An edit that ends before the end of the text counts as a middle edit. An edit at the
            // end counts only when the new length is a multiple of 5: typing a fifth character
            // into "1234" gives "12345", which must become "1234 5".
            boolean isAdd = textStart + changeCount < s.length();
            boolean isAddInTheEnd = false;
            if (!isAdd) {
                if (isSeparatorPosition(s.length())) {
                    // replace(start, end, str) and replace(start, start, str) in the end the str will
                    // not handle, now handle the special case.
                    isAddInTheEnd = true;
                }
            }
            // A change of more than one character, such as a paste, always triggers regrouping; a
            // one-character edit at the end that leaves a length not divisible by 5 is left alone.
            if (isAdd || isAddInTheEnd || changeCount > 1) {
                String source = s.toString().replace(" ", "");
                StringBuilder stringBuilder = new StringBuilder();

                int index = 0;
                for (int i = 0; i < source.length(); i++) {
                    stringBuilder.append(source, i, i + 1);
                    // i + 2 + index is the 1-based position the next character would take,
                    // counting the spaces already added, so a space follows every fourth
                    // character, including the last: "12345678" becomes "1234 5678 ".
                    if (isSeparatorPosition(i + 2 + index)) {
                        stringBuilder.append(" ");
                        index++;
                    }
                }
                // The watcher is detached so that replacing the whole text does not call
                // afterTextChanged again; it is reattached once the cursor is set.
                removeTextChangedListener(textWatcher);

                s.replace(0, s.length(), stringBuilder);
                // Only one-character middle edits keep the cursor near the edit; pastes and edits
                // at the end put it at the end.
                if (isAdd && changeCount <= 1) {
                    if (changeCount == 0) {
                        int removed = Math.min(beforeCount, 1);
                        // After a deletion the cursor goes one past the removal point unless that
                        // is a separator slot. Deleting '3' (start 2) from "1234 5678" puts it at
                        // 2, after '2'. Deleting '5' (start 5) gives 5, a separator position, so
                        // it goes to 4, before the space. Each branch clamps the value into the
                        // text.
                        if (isSeparatorPosition(textStart - removed + 1)) {
                            setSelection((textStart - removed) > 0 ? (textStart - removed) : 0);
                        } else {
                            setSelection((textStart - removed + 1) > s.length() ? s.length()
                                    : (textStart - removed + 1));
                        }
                    } else {
                        // After a one-character insert the cursor goes just after it, and one
                        // further when it lands on a separator slot: inserting '9' at 4 in "1234
                        // 5678" gives "1234 9567 8"; position 5 is a separator, so the cursor
                        // moves to 6, after the '9'.
                        if (isSeparatorPosition(textStart - beforeCount + changeCount)) {
                            setSelection(textStart + changeCount - beforeCount + 1 < s.length()
                                    ? textStart + changeCount - beforeCount + 1 : s.length());
                        } else {
                            setSelection(textStart + changeCount - beforeCount);
                        }
                    }
                } else {
                    // Cursor goes to the end of the text.
                    setSelection(s.length());
                }

                addTextChangedListener(textWatcher);
            }
        }
    };

    /**
     * Every multiple of 5, including 0, is a separator slot, since each block is four characters
     * plus one space.
     */
    private boolean isSeparatorPosition(int positionValue){
        return positionValue % 5 == 0;
    }

    public KeyboardEditText(Context context) {
        this(context, null);
    }

    public KeyboardEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Construction throws IllegalArgumentException when the keyboard XML attribute has no value,
     * so every layout use must set it; the one-argument constructor passes no attribute set of its
     * own.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeyboardEditText);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int xmlRes;
        // init keyboard
        if (!typedArray.hasValue(R.styleable.KeyboardEditText_xml)) {
            throw new IllegalArgumentException("you need add keyboard_xml argument!");
        }
        xmlRes = typedArray.getResourceId(R.styleable.KeyboardEditText_xml, 0);

        keyboard = new Keyboard(context, xmlRes);// export xml view
        keyboardView = (KeyboardView) inflater.inflate(R.layout.keyboard_view, null);
        keyboardView.setKeyboard(keyboard);// add keyboard style object
        /**
         * disabled preview
         */
        keyboardView.setPreviewEnabled(false);
        // This view receives the key callbacks, and onKey applies them to the text.
        keyboardView.setOnKeyboardActionListener(this);// set callBack
        keyboardView.setPopupOffset(0, 0);
        keyboardView.setVerticalCorrection(0);

        // init popupWindow
        popupWindow = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        typedArray.recycle();

        // Clicks reopen the popup through onClick, and the watcher regroups every change,
        // including those made by onKey.
        setOnClickListener(this);
        addTextChangedListener(textWatcher);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Needs an Activity in the context chain. decorView and contentView come from its window
        // and are later used to place the popup and to scroll the content.
        decorView = getActivity().getWindow().getDecorView();
        contentView = decorView.findViewById(android.R.id.content);

        // disable system softInputKeyboard
        hideSoftInput();
        disableSoftInputOnFocus();

        // measure height of keyboard
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs gives the keyboard's natural height before it is ever
        // shown, which getMoveHeight needs to predict overlap.
        keyboardView.measure(widthMeasureSpec, heightMeasureSpec);
        keyboardHeight = keyboardView.getMeasuredHeight();
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found, and returns null if the chain ends
     * without one.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Set in onAttachedToWindow; it stays 0 until then.
     */
    private int keyboardHeight;

    private void hideSoftInput() {
        // Without a window token there is no soft input to hide, so the call is skipped before
        // attachment.
        if (getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void disableSoftInputOnFocus() {
        try {
            // This affects the whole Activity window, not only this field. A null Activity or a
            // reflection failure ends in the catch and is only printed.
            Activity activity = getActivity();
            // always hide the system soft input for the current Activity
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // getMethod finds the public setShowSoftInputOnFocus that EditText inherits; passing
            // false stops the system keyboard from opening when this field gains focus.
            final Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShowUnderView(View underView) {
        this.showUnderView = underView;
    }

    /**
     * Returns how far the content must scroll up so the field clears the keyboard, or 0. The
     * field's bottom is its screen y plus its measured height plus its vertical padding.
     */
    private int getMoveHeight() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        int[] targetLocation = new int[]{location[1] + getMeasuredHeight() + getPaddingBottom() + getPaddingTop()};
        // 没有超过屏幕，不需要滚动。
        if (targetLocation[0] - keyboardHeight < 0) {
            return 0;
        }
        // When showUnderView is set, its bottom replaces the field's, so that view is kept visible
        // too; the early return above still uses the field's own bottom.
        if (showUnderView != null) {
            showUnderView.getLocationOnScreen(location);
            int[] targetLocations = new int[]{location[1] + showUnderView.getHeight() + showUnderView.getPaddingBottom() + showUnderView.getPaddingTop()};
            targetLocation = targetLocations;
        }
        /**
         * get current window can view area
         */
        Rect mRect = new Rect();
        decorView.getWindowVisibleDisplayFrame(mRect);
        // Overlap is bottom plus keyboard height, minus the visible frame bottom and the status
        // bar height: a bottom at 1500 with a 600-pixel keyboard, a frame bottom of 1920 and a
        // status bar of 60 gives 1500+600-1920-60 = 120 pixels to scroll.
        int distanceToMove = targetLocation[0] + keyboardHeight - mRect.bottom - DensityUtils.getStatusBarHeight(getActivity());
        if (distanceToMove <= 0) {
            return 0;
        }

        return distanceToMove;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hiding first restores any scroll the popup caused, which needs popupWindow and
        // contentView. Once the fields are cleared, showKeyboardPopup returns early.
        hideKeyboardPopup();
        popupWindow = null;
        keyboardView = null;
        keyboard = null;
        decorView = null;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            hideKeyboardPopup();
        } else {
            // Gaining focus hides any system keyboard before the custom one is shown.
            requestFocus();
            hideSoftInput();
            showKeyboardPopup();
        }
    }

    private void showKeyboardPopup() {
        if (keyboardView == null || popupWindow == null || decorView == null) {
            return;
        }
        // Only a popup that is not already showing is opened, so repeated clicks or focus changes
        // do not scroll the content twice.
        if (!popupWindow.isShowing()) {
            keyboardView.setKeyboard(keyboard);
            // add view while parent view bottom
            popupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
            // Measured after the popup is shown; only a positive amount scrolls the first child of
            // the content view.
            int moveHeight = getMoveHeight();
            if (moveHeight > 0) {
                // get parent view which own by content
                View contentLayout = contentView.getChildAt(0);
                contentLayout.scrollBy(0, moveHeight);
            } else {
                moveHeight = 0;
            }

            // The view tag carries the applied scroll to hideKeyboardPopup, so setting this view's
            // tag elsewhere would change how far hiding scrolls back.
            setTag(moveHeight);
        }
    }

    private void hideKeyboardPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            /**
             * Restore interface
             */
            Object tag = getTag();
            // Reverses the scroll stored when showing; resetting the tag to 0 below keeps a later
            // hide from scrolling again.
            int moveHeight = tag == null ? 0 : (int) tag;
            if (moveHeight > 0) {
                View contentLayout = contentView.getChildAt(0);
                contentLayout.scrollBy(0, -moveHeight);
            }
            setTag(0);
        }
    }

    @Override
    public void onPress(int primaryCode) {

    }

    @Override
    public void onRelease(int primaryCode) {
    }

    /**
     * The KeyboardView calls this for each key. Edits go through the Editable, so the TextWatcher
     * regroups the text after each one.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Editable editable = getText();
        int start = getSelectionStart();
        switch (primaryCode) {
            case Keyboard.KEYCODE_CANCEL: // complete hide
                hideKeyboardPopup();
                break;
            case Keyboard.KEYCODE_DELETE: // delete confirm
                if (editable != null && editable.length() > 0) {
                    // Removes the character before the cursor; at position 0 nothing happens.
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
                break;
            case 9995: // clear all
                editable.clear();
                break;
            case 9996: // move cursor right
                if (start < length()) {
                    start += 1;
                    setSelection(start);
                }
                break;
            case 9994: // move cursor left
                if (start > 0) {
                    start -= 1;
                    setSelection(start);
                }
                break;
            default:
                // Any other key code is inserted as one character at the selection start, without
                // replacing a selected range.
                editable.insert(start, Character.toString((char) primaryCode));
                break;
        }
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    /**
     * Request focus and show the keyboard popup.
     *
     * @param view the clicked view
     */
    @Override
    public void onClick(View view) {
        // Requests focus if needed and opens the popup; showKeyboardPopup ignores the call while
        // the popup is already showing.
        if (!view.isFocused()) {
            requestFocus();
        }
        if (!view.isFocusableInTouchMode()) {
            requestFocusFromTouch();
        }
        showKeyboardPopup();
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back is consumed only while the popup is showing, so the first press closes the keyboard
        // and a later one gets default handling.
        if (popupWindow != null && popupWindow.isShowing()) {
            hideKeyboardPopup();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Strips the grouping spaces, and any other spaces, to give the raw typed characters.
     */
    public String getTextWithoutSpace() {
        return super.getText().toString().replace(" ", "");
    }
}
