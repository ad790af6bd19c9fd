package com.taltevo.android.access.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.user.account.LogonActivity;

/**
 * Shown in place of a page the user may not open yet. Type 0: not logged on, with a button to
 * the logon screen. Type 1: no address with an active membership, a hint only.
 */
public class AccessErrorHintFragment extends Fragment {

    private static final String KEY_TYPE = "key_type";

    public static AccessErrorHintFragment getInstance(int type) {
        AccessErrorHintFragment fragment = new AccessErrorHintFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_access_error_hint, container, false);
        int type = getArguments() == null ? 0 : getArguments().getInt(KEY_TYPE, 0);
        TextView hint = view.findViewById(R.id.tv_access_hint);
        Button logon = view.findViewById(R.id.btn_access_logon);
        if (type == 0) {
            hint.setText(R.string.access_logon_hint);
            logon.setVisibility(View.VISIBLE);
            logon.setOnClickListener(v -> LogonActivity.fromTourist(getContext()));
        } else {
            hint.setText(R.string.access_service_hint);
            logon.setVisibility(View.GONE);
        }
        return view;
    }
}
