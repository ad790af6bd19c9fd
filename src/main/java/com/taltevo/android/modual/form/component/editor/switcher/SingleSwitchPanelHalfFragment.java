/*
 * Shows a single-select field's options in a half-height panel, with a clear item in the title
 * bar. onCreate reads the display name, the JSON option list and the current choice from the
 * arguments. initViews binds them to a ListSingleSelectAdapter. Tapping a row or the clear item
 * tells the callback, if one is set, and then closes the panel. The opener supplies the callback
 * through setCallback; without one, both actions only close the panel.
 */
package com.taltevo.android.modual.form.component.editor.switcher;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.taltevo.android.R;
import com.taltevo.android.modual.form.adapter.ListSingleSelectAdapter;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.util.List;

/**
 * Half panel listing a single-select field's few options ("displayName", "options" as a JSON list
 * and "selectedOption" in the arguments). Picking one or clearing tells the callback and closes
 * the panel.
 */
public class SingleSwitchPanelHalfFragment extends BasePanelHalfFragment {

    private String displayName;
    private List<String> options;
    private String selectedOption;
    private Callback callback;

    /**
     * The builder takes the class name, not an instance, and passes args on as the panel
     * arguments, which onCreate reads back.
     */
    public static BasePanelHalfFragment.Builder newBuilder(Bundle args) {
        return new BasePanelHalfFragment.Builder().setPanelArguments(args)
                .setPanelClassName(SingleSwitchPanelHalfFragment.class.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, the name, options and selection all stay null.
        if (arguments != null) {
            displayName = arguments.getString("displayName");
            options = GsonHelper.fromJson(arguments.getString("options"), new TypeToken<List<String>>(){}.getType());
            selectedOption = arguments.getString("selectedOption");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_form_single_switch_panel;
    }

    @Override
    protected PanelTitleView createTitleView() {
        // Navigator type 1 and the clear menu item are set here; clearing tells the callback and
        // then closes, just as a pick does.
        return new PanelTitleView.Builder(getActivity())
                .setTitle(displayName)
                .setNavigatorType(1)
                .addMenuItem(View.inflate(getActivity(), R.layout.form_cascade_selection_clear_menu, null), new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        if (callback != null) {
                            callback.onClear();
                        }
                        closeDialog();
                    }
                })
                .createTitleView();
    }

    @Override
    protected void initViews() {
        super.initViews();
        ListView listView = (ListView) findViewById(R.id.list_view);
        // selectedOption lets the adapter mark the current choice.
        listView.setAdapter(new ListSingleSelectAdapter(getContext(), options, selectedOption));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    // Passes back the option text at the clicked position, then closes whether or
                    // not a callback is set.
                    callback.onClick(options.get(position));
                }
                closeDialog();
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onClear();

        void onClick(String selectedOption);
    }
}
