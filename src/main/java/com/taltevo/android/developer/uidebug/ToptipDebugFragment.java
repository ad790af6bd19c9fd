/*
 * Lets a developer tune the static spring values TopTip.dampingRatio and TopTip.stiffness and show
 * sample tips. onViewCreated registers this fragment as the click listener for six buttons and
 * prefills two inputs with the current values. Each click first writes the parsed inputs back to
 * those statics, then shows or dismisses a tip according to the button id.
 */
package com.taltevo.android.developer.uidebug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.sdk.widget.TopTip;

public class ToptipDebugFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Hold the raw text for the two spring values. They are assigned in onViewCreated and read on
     * every click.
     */
    EditText dampingInput;
    EditText stiffnessInput;
    @Override
    public void onClick(View v) {
        // This runs for every button, including the dismiss one, so edited values take effect
        // before any tip is shown.
        String damping =  dampingInput.getText().toString();
        String stiffness =  stiffnessInput.getText().toString();
        // Parsing stops at the first bad value. If damping fails, neither static changes; if only
        // stiffness fails, the new damping is kept and stiffness keeps its old value. An empty
        // field counts as bad.
        try {
            // These are static fields, so the new values apply to every later TopTip shown in the
            // process, not only those shown from this screen.
            TopTip.dampingRatio = Float.parseFloat(damping);
            TopTip.stiffness = Float.parseFloat(stiffness);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        if(v.getId() == R.id.btn_toptip){
            TopTip.Param param = new TopTip.Param();
            param.message="这是TopTip示例！";
            TopTip.show(getActivity(), param);
        }else if(v.getId() == R.id.btn_toptip2){
            TopTip.Param param = new TopTip.Param();
            param.message="这是长文本TopTip示例！XXXXXXXXXXXXXXXXXXXXXXXXXXXxxxxxxxxxxx";
            TopTip.show(getActivity(), param);
        }else if(v.getId() == R.id.btn_toptip3){
            TopTip.Param param = new TopTip.Param();
            param.message="这是TopTip示例！";
            param.pin = true;
            TopTip.show(getActivity(), param);
        } else if(v.getId() == R.id.btn_toptip4){
            // Dismissing needs no Param and no activity.
            TopTip.dismiss();
        } else if(v.getId() == R.id.btn_toptip5){
            TopTip.Param param = new TopTip.Param();
            param.message="自定义显示时长(3s)";
            // The duration of 3000 matches the 3s named in the label text.
            param.duration = 3000;
            TopTip.show(getActivity(), param);
        } else if(v.getId() == R.id.btn_toptip6){
            TopTip.Param param = new TopTip.Param();
            param.message="TopTip 红底";
            param.style = 1;
            TopTip.show(getActivity(), param);
        }

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_toptip_debug, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("TopTip测试");
        findViewByRes(R.id.btn_toptip).setOnClickListener(this);
        findViewByRes(R.id.btn_toptip2).setOnClickListener(this);
        findViewByRes(R.id.btn_toptip3).setOnClickListener(this);
        findViewByRes(R.id.btn_toptip4).setOnClickListener(this);
        findViewByRes(R.id.btn_toptip5).setOnClickListener(this);
        findViewByRes(R.id.btn_toptip6).setOnClickListener(this);
        dampingInput = (EditText) findViewByRes(R.id.et_damping);
        // Float.parseFloat reads back the exact value that String.valueOf writes, so clicking
        // without editing leaves both statics unchanged.
        dampingInput.setText(String.valueOf(TopTip.dampingRatio));
        stiffnessInput = (EditText) findViewByRes(R.id.et_stiffness);
        stiffnessInput.setText(String.valueOf(TopTip.stiffness));

    }
}
