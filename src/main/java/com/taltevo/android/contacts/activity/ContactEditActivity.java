package com.taltevo.android.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.contacts.bean.ContactEditParameter;

/**
 * Contact edit screen: the contact's name and phone fields. The tree has no command that creates
 * or updates an organization contact, so nothing is sent and no RESULT_OK is set.
 */
public class ContactEditActivity extends BaseFragmentActivity {

    private static final String KEY_PARAMETER = "contact_edit_parameter";

    private ContactEditParameter parameter;
    private EditText nameView;
    private EditText phoneView;

    public static void actionActivityForResult(Fragment fragment, ContactEditParameter parameter) {
        Intent intent = new Intent(fragment.getContext(), ContactEditActivity.class);
        intent.putExtra(KEY_PARAMETER, parameter);
        fragment.startActivityForResult(intent, parameter.getRequestCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_edit);
        parameter = (ContactEditParameter) getIntent().getSerializableExtra(KEY_PARAMETER);
        nameView = (EditText) findViewById(R.id.et_contact_name);
        phoneView = (EditText) findViewById(R.id.et_contact_phone);
    }
}
