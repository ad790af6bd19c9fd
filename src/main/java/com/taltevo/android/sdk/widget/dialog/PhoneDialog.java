/*
 * Shows a title-less dialog pinned to the bottom of the screen that offers three actions for one
 * phone number given at construction: call it through DeviceUtils, open the system contact editor
 * with the number filled in, or cancel. Both constructors store the number before initViews runs,
 * because the click handlers read the field later. Each button dismisses the dialog after its
 * action.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DeviceUtils;

public class PhoneDialog extends Dialog {

    private String phoneNumber;

    public PhoneDialog(Context context, int theme, String phoneNumber){
        super(context, theme);
        this.phoneNumber = phoneNumber;
        initViews(context);
    }

    public PhoneDialog(Context context, String phoneNumber) {
        super(context);
        this.phoneNumber = phoneNumber;
        initViews(context);
    }

    /**
     * The title feature and window attributes are set up first, and only then is the layout
     * inflated and set as content. Android refuses feature requests once content exists, so this
     * order has to stay.
     */
    private void initViews(final Context context) {
        //设置布局窗口显示的位置和大小
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.x = 0;
        params.y = -1000;// y标识对话框相对于屏幕最底的偏移量。
        // 对话框显示在底部
        params.gravity = Gravity.BOTTOM;

        // Pushes the changed attributes to the window so the bottom gravity and offsets take
        // effect.
        this.onWindowAttributesChanged(params);

        this.setCanceledOnTouchOutside(true);
        Window w = this.getWindow();
        w.requestFeature(Window.FEATURE_NO_TITLE);
        w.setBackgroundDrawableResource(R.drawable.shape_bg_transparent);
        w.setWindowAnimations(R.style.bottom_dialog_anim);

        LayoutInflater inflater = this.getLayoutInflater();
        // Inflated with a null parent, so the root's own XML layout parameters are not applied;
        // its width comes from the minimum width set next.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_phone, null, false);
        /** 设置对话框的最小宽度 */
        layout.setMinimumWidth(10000);

        this.setContentView(layout);

        Button call = (Button) layout.findViewById(R.id.btn_call);
        Button contact = (Button) layout.findViewById(R.id.btn_contact);
        Button cancel = (Button) layout.findViewById(R.id.btn_cancel);

        // MildClickListener routes taps to onMildClick; the context captured here is the one
        // passed to the constructor.
        call.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                DeviceUtils.call(context, phoneNumber);
                dismiss();
            }
        });

        contact.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                // ACTION_INSERT on the contacts URI opens the contact editor, and the Insert.PHONE
                // extra fills in its phone field with this number.
                Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
                context.startActivity(intent);
                dismiss();
            }
        });

        cancel.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                dismiss();
            }
        });
    }
}
