/*
 * Supplies ViewPager pages, one for each attachment, each an image loaded from the attachment's
 * content URL. instantiateItem builds a page, adds it to the container and returns the view itself
 * as the page key. isViewFromObject then matches by identity, and destroyItem removes the same
 * view. A null attachment list yields zero pages.
 */
package com.taltevo.android.vendor.modual.communityenterprise.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.forum.AttachmentDescriptor;

import java.util.List;

public class EnterpriseBannerAdapter extends PagerAdapter {

    private List<AttachmentDescriptor> attachments;

    public EnterpriseBannerAdapter(List<AttachmentDescriptor> attachments) {
        this.attachments = attachments;
    }

    /**
     * Returns null for a null list or an index past the end; instantiateItem calls getContentUrl
     * on the result directly, so it relies on the pager asking only for positions below getCount.
     */
    private AttachmentDescriptor getAttachment(int position){
        if(null != attachments){
            if(position < attachments.size()){
                return attachments.get(position);
            }
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return null == attachments ? 0 : attachments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = View.inflate(container.getContext(), R.layout.banner_page_view, null);
        NetworkImageView previewImg = (NetworkImageView) view
                .findViewById(R.id.banner_page);

        previewImg.setImageMaxHeight(0);
        previewImg.setImageMaxWidth(0);

        String uri = getAttachment(position).getContentUrl();
        // A URL flagged by Utils.isNullString gets no load request, but the page is still added
        // with that URL as its tag.
        if(!Utils.isNullString(uri)){
            RequestManager.applyPortrait(previewImg, uri);
        }
        view.setTag(uri);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
