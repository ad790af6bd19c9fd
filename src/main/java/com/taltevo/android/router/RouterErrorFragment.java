/*
 * Fragment counterpart of RouterErrorActivity, using the same layout with an optional custom
 * description. newInstance sets the arguments, and onViewCreated reads them to pick the not-found
 * or the error view. Each view shows the description when it is non-empty and its default string
 * resource otherwise.
 */
package com.taltevo.android.router;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class RouterErrorFragment extends Fragment {

    private ImageView imageView;
    private TextView descView;
    private String desc;
    private String situation;

    /**
     * Either argument may be null: a null situation gives the 404 view, and a null or empty desc
     * gives the default message.
     */
    public static Fragment newInstance(String situation, String desc) {
        Fragment fragment = new RouterErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("situation", situation);
        bundle.putString("desc",desc);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.layout_error, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fallback from Router.resolveFragment has no arguments, so desc and situation stay
        // null.
        if(getArguments() != null){
            desc = getArguments().getString("desc");
            situation = getArguments().getString("situation");
        }
        imageView = view.findViewById(R.id.img);
        descView = view.findViewById(R.id.tv_desc);
        // Example: situation "error" with desc "Offline" shows the error icon and "Offline";
        // situation "404" with no desc shows the default 404 text.
        if (getArguments() != null && getArguments().getString("situation") != null) {
            if (situation != null && situation.contains("404")) {
                show404();
            } else {
                error();
            }
        } else {
            show404();
        }
    }

    private void show404() {
        imageView.setImageResource(R.drawable.uikit_blankpage_coming_soon_icon);
        // Null and empty are treated alike.
        if(TextUtils.isEmpty(desc)){
            descView.setText(getString(R.string.router_error_msg_404));
        }else{
            descView.setText(desc);
        }
    }

    private void error() {
        imageView.setImageResource(R.drawable.ic_router_error);
        if(TextUtils.isEmpty(desc)){
            descView.setText(getString(R.string.router_error_msg_default));
        }else{
            descView.setText(desc);
        }
    }
}
