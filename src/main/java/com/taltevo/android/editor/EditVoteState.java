/*
 * Provides the status section of a poll editor: a tappable status row, a label for the current
 * state, and a text field for a pause description that is shown while paused. The view is inflated
 * once in getView and stays hidden until setVisibility shows it. The chosen state is held in
 * pollStatus as 2 (ongoing), 3 (ended) or 4 (paused). showStatusDialog sets it from a bottom
 * sheet, and useDraft sets it from a saved PollDTO draft. Callers read the result back through
 * getPollStatus and getPauseDescription.
 */
package com.taltevo.android.editor;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.poll.PollDTO;

import java.util.ArrayList;
import java.util.List;

public class EditVoteState extends EditView {

    private View rootView;
    private LinearLayout statusLayout;
    private TextView statusText;
    private android.widget.EditText suspendEdit;
    private View divider;

    /**
     * Starts at 2 (ongoing) until the dialog or a draft sets it.
     */
    private Byte pollStatus = 2;

    private MildClickListener statusClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {

                case R.id.llt_vote_status_name:
                    showStatusDialog();
                    break;
            }
        }
    };

    public EditVoteState(int status, String tagName) {
        super(tagName);
    }

    /**
     * Reads the field directly, so getView must have run first. useDraft can fill the field even
     * when the status is not paused.
     */
    public String getPauseDescription() {
        return suspendEdit.getText().toString();
    }

    public Byte getPollStatus() {
        return pollStatus;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        // Inflated only once; later calls return the same view.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.vote_state_editer_layout, container, false);
            statusLayout = rootView.findViewById(R.id.llt_vote_status_name);
            TextView statusPointText = rootView.findViewById(R.id.tv_vote_status_name);
            statusText = rootView.findViewById(R.id.tv_vote_status_content);
            suspendEdit = rootView.findViewById(R.id.et_vote_status_suspend_content);
            divider = rootView.findViewById(R.id.divider_margin);

            statusLayout.setOnClickListener(statusClickListener);

        }
        // Hidden on every call, repeats included; only setVisibility(true) shows it.
        rootView.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Reports GONE before the view exists.
     */
    public int getVisibility() {
        if (null != rootView) {
            return rootView.getVisibility();
        }
        return View.GONE;
    }

    /**
     * True unless the poll or its processStatus is missing or the status is 3; for example, status
     * 4 counts as active here.
     */
    public boolean isActive(PollDTO e) {
        if (null == e || e.getProcessStatus() == null) {
            return false;
        }
        if (e.getProcessStatus().intValue() == 3) {
            return false;
        }
        return true;
    }

    /**
     * Returns false when processStatus is 4 or when the poll or its status is missing, and true
     * for any other status. useDraft negates it to detect a pause.
     */
    public boolean isPause(PollDTO e) {
        if (null == e || e.getProcessStatus() == null) {
            return false;
        }
        if (e.getProcessStatus().intValue() == 4) {
            return false;
        }
        return true;
    }

    @Override
    public void saveDraft(String tagName, SparseArray<String> drafts) {

    }

    @Override
    public void setVisibility(boolean visibility) {
        // The base class stores the flag in this.visibility. It reaches the view only once the
        // view is inflated, and getView hides the view again on each call.
        super.setVisibility(visibility);
        if (null != rootView) {
            rootView.setVisibility(this.visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void useDraft(String tagName, SparseArray<String> drafts) {
        // The draft is looked up by the hash of this section's own tagName, not by the tagName
        // argument.
        if (rootView == null || this.tagName == null) {
            return;
        }
        String draft = drafts.get(this.tagName.hashCode());
        if (Utils.isNullString(draft)) {
            return;
        }
        // The draft is a PollDTO in JSON; only its pause description and processStatus are read.
        PollDTO data = GsonHelper.fromJson(draft, PollDTO.class);
        String pauseContent = data.getPauseDescription();
        if(!Utils.isNullString(pauseContent)){
            suspendEdit.setText(pauseContent);
        }

        // Status 4 makes isPause false, so this branch runs; a missing processStatus also makes
        // isPause false and lands here. Status 3 falls to the last branch, and any other status
        // counts as ongoing.
        if (!isPause(data)) { //暂停
            statusText.setText(R.string.form_suspended);
            pollStatus = 4;
            divider.setVisibility(View.VISIBLE);
            suspendEdit.setVisibility(View.VISIBLE);
            if (!Utils.isNullString(data.getPauseDescription())) {
                suspendEdit.setText(data.getPauseDescription());
            }
        } else if (isActive(data)) { // 进行中
            statusText.setText(R.string.form_ongoing);
            pollStatus = 2;
        } else { //结束
            statusText.setText(R.string.form_end);
            pollStatus = 3;
        }
    }

    /**
     * Built on first use and reused afterwards.
     */
    BottomDialog dialog;
    private void showStatusDialog() {

        if (dialog == null) {
            List<BottomDialogItem> data = new ArrayList<>();
            // The item ids equal the pollStatus codes, so onClick can map each choice straight
            // onto the state.
            data.add(new BottomDialogItem(4, ModuleApplication.getContext().getString(R.string.form_suspended)));// 暂停
            data.add(new BottomDialogItem(2, ModuleApplication.getContext().getString(R.string.form_ongoing)));// 进行中
            data.add(new BottomDialogItem(3, ModuleApplication.getContext().getString(R.string.form_end)));// 结束
            dialog = new BottomDialog(rootView.getContext(), data, new BottomDialog.OnBottomDialogClickListener() {
                @Override
                public void onClick(BottomDialogItem entity) {
                    switch (entity.id){
                        // Id 65536 returns before the label is updated, leaving the status
                        // unchanged.
                        case 65536:
                            return;
                        case 4:
                            suspendEdit.setVisibility(View.VISIBLE);
                            divider.setVisibility(View.VISIBLE);
                            pollStatus = 4;
                            break;
                        // Leaving the paused state hides and clears the description, so
                        // getPauseDescription then returns an empty string. Any id other than 2
                        // becomes 3.
                        default:
                            suspendEdit.setVisibility(View.GONE);
                            divider.setVisibility(View.GONE);
                            suspendEdit.setText("");
                            if (entity.id == 2) {
                                pollStatus = 2;
                            } else {
                                pollStatus = 3;
                            }
                            break;
                    }
                    // The label takes the item title, built from the same string resources
                    // useDraft uses.
                    statusText.setText(entity.title);

                }
            });
        }
        dialog.show();
    }

    @Override
    public boolean checkValid() {
    	return true;
    }

}
