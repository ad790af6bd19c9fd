/*
 * Form row that shows a link title and opens linkUrl through UrlHandler when tapped. The row
 * starts hidden and is shown only when a draft supplies a link name. The delete icon clears the
 * title and hides the row, and a draft flag can hide that icon. linkUrl is filled only by
 * useDraft, and saveDraft stores nothing.
 */
package com.taltevo.android.editor;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.sdk.widget.MildClickListener;

/**
 * 编辑，外链
 *
 */
public class EditLink extends EditView {
    private View rootView;
    public TextView tvContent;
    private ImageView delTv;
    private String linkUrl;
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Delete empties the title, which also stops later row taps from redirecting, and
            // hides the row.
            if (v.getId() == R.id.iv_del) {//删除
                tvContent.setText("");
                setVisibility(false);
            }else if(v.getId() == R.id.rlt_topic_editer_link){
                // Redirects only while a title is shown. linkUrl can still be null if the draft
                // held no URL.
                if(!Utils.isEmpty(tvContent.getText())){
                    UrlHandler.redirect(rootView.getContext(), linkUrl);
                }

            }
        }
    };
    private RelativeLayout linkLayout;

    public EditLink(String tagName) {
        super(tagName);
    }

    @Override
    public void saveDraft(String tagName, SparseArray<String> draftMap) {

    }

    @Override
    public boolean checkValid() {
        return true;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.topic_editer_link, parent, false);
            linkLayout = (RelativeLayout) rootView.findViewById(R.id.rlt_topic_editer_link);
            ImageView img_poster = (ImageView) rootView.findViewById(R.id.img_poster);
            tvContent = (TextView) rootView.findViewById(R.id.tv_content);
            delTv = (ImageView) rootView.findViewById(R.id.iv_del);

            delTv.setOnClickListener(clickListener);
            linkLayout.setOnClickListener(clickListener);

            // The row starts hidden, and useDraft shows it when a link name is found.
            setVisibility(false);
        }

        return rootView;
    }

    @Override
    public void setVisibility(boolean visibility) {
        super.setVisibility(visibility);

        if (rootView != null) {
            rootView.setVisibility(super.visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void useDraft(String tagName, SparseArray<String> draftMap) {
        // draft keys are built from this view's own tag, not the passed one
        if(tvContent == null || this.tagName == null){
            return;
        }
        // Each key is the String hashCode of a fixed prefix joined with the tag, which gives the
        // int keys the SparseArray uses.
        linkUrl = draftMap.get(("cachemainkey_link" + this.tagName).hashCode());
        String linkName = draftMap.get(("cachemainkey_link_name" + this.tagName).hashCode());
        String linkEdit = draftMap.get(("cachemainkey_link_edit" + this.tagName).hashCode());
        if(!Utils.isEmpty(linkName)){
            tvContent.setText(linkName);
            rootView.setVisibility(View.VISIBLE);
        }
        // Only a linkEdit value of exactly "1" hides the delete icon, and nothing in this class
        // shows the icon again afterwards.
        if(!Utils.isEmpty(linkEdit)&&linkEdit.equals("1")){
            delTv.setVisibility(View.GONE);
        }

    }

}
