/*
 * Drives an overlay over a web page that either hides itself so the content shows, or covers the
 * content with a blank page holding an icon, text and buttons. A caller builds it with a Context
 * and a Callback and calls attach once to inflate the overlay into a FrameLayout. It then reports
 * progress through loading, loadingSuccess, error, networkblocked or loadingSuccessButEmpty. Each
 * report stores display data with setDisplayInfo, then switches the state through setState, which
 * picks the view layout. Button clicks later route back to the Callback according to the state in
 * force.
 */
package com.taltevo.android.browser.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;

public class WebViewProgress {
    /**
     * State codes kept in state; setState maps each to a view layout, and any other value falls
     * back to the IDLE layout.
     */
    public static final int IDLE = 0X0;
    public static final int LOADING = 0X1;
    public static final int LOADING_SUCCESS = 0X2;
    public static final int LOADING_SUCCESS_BUT_EMPTY = 0X3;
    public static final int ERROR = 0X4;
    public static final int NETWORK_BLOCKED = 0X5;

    /**
     * Sentinels for the imageResId argument: IMG_NULL hides the image, IMG_DEFAULT uses the icon
     * setState picks for the state, and any other value is used as a drawable resource id.
     */
    public static final int IMG_NULL = 0X0;
    public static final int IMG_DEFAULT = -1;

    private Context context;
    private int state = IDLE;
    private int imageResId;
    private String description;
    private String buttonText;
    private boolean backEnable;
    private Callback callback;
    private View progressView;
    private ProgressBar progressBar;
    private LinearLayout descLayout;
    private ImageView imageView;
    private TextView descText;
    private View navigatorGroup;
    private Button navigatorButton;
    private Button backButton;
    private Button retryButton;

    private View contentView;

    /**
     * Navigator and retry both act on the current state: in ERROR, LOADING_SUCCESS_BUT_EMPTY or
     * NETWORK_BLOCKED they call the matching Callback method, and in any other state the click
     * does nothing.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.btn_navigator || v.getId() == R.id.btn_retry) {
                switch (state) {
                    case ERROR:
                        callback.todoAfterError();
                        break;
                    case LOADING_SUCCESS_BUT_EMPTY:
                        callback.todoAfterEmpty();
                        break;
                    case NETWORK_BLOCKED:
                        callback.todoAfterNetworkBlocked();
                        break;
                }
            } else if (v.getId() == R.id.btn_back) {
                callback.onBack();
            }
        }
    };

    public WebViewProgress(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Must run before any state method, because those methods touch views that are only assigned
     * here. The overlay is inflated without a parent, so it gets its layout parameters when added
     * to container.
     */
    public WebViewProgress attach(FrameLayout container, View contentView) {
       progressView = LayoutInflater.from(context).inflate(R.layout.layout_webview_progress, null);
       progressBar = (ProgressBar) progressView.findViewById(R.id.progressbar);
       descLayout = (LinearLayout) progressView.findViewById(R.id.layout_desc);
       imageView = (ImageView) progressView.findViewById(R.id.img);
       descText = (TextView) progressView.findViewById(R.id.tv_desc);

       navigatorGroup = progressView.findViewById(R.id.layout_navigator_group);
       navigatorButton = (Button) progressView.findViewById(R.id.btn_navigator);
       backButton = (Button) progressView.findViewById(R.id.btn_back);
       retryButton = (Button) progressView.findViewById(R.id.btn_retry);
       navigatorButton.setOnClickListener(clickListener);
       backButton.setOnClickListener(clickListener);
       retryButton.setOnClickListener(clickListener);

       // On the first attach contentView is still null at this point, so only the overlay is
       // hidden and the content's visibility is left as it was.
       setState(IDLE);

       this.contentView = contentView;
       container.addView(getView());

       return this;
   }

