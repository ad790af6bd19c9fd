/*
 * A demo screen showing several ways of tinting views with a theme color. iv_1 has its background
 * tinted through TintUtils, and iv_2 and iv_6 have their drawables tinted. The check-all CheckBox
 * gets its multi-state drawable tinted with a color state list and set as its left compound
 * drawable. iv_3, iv_4, iv_5 and iv_7 each get an image tint list with SRC_IN and are shown in the
 * normal, selected and disabled states. Clicks on iv_3 and iv_7 only show a toast.
 */
package com.taltevo.android.developer;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.utils.manager.ToastManager;

import java.util.Objects;

public class TintFragment extends BaseFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tint, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("Tint着色");

        // 对有背景色的控件着色
        TintUtils.tintViewBackground((AppCompatImageView) findViewByRes(R.id.iv_1), ContextCompat.getColor(getContext(), R.color.sdk_color_020));
        // 对有图片的控件着色
        ImageView iv2 = (AppCompatImageView) findViewByRes(R.id.iv_2);
        // The drawable returned by tintDrawable is set back on the view, so the view shows that
        // returned drawable rather than the one it was read from.
        iv2.setImageDrawable(TintUtils.tintDrawable(iv2.getDrawable(), ContextCompat.getColor(getContext(), R.color.sdk_color_020)));
        // 对有图片的控件着色
        ImageView iv6 = (AppCompatImageView) findViewByRes(R.id.iv_6);
        iv6.setImageDrawable(TintUtils.tintDrawable(iv6.getDrawable(), ContextCompat.getColor(getContext(), R.color.sdk_color_020)));
        // 对checkbox着色
        CheckBox checkBox = (CheckBox) findViewByRes(R.id.check_all);
        // requireNonNull turns a missing drawable into an immediate NullPointerException instead
        // of handing null to the tint helper.
        Drawable drawable = TintUtils.tintDrawableStateList(Objects.requireNonNull(ContextCompat.getDrawable(getContext(), R.drawable.checkbox_multi)), ContextCompat.getColorStateList(getContext(), R.color.checkbox_multi));
        // setCompoundDrawables draws each drawable with its own bounds, so without this step the
        // drawable would have empty bounds and stay invisible. The bounds are set to its minimum
        // size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Only the CheckBox is null-checked. The tinted drawable is built even when the view is
        // absent.
        if (null != checkBox) {
            checkBox.setCompoundDrawables(drawable, null, null, null);
        }

        // 正常着色
        AppCompatImageView iv3 = (AppCompatImageView) findViewByRes(R.id.iv_3);
        ImageViewCompat.setImageTintList(iv3, ContextCompat.getColorStateList(getContext(), R.color.selector_grey_theme_color));
        // SRC_IN keeps the alpha shape of the image and fills it with the tint, so the color
        // chosen from the state list colors the whole icon.
        ImageViewCompat.setImageTintMode(iv3, PorterDuff.Mode.SRC_IN);
        // 设置点击
        iv3.setOnClickListener(this);

        // 正常着色
        AppCompatImageView iv7 = (AppCompatImageView) findViewByRes(R.id.iv_7);
        ImageViewCompat.setImageTintList(iv7, ContextCompat.getColorStateList(getContext(), R.color.selector_grey_theme_color));
        ImageViewCompat.setImageTintMode(iv7, PorterDuff.Mode.SRC_IN);
        // 设置点击
        iv7.setOnClickListener(this);

        // 正常着色，选中状态
        AppCompatImageView iv4 = (AppCompatImageView) findViewByRes(R.id.iv_4);
        ImageViewCompat.setImageTintList(iv4, ContextCompat.getColorStateList(getContext(), R.color.selector_grey_theme_color));
        ImageViewCompat.setImageTintMode(iv4, PorterDuff.Mode.SRC_IN);
        // 设置选中
        iv4.setSelected(true);

        // 正常着色，置灰
        AppCompatImageView iv5 = (AppCompatImageView) findViewByRes(R.id.iv_5);
        ImageViewCompat.setImageTintList(iv5, ContextCompat.getColorStateList(getContext(), R.color.selector_grey_theme_color));
        ImageViewCompat.setImageTintMode(iv5, PorterDuff.Mode.SRC_IN);
        // 设置置灰
        iv5.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        ToastManager.show(getContext(), "点击响应");
    }
}
