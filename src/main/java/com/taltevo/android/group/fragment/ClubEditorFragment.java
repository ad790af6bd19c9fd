/*
 * Edits one text value for a club on a single screen: either a name (type 1) or a description
 * (type 2). Static builders put the title, current content, length limit and hints into an Intent
 * aimed at FragmentLaunch, using the same keys that loadDisplayName reads back from the arguments
 * in onCreateView. initViews then shows the matching field and wires its text watchers. The done
 * menu item stays disabled until text is entered. On done, the trimmed text goes back to the
 * caller under "result" with RESULT_OK.
 */
package com.taltevo.android.group.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;

public class ClubEditorFragment extends BaseFragment {

    private String title;//页面的标题
    /**
     * 1 selects the name editor and 2 the description editor. It is 0 when the arguments lack it,
     * and then initViews leaves both layouts as the layout file declares them.
     */
    private int type;
    private String nameContent;//群名称
    private String descContent;//群描述
    /**
     * Zero or less means no length filter on either field and a hidden counter.
     */
    private int limitNum;//最大允许输入的字数
    private int nameInputType;
    private String nameTips;
    private String nameHint;
    private String descHint;
    /**
     * Defaults to 86 when the arguments omit it, and is passed through DensityUtils.dp2px before
     * use as the description box's minimum height.
     */
    private int descMinHeight;

