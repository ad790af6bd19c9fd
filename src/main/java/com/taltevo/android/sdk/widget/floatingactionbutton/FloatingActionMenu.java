package com.taltevo.android.sdk.widget.floatingactionbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A floating menu button that opens its menu buttons in a column above it, each with its label
 * text beside it. It can close when touched outside the buttons.
 */
public class FloatingActionMenu extends LinearLayout {

    private final FloatingActionButton menuButton;
    private final List<FloatingActionButton> buttons = new ArrayList<>();
    private boolean opened;
    private boolean closedOnTouchOutside;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        menuButton = new FloatingActionButton(context);
        // The menu button takes the picture and word the layout gives the menu (android:src,
        // android:contentDescription); the menu itself then keeps no word of its own.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        menuButton.setImageDrawable(a.getDrawable(0));
        a.recycle();
        menuButton.setContentDescription(getContentDescription());
        setContentDescription(null);
        int size = Math.round(56 * getResources().getDisplayMetrics().density);
        addView(menuButton, new LayoutParams(size, size));
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(true);
            }
        });
    }

    public void addMenuButton(FloatingActionButton button) {
        buttons.add(button);
        float density = getResources().getDisplayMetrics().density;
        // A row holds the button's label word and, beside it on its right, the button.
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(getContext());
        // setLabelText keeps the word as the button's description
        label.setText(button.getContentDescription());
        label.setTextColor(Color.WHITE);
        label.setTextSize(14);
        GradientDrawable labelBackground = new GradientDrawable();
        labelBackground.setColor(0xCC333333);
        labelBackground.setCornerRadius(4 * density);
        label.setBackground(labelBackground);
        label.setPadding(Math.round(8 * density), Math.round(4 * density), Math.round(8 * density), Math.round(4 * density));
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.rightMargin = Math.round(8 * density);
        row.addView(label, labelParams);
        button.labelView = label;
        int size = Math.round(40 * density);
        row.addView(button, new LayoutParams(size, size));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = Math.round(12 * density);
        addView(row, indexOfChild(menuButton), params);
        row.setVisibility(opened ? VISIBLE : GONE);
        button.setVisibility(opened ? VISIBLE : GONE);
    }

    public void removeAllMenuButtons() {
        for (FloatingActionButton button : buttons) {
            removeView((View) button.getParent());
            button.labelView = null;
        }
        buttons.clear();
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animate) {
        opened = true;
        for (FloatingActionButton button : buttons) {
            ((View) button.getParent()).setVisibility(VISIBLE);
            button.setVisibility(INVISIBLE);
            button.show(animate);
        }
    }

    public void close(boolean animate) {
        opened = false;
        for (FloatingActionButton button : buttons) {
            button.hide(animate);
            button.setVisibility(GONE);
            ((View) button.getParent()).setVisibility(GONE);
        }
    }

    public void toggle(boolean animate) {
        if (opened) {
            close(animate);
        } else {
            open(animate);
        }
    }

    public void setClosedOnTouchOutside(boolean close) {
        closedOnTouchOutside = close;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touches that reach the menu itself missed its buttons
        if (opened && closedOnTouchOutside && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            close(true);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Tags the menu button under R.id.fab_tag, where its click listener reads it.
     */
    public void setMenuButtonTag(Object tag) {
        menuButton.setTag(R.id.fab_tag, tag);
    }

    /**
     * Replaces the menu button's own toggle on click by l.
     */
    public void setOnMenuButtonClickListener(OnClickListener l) {
        menuButton.setOnClickListener(l);
    }
}
