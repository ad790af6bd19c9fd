/*
 * Shows a bottom-anchored dialog with one section per Column: a title view and a horizontal
 * RecyclerView of that column's items, fed by ImgtxtAdapter. Sections are separated by dividers,
 * with a cancel button below them. Views are built once, by the constructors that take data; the
 * Context-only constructor and setmData build nothing. Item clicks go through each adapter with
 * the listener handed to it. Cancel reports CODE_CANCEL to the listener field and then dismisses
 * the dialog.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.adapter.ImgtxtAdapter;
import com.taltevo.android.sdk.widget.dialog.model.Column;

import java.util.ArrayList;

public class BottomGridDialog extends Dialog {
    /**
     * Value passed to BottomGridItemClickListener.onClick when the cancel button is tapped.
     */
    public static final int CODE_CANCEL = -100;
    private ArrayList<Column> data;
    private BottomGridItemClickListener bottomGridItemClickListener;

    public BottomGridDialog(Context context) {
        super(context);
    }

    public BottomGridDialog(Context context , ArrayList<Column> data){
        super(context);
        this.data = data;
        initLayout(context);
    }

    public ArrayList<Column> getmData() {
        return data;
    }

    /**
     * Only the cancel button reads this field at click time. Adapters were handed the listener
     * value when the layout was built, so setting it afterwards does not reach them.
     */
    public void setmBottomGridItemClickListener(BottomGridItemClickListener listener){
        this.bottomGridItemClickListener = listener;
    }

    /**
     * Only stores the list; sections already built from the earlier data are not rebuilt.
     */
    public void setmData(ArrayList<Column> data){
        this.data = data;
    }

    public BottomGridDialog(Context context, ArrayList<Column> data, BottomGridItemClickListener listener){
        super(context);
        this.data = data;
        this.bottomGridItemClickListener = listener;
        initLayout(context);
    }

    public interface BottomGridItemClickListener{
        void onClick(int type);
    }

    private void initLayout(Context context){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(lp);
        this.setCanceledOnTouchOutside(true);

        Window window = getWindow();
        //去掉dialog的标题栏
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.bottom_dialog_anim);

        LinearLayout content = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_bottom_grid, null, false);
        content.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content.setMinimumWidth(10000);
        // setContentView comes after requestFeature above, as Android requires.
        setContentView(content);

        LinearLayout layoutContent = content.findViewById(R.id.layout_content);
        TextView btnShareCancel = content.findViewById(R.id.btn_share_cancel);
        // A null or empty list leaves only the cancel button in the dialog.
        if (data != null && data.size() > 0){
            for (int i =0; i< data.size(); i++){
                LinearLayout layoutColumn = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_bottom_grid_column, null, false);
                RecyclerView recyclerView = layoutColumn.findViewById(R.id.recycler_view);
                TextView title = layoutColumn.findViewById(R.id.tv_title);
                // The adapter receives this dialog and the listener as it stands at construction
                // time.
                ImgtxtAdapter adapter = new ImgtxtAdapter(this, data.get(i).getItems(), bottomGridItemClickListener);
                recyclerView.setAdapter(adapter);

                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);

                // Only the title view's visibility depends on the column: an empty or null title
                // hides it.
                if (TextUtils.isEmpty(data.get(i).getTitle())){
                    title.setVisibility(View.GONE);
                }else{
                    title.setVisibility(View.VISIBLE);
                }

                layoutContent.addView(layoutColumn);
                // Dividers go only between sections, so three columns give two dividers and none
                // follows the last.
                if (i != data.size() - 1){
                    layoutContent.addView(View.inflate(getContext(), R.layout.divider, null));
                }
            }
        }


        // Cancel always dismisses the dialog, first notifying the listener with CODE_CANCEL if one
        // is set.
        btnShareCancel.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (null != bottomGridItemClickListener)
                    bottomGridItemClickListener.onClick(CODE_CANCEL);
                BottomGridDialog.this.dismiss();
            }
        });

    }
}