    /**
     * Builds a description-editor Intent with no minimum height, so loadDisplayName falls back to
     * 86.
     */
    public static Intent buildDescIntent(Context context, String title, String content, String descHint, int limitNum) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", ClubEditorFragment.class.getName());
        intent.putExtra("type", 2);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("limitNum", limitNum);
        intent.putExtra("descHint", descHint);
        return intent;
    }

    /**
     * Builds a name-editor Intent that carries tip text. No hint or input type is set, so the
     * field gets TYPE_CLASS_TEXT and no hint.
     */
    public static Intent buildNameIntent(Context context, String title, String nameTips, String content, int limitNum) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", ClubEditorFragment.class.getName());
        intent.putExtra("type", 1);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("limitNum", limitNum);
        intent.putExtra("nameTips", nameTips);
        return intent;
    }

    /**
     * The content goes to nameContent or descContent depending on type, and is dropped for any
     * other type. Without arguments nothing is read, and every field keeps its zero or null
     * default.
     */
    private void loadDisplayName() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            type = bundle.getInt("type", 0);
            String content = bundle.getString("content");
            if (type == 1) {
                nameContent = content;
            } else if (type == 2) {
                descContent = content;
            }
            limitNum = bundle.getInt("limitNum", 0);
            descMinHeight = bundle.getInt("descMinHeight", 86);
            nameInputType = bundle.getInt("nameInputType", InputType.TYPE_CLASS_TEXT);
            nameTips = bundle.getString("nameTips");
            nameHint = bundle.getString("nameHint");
            descHint = bundle.getString("descHint");
        }
    }

    /**
     * Assigned only in onCreateOptionsMenu, so it may still be null when a text watcher fires;
     * both watchers check for that.
     */
    private MenuItem doneMenuItem;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked and the done item never exists.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_action_done, menu);
        doneMenuItem = menu.findItem(R.id.menu_action_done);
        // Starts disabled; the text watchers enable it once the edited field holds any text.
        doneMenuItem.setEnabled(false);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.club_fragment_text_editor, container, false);

        // Must run before initViews, which reads every field set here.
        loadDisplayName();
        initViews(rootView);
        return rootView;
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        // Home leaves without setting a result, after hiding the soft keyboard.
        if (item.getItemId() == android.R.id.home) {
            SmileyUtils.hideSoftInput(getContext(), rootView);
            getActivity().finish();
            return true;
        } else if (item.getItemId() == R.id.menu_action_done) {
            if (type == 1) {
                // The watcher enables done even for whitespace-only text, so this trimmed check is
                // what rejects it. For example, "  " trims to empty, a toast appears, and false is
                // returned with the screen still open.
                nameContent = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nameContent)) {
                    ToastManager.show(getContext(), R.string.club_description_can_not_be_null);
                    return false;
                }

                Intent intent = new Intent();
                intent.putExtra("result", nameContent);
                getActivity().setResult(Activity.RESULT_OK, intent);
                SmileyUtils.hideSoftInput(getContext(), rootView);
                getActivity().finish();
            }

            if (type == 2) {
                descContent = descEdit.getText().toString().trim();
                if (TextUtils.isEmpty(descContent)) {
                    ToastManager.show(getContext(), R.string.club_name_can_not_be_null);
                    return false;
                }

                Intent intent = new Intent();
                intent.putExtra("result", descContent);
                getActivity().setResult(Activity.RESULT_OK, intent);
                SmileyUtils.hideSoftInput(getContext(), rootView);
                getActivity().finish();
            }
            // Also reached when type is neither 1 nor 2; the done press is then consumed without
            // closing the screen.
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    private LinearLayout nameLayout;
    private RelativeLayout descLayout;
    private EditText nameEdit, descEdit;
    private TextView nameTipText, leftNumText;
    /**
     * Both editors are set up whatever the type, and only their visibility depends on it. The
     * prefilled content is applied last, so the watchers already exist and fire for it.
     */
    private void initViews(View rootView) {
        setTitle(title);
        nameLayout = (LinearLayout) rootView.findViewById(R.id.layout_name);
        descLayout = (RelativeLayout) rootView.findViewById(R.id.layout_desc);
        nameEdit = (EditText) rootView.findViewById(R.id.et_name);
        nameTipText = (TextView) rootView.findViewById(R.id.tv_name_tip);
        descEdit = (EditText) rootView.findViewById(R.id.et_desc);
        descEdit.setHint(descHint);
        descEdit.setMinHeight(DensityUtils.dp2px(getContext(), descMinHeight));
        leftNumText = (TextView) rootView.findViewById(R.id.tv_leftnum);
        // The counter appears only when a limit exists.
        if (limitNum > 0) {
            leftNumText.setVisibility(View.VISIBLE);
        } else {
            leftNumText.setVisibility(View.GONE);
        }

        nameEdit.setInputType(nameInputType);
        nameEdit.setHint(nameHint);
        // The tip row is hidden when Utils.isNullString reports nameTips as absent.
        nameTipText.setVisibility(Utils.isNullString(nameTips) ? View.GONE : View.VISIBLE);
        nameTipText.setText(nameTips);

        if (type == 2) {
            nameLayout.setVisibility(View.GONE);
            descLayout.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            nameLayout.setVisibility(View.VISIBLE);
            descLayout.setVisibility(View.GONE);
        }
        if (limitNum > 0) {
            // LengthFilter stops input beyond limitNum characters; with a limit of 20 the field
            // keeps at most 20.
            nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limitNum)});
        }
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(null != doneMenuItem){
                    doneMenuItem.setEnabled(!TextUtils.isEmpty(s));
                }
            }
        });
        if (limitNum > 0) {
            descEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limitNum)});
        }
        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != doneMenuItem) {
                    doneMenuItem.setEnabled(!TextUtils.isEmpty(s));
                }

                // Rewrites the counter from the current length and limit on every change, even
                // while it is hidden because limitNum is not positive.
                leftNumText.setText(getString(R.string.formater_text_limit,
                        String.valueOf(s.toString().length()), String.valueOf(limitNum))
                );
            }
        });

        if (!TextUtils.isEmpty(nameContent)) {
            nameEdit.setText(nameContent);
            // Puts the cursor after the prefilled text rather than at the start.
            nameEdit.setSelection(nameContent.length());
        }

        if (!TextUtils.isEmpty(descContent)) {
            descEdit.setText(descContent);
            descEdit.setSelection(descContent.length());
            // Replaces the formatted counter that the watcher just wrote with a plain
            // "length/limit" string. For example, 5 characters under a 50 limit shows "5/50".
            leftNumText.setText(descContent.length() + "/" + String.valueOf(limitNum));
        }
    }

    /**
     * This overload also passes descMinHeight, so the caller can size the description box instead
     * of getting the 86 default.
     */
    public static Intent buildDescIntent(Context context, String title, String content, String descHint, int limitNum, int descMinHeightDp) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", ClubEditorFragment.class.getName());
        intent.putExtra("type", 2);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("limitNum", limitNum);
        intent.putExtra("descMinHeight", descMinHeightDp);
        intent.putExtra("descHint", descHint);
        return intent;
    }

    /**
     * This overload sets a hint and input type for the name field but no tip text, unlike the
     * other name builder.
     */
    public static Intent buildNameIntent(Context context, String title, String content, String nameHint, int limitNum,
                                         int inputType) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", ClubEditorFragment.class.getName());
        intent.putExtra("type", 1);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("limitNum", limitNum);
        intent.putExtra("nameInputType", inputType);
        intent.putExtra("nameHint", nameHint);
        return intent;
    }
}
