/*
 * Shows a centered, untitled dialog holding a title, a cancel button and a list of selectable rows
 * built from the caller's list. The constructor first inflates the layout and attaches the
 * adapter. It then converts each input item into a Data row with an id, a display name and the
 * original object, and caps the list's height at five rows. Tapping a row reports its position and
 * object to the item listener, while tapping cancel calls the optional cancel listener; both then
 * dismiss the dialog. Input types other than the four handled in convertToData are logged and
 * dropped.
 */
package com.taltevo.android.support.selector;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.selector.adapter.SelectorAdapter;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.rest.family.FamilyDTO;
import com.taltevo.rest.family.GroupMembersAndFamilyInfoDTO;
import com.taltevo.rest.organization.OrganizationDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class SelectorDialog<T> extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = SelectorDialog.class.getSimpleName();

    /**
     * One list row: a numeric id, the text shown, and the object that is handed back on selection.
     */
    public static class Data<T> {
        public long id;
        public String name;
        public T dataObject;
    }

    private String title;
    private List<Data<T>> items = new ArrayList<>();
    /**
     * Passed to the adapter at construction. The shorter constructors use 0.
     */
    private long selectedId;

    /**
     * Set to half the display height in initWindow, then overwritten in appendItems once there is
     * at least one row.
     */
    private int maxHeight;
    /**
     * Height of the inflated layout measured before any rows are added, so it covers the title and
     * buttons around an empty list.
     */
    private int contentHeight;

    private OnItemSelectListener<T> itemSelectListener;
    private OnCancelSelectListener cancelSelectListener;

    private View rootView;
    private TextView titleView;
    private ListView listView;
    private SelectorAdapter<T> adapter;

    public SelectorDialog(@NonNull Context context, String title, List<T> data, OnItemSelectListener<T> itemSelectListener) {
        this(context, title, data, 0, itemSelectListener, null);
    }

    public SelectorDialog(@NonNull Context context, String title, List<T> data, OnItemSelectListener<T> itemSelectListener,
                          @Nullable OnCancelSelectListener cancelSelectListener) {
        this(context, title, data, 0, itemSelectListener, cancelSelectListener);
    }

    /**
     * initWindow must run before bindListeners and appendItems, because it creates listView and
     * adapter and measures contentHeight, which both of them use.
     */
    public SelectorDialog(@NonNull Context context, String title, List<T> data, long selectedId, OnItemSelectListener<T> itemSelectListener,
                          @Nullable OnCancelSelectListener cancelSelectListener) {
        super(context);
        this.title = title;
        this.selectedId = selectedId;

        initWindow();
        bindListeners();

        // 数据转换
        List<Data<T>> list = convertToData(data);
        appendItems(list);

        this.itemSelectListener = itemSelectListener;
        this.cancelSelectListener = cancelSelectListener;
    }

    private void initWindow() {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // Must happen before setContentView below, since Android rejects feature requests once
        // content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(false);
        // For example, a 1080-pixel-wide display gives a width of 864. A 1920-pixel-tall display
        // gives a provisional maxHeight of 960.
        params.width = StaticUtils.getDisplayWidth() * 4 / 5;
        maxHeight = StaticUtils.getDisplayHeight() / 2;

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_company_selector, null);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(rootView, layoutParams);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);

        listView = (ListView) findViewById(R.id.list_company);
        adapter = new SelectorAdapter<>(getContext(), items, selectedId);
        listView.setAdapter(adapter);

        // A spec of 0 is UNSPECIFIED, so the measured height is the layout's natural height with
        // no rows yet.
        rootView.measure(0, 0);
        contentHeight = rootView.getMeasuredHeight();
    }

    private void bindListeners() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            // 取消操作
            if (cancelSelectListener != null) {
                cancelSelectListener.onCancel();
            }
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemSelectListener != null) {
            // The position is used directly as an index into items, so rows and the reported
            // position follow the order in which they were appended.
            itemSelectListener.onItemSelect(position, items.get(position).dataObject);
        }
        dismiss();
    }

    private void appendItems(List<Data<T>> items) {
        this.items.addAll(items);

        adapter.notifyDataSetChanged();

        // 若无数据，则不测量
        if (CollectionUtils.isEmpty(this.items)) {
            return;
        }

        // 获取item view，测量view，动态设置listview高度
        View itemView = adapter.getView(0, null, listView);
        itemView.measure(0, 0);

        int listHeight = itemView.getMeasuredHeight() * adapter.getCount();

        // Example: content 200 and row 100 give a max of 700. Three rows give 300 + 200 ≤ 700, so
        // the list wraps. Eight rows give 800 + 200 > 700, so the list is fixed at 500, which is
        // five rows, and scrolls.
        maxHeight = contentHeight + 5 * itemView.getMeasuredHeight(); // 显示5个Item的最大高度

        if (listHeight + contentHeight > maxHeight) {
            // These are LinearLayout params, so they assume the list's parent in the layout is a
            // LinearLayout.
            listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, maxHeight - contentHeight));
        } else {
            listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private List<Data<T>> convertToData(List<T> data) {
        List<Data<T>> result = new ArrayList<>();

        // Skipped items make the result shorter than the input, so a reported position can differ
        // from the item's index in the caller's list.
        for (T item : data) {
            Data<T> tmp = new Data<>();
            if (item instanceof OrganizationDTO) {
                // A null id becomes 0. The same applies to the family branches below.
                tmp.id = ((OrganizationDTO) item).getId() == null ? 0 : ((OrganizationDTO) item).getId();
                tmp.name = ((OrganizationDTO) item).getName();
                tmp.dataObject = item;
            } else if (item instanceof  FamilyDTO) {
                tmp.id = ((FamilyDTO) item).getId() == null ? 0 : ((FamilyDTO) item).getId();
                tmp.name = ((FamilyDTO) item).getName();
                tmp.dataObject = item;
            } else if (item instanceof Data) {
                tmp.id = ((Data) item).id;
                tmp.name = ((Data) item).name;
                // For a Data input, the row's object is the Data wrapper itself, not the object
                // inside it.
                tmp.dataObject = item;
            } else if (item instanceof GroupMembersAndFamilyInfoDTO) {
                // Group-member entries are listed by their family id and family name.
                tmp.id = ((GroupMembersAndFamilyInfoDTO) item).getFamilyId() == null ? 0 : ((GroupMembersAndFamilyInfoDTO) item).getFamilyId();
                tmp.name = ((GroupMembersAndFamilyInfoDTO) item).getFamilyName();
                tmp.dataObject = item;
            } else {
                ELog.e(TAG, "不支持的数据类型");
                continue;
            }
            result.add(tmp);
        }

        return result;
    }

    public interface OnCancelSelectListener {
        void onCancel();
    }

    /**
     * Receives the row's position and its original object; a Data input is passed back as itself.
     */
    public interface OnItemSelectListener<T> {
        void onItemSelect(int position, T data);
    }
}
