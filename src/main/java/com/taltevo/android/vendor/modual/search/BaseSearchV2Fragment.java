/*
 * Base for the search screen fragments. Once its view exists, it reads its search parameters from
 * the fragment arguments. It plays custom animations for open and close transitions. It tells the
 * owning Callback each time it becomes the visible fragment, both after view creation and when it
 * is un-hidden. Subclasses decide how to react to text edits and to a search request.
 */
package com.taltevo.android.vendor.modual.search;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.modual.address.standard.CommunityHelper;

public abstract class BaseSearchV2Fragment extends BaseFragment implements SearchConstant {

    protected Callback callback;
    /**
     * Taken when the instance is created, and kept by loadDisplayName as the fallback when the
     * arguments carry no communityId.
     */
    protected Long communityId = CommunityHelper.getCommunityId();
    protected String contentType;
    protected String typeName;
    protected String keyword;
    protected Long layoutId;
    protected Byte pageType;

    private void loadDisplayName() {
        Bundle bundle = getArguments();
        // Without arguments every field keeps its current value, including the CommunityHelper
        // default for communityId.
        if(null == bundle) {
            return;
        }

        contentType = bundle.getString("contentType");
        typeName = bundle.getString("typeName");
        keyword = bundle.getString("keyword");
        // Missing keys default to a layoutId of 0 and a pageType of 1, so with a bundle present
        // these boxed fields are never null.
        layoutId = bundle.getLong("layoutId", 0);
        pageType = bundle.getByte("pageType", (byte) 1);
        // Falls back to the current communityId, or to 0 if that is null. For example, a current
        // value of 7 and no argument keeps 7.
        communityId = bundle.getLong("communityId", null == communityId ? 0 : communityId.longValue());
    }

    public String getKeyword() {
        return keyword;
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only open and close transitions get custom animations: enter selects the incoming
        // fragment's animation and exit the outgoing one. Any other transit returns null, which
        // leaves the default behaviour.
        if(transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            return enter
                    ? AnimationUtils.loadAnimation(getContext(), R.anim.activity_open_enter)
                    : AnimationUtils.loadAnimation(getContext(), R.anim.activity_open_exit);
        } else if(transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            return enter
                    ? AnimationUtils.loadAnimation(getContext(), R.anim.activity_close_enter)
                    : AnimationUtils.loadAnimation(getContext(), R.anim.activity_close_exit);
        } else {
            return null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming shown notifies the callback; hiding does nothing beyond the superclass
        // call.
        if(!hidden) {
            if(null != callback) {
                callback.onCurrentFragmentShow(this);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments load before the callback hears of this fragment, so onCurrentFragmentShow sees
        // keyword, contentType and the other fields already filled in.
        loadDisplayName();

        if(null != callback) {
            callback.onCurrentFragmentShow(this);
        }
    }

    public abstract void onEditTextChange(String inputText);
    public abstract void onSearchRequest();

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the owner, which is told which fragment is currently visible.
     */
    public interface Callback {
        void hideKeyboard();
        void onCurrentFragmentShow(BaseSearchV2Fragment fragment);
    }
}