    private void showContent() {
        progressView.setVisibility(View.GONE);
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stores the values; they reach the views when setState leads to showBlankPage, so every
     * caller sets them before calling setState.
     */
    private WebViewProgress setDisplayInfo(int imageResId, String description, String buttonText) {
        this.imageResId = imageResId;
        this.description = description;
        this.buttonText = buttonText;
        
        return this;
    }

    private void setState(int state) {
        this.state = state;
        switch (this.state) {
            case IDLE:
                showIdle();
                break;
            case LOADING:
                showLoading();
                break;
            case LOADING_SUCCESS:
                showContent();
                break;
            case LOADING_SUCCESS_BUT_EMPTY:
                showBlankPage(R.drawable.uikit_blankpage_empty_icon);
                break;
            case ERROR:
                showBlankPage(R.drawable.uikit_blankpage_error_interface_icon);
                break;
            case NETWORK_BLOCKED:
                showBlankPage(R.drawable.uikit_blankpage_no_wifi_icon);
                break;
            default:
                showIdle();
                break;
        }
    }

    private void showIdle() {
        progressView.setVisibility(View.GONE);
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by the three blank-page states: hides the spinner and the content, shows the overlay,
     * and fills the icon, text and buttons from the fields stored by setDisplayInfo.
     */
    private void showBlankPage(int blankIconResId) {
        descLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }

        // For example, error() stores IMG_DEFAULT (-1), so the error icon passed in by setState is
        // shown; passing IMG_NULL (0) hides the image instead.
        switch (imageResId) {
            case IMG_DEFAULT:
                imageView.setImageResource(blankIconResId);
                imageView.setVisibility(View.VISIBLE);
                break;
            case IMG_NULL:
                imageView.setVisibility(View.GONE);
                break;
            default:
                imageView.setImageResource(imageResId);
                imageView.setVisibility(View.VISIBLE);
                break;
        }

        if (description == null) {
            descText.setVisibility(View.GONE);
        }else {
            descText.setText(description);
            descText.setVisibility(View.VISIBLE);
        }

        navigatorButton.setText(buttonText);
        retryButton.setText(buttonText);
        // Reapplied last so button visibility reflects the buttonText just stored. backEnable
        // persists from earlier calls, so the shorter overloads keep whatever choice was made
        // before.
        setBackEnable(backEnable);
    }

    /**
     * Hides the whole overlay, spinner included, and leaves the content view as it was.
     */
    private void showLoading() {
        descLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }


    public void loading(){
        setState(LOADING);
    }

    public void error() {
        setDisplayInfo(IMG_DEFAULT, context.getString(R.string.load_error), null);
        setState(ERROR);
    }

    public void error(int imageResId, String description, String button) {
        setDisplayInfo(imageResId, description, button);
        setState(ERROR);
    }

    /**
     * Assigns the field directly rather than calling setBackEnable; showBlankPage applies it
     * afterwards.
     */
    public void error(int imageResId, String description, String buttonText, boolean backEnable) {
        this.backEnable = backEnable;
        setDisplayInfo(imageResId, description, buttonText);
        setState(ERROR);
    }

    public void networkblocked() {
        setDisplayInfo(IMG_DEFAULT, context.getString(R.string.network_unavailable), context.getString(R.string.webview_retry));
        setState(NETWORK_BLOCKED);
    }

    public void networkblocked(int imageResId, String description, String buttonText) {
        setDisplayInfo(imageResId, description, buttonText);
        setState(NETWORK_BLOCKED);
    }

    /**
     * setBackEnable runs here with the previous buttonText, but showBlankPage calls it again after
     * the new text is stored, so the final visibility uses the new text.
     */
    public void networkblocked(int imageResId, String description, String buttonText, boolean backEnable) {
        setBackEnable(backEnable);
        setDisplayInfo(imageResId, description, buttonText);
        setState(NETWORK_BLOCKED);
    }

    public void loadingSuccessButEmpty() {
        setDisplayInfo(IMG_DEFAULT, context.getString(R.string.webview_content_empty), null);
        setState(LOADING_SUCCESS_BUT_EMPTY);
    }

    public void loadingSuccessButEmpty(int imageResId, String description, String buttonText) {
        setDisplayInfo(imageResId, description, buttonText);
        setState(LOADING_SUCCESS_BUT_EMPTY);
    }

    public void loadingSuccess(){
        setState(LOADING_SUCCESS);
    }

    public View getView() {
        return progressView;
    }

    /**
     * true shows the navigator group and hides the lone navigator button. false hides the group
     * and shows the lone button only when Utils.isNullString(buttonText) is false. Calling this
     * before attach throws NullPointerException, because navigatorGroup is still unset.
     */
    public void setBackEnable(boolean backEnable) {
        this.backEnable = backEnable;
        if (this.backEnable) {
            navigatorGroup.setVisibility(View.VISIBLE);
            navigatorButton.setVisibility(View.GONE);
        } else {
            navigatorGroup.setVisibility(View.GONE);
            navigatorButton.setVisibility(Utils.isNullString(buttonText) ? View.GONE : View.VISIBLE);
        }
    }

    public int getProgress() {
        return state;
    }

    public interface Callback{
        public void onBack();

        public void todoAfterError();
        public void todoAfterEmpty();
        public void todoAfterNetworkBlocked();
    }
}
