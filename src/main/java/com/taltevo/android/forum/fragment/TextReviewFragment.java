/*
 * Shows a block of text full screen with links highlighted, selectable text, and two buttons that
 * step the font size. action starts it through FragmentLaunch with the text in the key_content
 * extra. onCreateView hides the action bar, derives size bounds from the layout's default size and
 * applies the size saved in an MMKV store. Each zoom click moves the size one pixel within those
 * bounds and saves it, so the size carries over to later openings.
 */
package com.taltevo.android.forum.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.StringUtils;
import com.tencent.mmkv.MMKV;

public class TextReviewFragment extends BaseFragment {

    /**
     * 最大显示字号
     */
    private float maxTextSize;
    /**
     * 最小显示字号
     */
    private float minTextSize;

    private TextView textView;

    /**
     * Static and shared by every instance, so a chosen size applies the next time any text is
     * reviewed.
     */
    private static MMKV settingsStore = MMKV.mmkvWithID("text_preview_setting");

    public static void action(Context context, String content) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", TextReviewFragment.class.getName());
        intent.putExtra("key_content", content);
        context.startActivity(intent);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String content = bundle.getString("key_content", "");

        // Lets the screen rotate freely and hides the action bar; the cast requires the host to be
        // an AppCompatActivity.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

        View view = inflater.inflate(R.layout.text_review, container, false);
        View zoomIn = view.findViewById(R.id.zoom_in);
        View zoomOut = view.findViewById(R.id.zoom_out);

        zoomIn.setOnClickListener(zoomClickListener);
        zoomOut.setOnClickListener(zoomClickListener);
        this.textView = view.findViewById(R.id.text);

        // Bounds are taken from the layout's own size before the stored size is applied, so they
        // are always half and double the default: a 40px default allows 20px to 80px. A stored
        // size saved under a different default is applied as is and clamped only on the next
        // click.
        maxTextSize = textView.getTextSize() * 2;
        minTextSize = textView.getTextSize() / 2;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, settingsStore.decodeFloat("text_review_text_size", textView.getTextSize()));

        //文本中带URL的识别
        textView.setText(StringUtils.transferred(getActivity(), content, R.color.sdk_color_link));
        textView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        textView.setTextIsSelectable(true);
        textView.setAutoLinkMask(Linkify.ALL);
        textView.setLinksClickable(true);

        return view;
    }

    private MildClickListener zoomClickListener = new MildClickListener() {

        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.zoom_in) {
                changeTextSize(true);
            } else if (v.getId() == R.id.zoom_out) {
                changeTextSize(false);
            }
        }
    };

    /**
     * getTextSize reports pixels, so the step and setTextSize both use COMPLEX_UNIT_PX to stay in
     * one unit. The clamped value is saved before it is shown. Example: at 79px with an 80px
     * maximum, one zoom-in gives 80 and further clicks stay at 80.
     */
    private void changeTextSize(boolean isIncrease) {
        float cur = textView.getTextSize();
        float newSize;
        if (isIncrease) {
            newSize = cur + 1;
        } else {
            newSize = cur - 1;
        }
        newSize = newSize > maxTextSize ? maxTextSize : (newSize < minTextSize ? minTextSize : newSize);
        settingsStore.encode("text_review_text_size", newSize);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
    }

}
