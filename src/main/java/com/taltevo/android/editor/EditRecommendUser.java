/*
 * A form row that gathers recommended users from the attachment configs and, when tapped, opens
 * RecommenderActivity with them serialized as JSON. Only configs of the recommend-user attachment
 * type with a non-empty user list contribute. Lists from several such configs are joined in their
 * original order.
 */
package com.taltevo.android.editor;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.modual.resourcereservation.activity.RecommenderActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.rentalv2.RentalRecommendUser;
import com.taltevo.rest.rentalv2.admin.AttachmentConfigDTO;
import com.taltevo.rest.rentalv2.admin.AttachmentType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class EditRecommendUser extends EditView{

    private View rootView;
    private TextView titleView;
    private Context context;

    private List<RentalRecommendUser> recommendUsers = new ArrayList<>();

    public EditRecommendUser(Context context, String tagName, List<AttachmentConfigDTO> attachmentsConfig) {
        super(tagName);
        this.context = context;
        for (AttachmentConfigDTO dto :attachmentsConfig){
            // getAttachmentType is called on every config, so each entry must carry a non-null
            // type.
            if(dto.getAttachmentType().equals(AttachmentType.RECOMMEND_USER.getCode()) && CollectionUtils.isNotEmpty(dto.getRecommendUsers())){
                recommendUsers.addAll(dto.getRecommendUsers());
            }
        }

    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            String json = GsonHelper.toJson(recommendUsers);
            RecommenderActivity.actionActivity(context,json);

        }
    };


    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        if (rootView==null){
            rootView = inflater.inflate(R.layout.layout_editor_recommend_user, container,false);
            titleView = (TextView) rootView.findViewById(R.id.tv_recommend_name);
            // The listener is attached once, with the inflated row, so the whole row is the tap
            // target.
            rootView.setOnClickListener(clickListener);
        }
        return rootView;
    }

    public void setText(String text){
        // titleView exists only after getView, so this must be called afterwards.
        titleView.setText(text);
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public void saveDraft(String tag, SparseArray<String> array) {

    }

    @Override
    public void useDraft(String tag, SparseArray<String> array) {

    }

}
