/*
 * Form field that lists the good items of GOOD_ITEM attachment configs in a list with checkable
 * rows. getGoods returns the checked items in list order. Items are collected once in the
 * constructor and handed to MaterialAdapter when getView first inflates the list.
 */
package com.taltevo.android.editor;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.NoScrollListView;
import com.taltevo.android.vendor.modual.resourcereservation.adapter.MaterialAdapter;
import com.taltevo.rest.rentalv2.RentalGoodItem;
import com.taltevo.rest.rentalv2.admin.AttachmentConfigDTO;
import com.taltevo.rest.rentalv2.admin.AttachmentType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class EditGood extends EditView {
    private View rootView;
    private NoScrollListView listView;

    private List<RentalGoodItem> goods = new ArrayList<>();

    public EditGood(Context context, String tagName, List<AttachmentConfigDTO> attachmentConfigDTOS) {
        super(tagName);

        // Only configs whose type code equals GOOD_ITEM's contribute, in config order. A matching
        // config with no items adds nothing.
        for (AttachmentConfigDTO attachment : attachmentConfigDTOS) {
            if (attachment.getAttachmentType().equals(AttachmentType.GOOD_ITEM.getCode())) {
                if (CollectionUtils.isNotEmpty(attachment.getGoodItems())) {
                    goods.addAll(attachment.getGoodItems());
                }
            }
        }
    }

    @Override
    public void saveDraft(String tagName, SparseArray<String> draftMap) {

    }

    @Override
    public void useDraft(String tagName, SparseArray<String> draftMap) {

    }

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_editor_good, parent, false);
            listView = rootView.findViewById(R.id.material_list);

            listView.setAdapter(new MaterialAdapter(goods));
        }

        return rootView;
    }

    /**
     * The SparseBooleanArray keys are list positions in ascending order, and a row that was
     * checked and then unchecked maps to false, so only true entries are kept. Each position
     * indexes goods. For {0:true, 2:false, 3:true} the result is goods 0 and 3. getView must run
     * first so listView exists.
     */
    public ArrayList<RentalGoodItem> getGoods() {
        ArrayList<RentalGoodItem> params = new ArrayList<>();

        SparseBooleanArray selecteds = listView.getCheckedItemPositions();
        int size = selecteds.size();
        for(int i = 0; i < size; i++) {
            if(selecteds.valueAt(i)) {
                RentalGoodItem good = goods.get(selecteds.keyAt(i));
                params.add(good);
            }
        }

        return params;
    }
}
