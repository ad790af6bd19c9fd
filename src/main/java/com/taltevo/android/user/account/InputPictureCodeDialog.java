/*
 * Shows a modal prompt for a picture code: a Base64 image set through setUrl, a text field, and
 * confirm and cancel buttons. The window is three quarters of the screen width and ignores touches
 * outside it. The constructor builds the views before binding listeners, so both setUrl and the
 * listeners find their views. Confirm and image taps go to the registered OnClickListener, and
 * cancel dismisses. Every dismiss clears the field, which through the text watcher disables
 * confirm until text is typed again.
 */
package com.taltevo.android.user.account;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DensityUtils;

public class InputPictureCodeDialog extends Dialog {

    /**
     * Kept for the display width and the input method service lookup.
     */
    private Context context;

    private TextView cancelButton;
    private TextView confirmButton;
    private EditText codeEditText;
    private ImageView codeImageView;

    /**
     * Holds the last Base64 string passed to setUrl; it is still null during construction.
     */
    private String url;

    public InputPictureCodeDialog(@NonNull Context context) {
        super(context);
        this.context = context;

        // initView must run first, since bindListeners attaches to the views it finds.
        initView();
        bindListeners();
    }

    public void clearEdit(){
        codeEditText.setText("");
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Clearing after every dismiss makes the next show start empty, and the emptied text fires
        // afterTextChanged, which disables confirm.
        clearEdit();
    }

    //------------------------------------------------------------
    // Callbacks
    //------------------------------------------------------------

    public interface OnClickListener{
        /**
         * Receives the typed text exactly as entered, possibly empty if the confirm button was
         * enabled by the layout.
         */
        void onClickConfirm(String code);
        void onClickPicture();
    }

    /**
     * Null until setOnClickListener is called; confirm and image taps are ignored until then.
     */
    private OnClickListener callback;

    public void setOnClickListener(OnClickListener callback){
        this.callback = callback;
    }

    //------------------------------------------------------------
    // Event Handlers
    //------------------------------------------------------------

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // One listener serves all three views and dispatches on the view id.
            if(v.getId() == R.id.btn_cancel)
                dismiss();
            else if(v.getId() == R.id.btn_confirm)
            {
                if(callback != null)
                    callback.onClickConfirm(codeEditText.getText().toString());
            }
            else if(v.getId() == R.id.iv_code)
            {
                if(callback != null)
                    callback.onClickPicture();
            }
        }
    };

    //------------------------------------------------------------
    // Getter & Setter
    //------------------------------------------------------------

    public void setUrl(String url){
        this.url = url;

        // string2Bitmap returns null on any decoding failure, so a bad string leaves the image
        // empty rather than throwing.
        codeImageView.setImageBitmap(string2Bitmap(url));
    }

    @Override
    public void show() {
        super.show();

        // The keyboard request waits 200 ms after show, giving the window time to appear before
        // focus is requested.
        codeEditText.postDelayed(()->showKeyboard(codeEditText), 200);
    }

    public void showKeyboard(EditText editText){
        if(editText != null){
            // The field is made focusable before focus is requested, so the focus call can take
            // effect.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, 0);
        }
    }

      /**
       * base64转为bitmap
       */
    public Bitmap string2Bitmap(String base64Data) {
        Bitmap bitmap = null;
        try {
            // Base64.DEFAULT accepts standard Base64 with line breaks; the decoded bytes must form
            // an image format BitmapFactory can read, otherwise the result stays null.
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    //------------------------------------------------------------
    // Initialize
    //------------------------------------------------------------

    private void initView(){
        Window window = getWindow();
        // The title feature must be set before setContentView, or the window rejects it.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_picture_code);
        window.setWindowAnimations(R.style.dialog_default_anim);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // Integer math, e.g. a 1080-pixel display gives 1080 * 3 / 4 = 810 pixels.
        params.width = DensityUtils.displayWidth(context) * 3 / 4;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);

        codeImageView = (ImageView) findViewById(R.id.iv_code);
        codeEditText = (EditText) findViewById(R.id.edit_code);
        confirmButton = (TextView)findViewById(R.id.btn_confirm);
        cancelButton = (TextView)findViewById(R.id.btn_cancel);

        // Runs with url still null, so the image starts empty until setUrl is called again.
        setUrl(url);
    }

    private void bindListeners(){
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        codeImageView.setOnClickListener(clickListener);
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled only while the field holds at least one character.
                confirmButton.setEnabled(!TextUtils.isEmpty(s));
            }
        });
    }
}
