/*
 * Form field for entering a set number of plate numbers. getView builds licenseCount rows, each
 * with a prefix picker, a code picker and a number input. Tapping either picker opens a grid
 * dialog at the bottom of the screen, and the item chosen there is written into that picker.
 * checkValid requires every number input to be filled, and getLicenses joins each filled row's
 * parts into one string. getView must run before checkValid or getLicenses, because both read
 * carNoContainer.
 */
package com.taltevo.android.editor;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.utils.Utils;

import java.util.ArrayList;

public class EditLicense extends EditView {
    private LinearLayout rootView;
    private LinearLayout carNoContainer;

    private Context context;
    /**
     * Number of input rows getView builds. Zero or less builds none.
     */
    private int licenseCount;

    public EditLicense(Context context, String tagName, int count) {
        super(tagName);
        this.context = context;
        this.licenseCount = count;
    }

    @Override
    public void saveDraft(String tagName, SparseArray<String> draftMap) {

    }

    @Override
    public void useDraft(String tagName, SparseArray<String> draftMap) {

    }

    /**
     * Fails on the first row whose number input is empty, and rows without that input are skipped.
     * With no rows the result is true.
     */
    @Override
    public boolean checkValid() {
        boolean result = true;
        for(int i = 0; i < carNoContainer.getChildCount(); i++) {
            View view = carNoContainer.getChildAt(i);

            TextView tvLicense = view.findViewById(R.id.et_car_no);
            if (tvLicense != null) {
                if (Utils.isNullString(tvLicense.getText().toString())) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        // Rows are built only on the first call. Later calls return the cached view without adding
        // rows.
        if (rootView != null) {
            return rootView;
        }

        rootView = (LinearLayout) inflater.inflate(R.layout.layout_container_license, parent,false);
        carNoContainer = (LinearLayout) rootView.findViewById(R.id.car_no_input_container);

        for(int i = 0; i < licenseCount; i++) {
            View view = inflater.inflate(R.layout.view_car_license_no_input, carNoContainer, false);

            final TextView prefixView = (TextView) view.findViewById(R.id.tv_car_area_prefix);
            final TextView codeView = (TextView) view.findViewById(R.id.tv_car_area_code);

            // Both pickers use showPrefixDialog and differ only in the string array they offer.
            prefixView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    showPrefixDialog(prefixView,
                            context.getResources().getStringArray(R.array.car_prefix_items));
                }
            });

            codeView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    showPrefixDialog(codeView,
                            context.getResources().getStringArray(R.array.alphabet_items));
                }
            });

            carNoContainer.addView(view);
        }

        return rootView;
    }

    /**
     * Rows whose number is blank after trimming are skipped, so the list can be shorter than
     * licenseCount. Each entry is prefix, code and number, each trimmed, joined with no separator.
     * For example, prefix A, code B and number 123 give AB123.
     */
    public ArrayList<String> getLicenses() {
        ArrayList<String> results = new ArrayList<>();
        for(int i = 0; i < carNoContainer.getChildCount(); i++) {
            View view = carNoContainer.getChildAt(i);

            TextView tvPre = view.findViewById(R.id.tv_car_area_prefix);
            TextView tvCode = view.findViewById(R.id.tv_car_area_code);
            TextView tvNo = view.findViewById(R.id.et_car_no);

            if (TextUtils.isEmpty(tvNo.getText().toString().trim())) {
                continue;
            }

            String plateNumber = tvPre.getText().toString().trim() + tvCode.getText().toString().trim() + tvNo.getText().toString().trim();
            results.add(plateNumber);
        }

        return results;
    }

    /**
     * Builds a fresh dialog on each tap. Picking a cell writes items[position] into target and
     * dismisses the dialog, and a touch outside closes it without changing anything.
     */
    private void showPrefixDialog(TextView target, String[] items) {
        final Dialog dialog = new Dialog(context, R.style.DataSheet);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.dialog_car_prefix, null);

        final GridView gvCarPrefix = (GridView) view.findViewById(R.id.grid_card_prefix);
        // Each column is one eighth of the screen width, e.g. 135 px on a 1080 px wide screen.
        gvCarPrefix.setColumnWidth(context.getResources().getDisplayMetrics().widthPixels / 8);
        gvCarPrefix.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {

                target.setText(items[position]);
                dialog.dismiss();
            }
        });

        ArrayAdapter<String> adapter=new ArrayAdapter(context, R.layout.grid_item_car_prefix, items);
        gvCarPrefix.setAdapter(adapter);

        gvCarPrefix.setMinimumWidth(10000);

        // The window attributes are applied before setContentView and show. Gravity BOTTOM anchors
        // the dialog to the screen bottom.
        Window gpsWindow = dialog.getWindow();
        WindowManager.LayoutParams gpsLp = gpsWindow.getAttributes();
        gpsLp.x = 0; // 新位置X坐标
        gpsLp.y = -1000; // 新位置Y坐标
        gpsLp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(gpsLp);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(view);
        dialog.show();
    }
}
