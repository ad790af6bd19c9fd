/*
 * Shows search results for a single content type, opened from a result's "more" action, inside one
 * child SearchTypeContentTabFragment placed in R.id.root. onViewCreated creates that child or
 * reuses an existing one. The child is fed by onEditTextChange, which switches its hint and
 * layouts, and by onSearchRequest, which passes it the keyword and refreshes it.
 */
package com.taltevo.android.vendor.modual.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taltevo.android.R;

public class SearchV2SecondFragment extends BaseSearchV2Fragment {

    private SearchTypeContentTabFragment contentFragment;

    public static SearchV2SecondFragment newInstance(String typeName, String contentType, String keyword,
                                                     Long layoutId, Byte pageType, Long communityId) {
        Bundle args = new Bundle();
        args.putString("typeName", typeName);
        args.putString("contentType", contentType);
        args.putString("keyword", keyword);

        if (layoutId != null) {
            args.putLong("layoutId", layoutId);
        }
        if (pageType != null) {
            args.putByte("pageType", pageType);
        }
        if (communityId != null) {
            args.putLong("communityId", communityId);
        }
        SearchV2SecondFragment fragment = new SearchV2SecondFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_second_layout, container, false);
    }

    /**
     * Before the child exists only the keyword is stored. Afterwards a blank keyword shows the
     * child's type hint, and any other text hides all of the child's layouts until a search is
     * submitted.
     */
    @Override
    public void onEditTextChange(String keyword) {
        this.keyword = keyword;
        if(contentFragment == null) return;
        if(keyword == null || TextUtils.isEmpty(keyword.trim())){
            contentFragment.showLayoutConfigSearch();
        } else {
            contentFragment.hideAllLayout();
        }
    }

    @Override
    public void onSearchRequest() {
        // The request is ignored when the host is finishing, the fragment is detached, the child
        // is missing or the keyword is blank.
        if(isHostFinishing() || !isAdded()) return;
        if(contentFragment == null) return;
        if(keyword == null || TextUtils.isEmpty(keyword.trim())) return;
        if(callback != null){
            callback.hideKeyboard();
        }
        contentFragment.setNeedRefreshRequest(true);
        contentFragment.setKeyword(keyword);
        contentFragment.refresh();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After the fragment is recreated, its child fragment manager already holds the earlier
        // child, so it is reused to avoid adding a second copy.
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.root);
        if (existing instanceof SearchTypeContentTabFragment) {
            contentFragment = (SearchTypeContentTabFragment) existing;
            return;
        }
        contentFragment = SearchTypeContentTabFragment.newInstance(typeName, contentType, keyword, layoutId, pageType, communityId);
        contentFragment.setOpenLazyLoad(false);

        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.root, contentFragment)
                .commitAllowingStateLoss();
    }
}
