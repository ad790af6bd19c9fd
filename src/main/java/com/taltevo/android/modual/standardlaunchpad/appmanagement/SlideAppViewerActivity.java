/*
 * Shows launchpad categories handed over by the caller, displayed according to a navigator config.
 * actionActivity serializes the categories and navigator into intent extras, and onCreate parses
 * them back before initViews filters the list and builds the adapter. Null or empty categories and
 * apps with module id -10000 are removed before display.
 */
package com.taltevo.android.modual.standardlaunchpad.appmanagement;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.standardlaunchpad.appmanagement.adapter.SlideAppAdapter;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchpad.LaunchPadCategoryDTO;
import com.taltevo.rest.launchpadbase.AppDTO;
import com.taltevo.rest.launchpadbase.groupinstanceconfig.Navigator;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class SlideAppViewerActivity extends BaseFragmentActivity {
    private RecyclerView recyclerView;
    private DividerItemDecoration dividerDecoration;
    private SlideAppAdapter adapter;

    private List<LaunchPadCategoryDTO> categories;
    private Navigator navigator;

    /**
     * Each extra is added only when its value is non-null. parseArguments skips missing extras and
     * leaves those fields null.
     */
    public static void actionActivity(Context context, List<LaunchPadCategoryDTO> categories, Navigator navigator) {
        Intent intent = new Intent(context, SlideAppViewerActivity.class);
        if (categories != null) {
            intent.putExtra("appCategories", GsonHelper.toJson(categories));
        }
        if (navigator != null) {
            intent.putExtra("config", GsonHelper.toJson(navigator));
        }
        context.startActivity(intent);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerview);
        ColorDrawable transparent = new ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent));
        dividerDecoration = new DividerItemDecoration(this, 1, transparent);
        dividerDecoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.sdk_spacing_small));
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (categories != null) {
            // Drop empty categories and apps with module id -10000
            List<LaunchPadCategoryDTO> removeCategory = new ArrayList<>();
            List<AppDTO> findApp = new ArrayList<>();
            for (LaunchPadCategoryDTO category : categories) {
                if (category != null && !CollectionUtils.isEmpty(category.getAppDtos())) {
                    findApp.clear();
                    for (AppDTO dto : category.getAppDtos()) {
                        if (dto != null) {
                            if (dto.getModuleId() != null && dto.getModuleId() == -10000L) {
                                findApp.add(dto);
                            }
                        }
                    }
                    category.getAppDtos().removeAll(findApp);
                } else {
                    removeCategory.add(category);
                }
            }
            categories.removeAll(removeCategory);
        }
        // If the categories extra was missing or failed to parse, the adapter receives null. The
        // navigator is applied after construction.
        adapter = new SlideAppAdapter(this, categories);
        adapter.config(navigator);
        recyclerView.setAdapter(adapter);
    }

    private void parseArguments() {
        // Parse failures are printed and leave the field null.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String appCategoriesStr = bundle.getString("appCategories");
                String configStr = bundle.getString("config");

                if (!Utils.isNullString(appCategoriesStr)) {
                    try {
                        // A TypeToken is needed because a class literal cannot carry the List
                        // element type that Gson needs to build LaunchPadCategoryDTO objects.
                        Type type = new TypeToken<List<LaunchPadCategoryDTO>>() {

                        }.getType();
                        categories = GsonHelper.fromJson(appCategoriesStr, type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!Utils.isNullString(configStr)) {
                    try {
                        navigator = GsonHelper.fromJson(configStr, Navigator.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_app_viewer);
        // initViews filters the parsed categories, so parsing must come first.
        parseArguments();
        initViews();
    }
}
