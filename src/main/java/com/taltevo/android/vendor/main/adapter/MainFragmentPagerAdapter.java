/*
 * Builds the main-screen pages from the configured combo string. getComboTypes splits that string
 * into ComboType entries and records which entry starts with an uppercase letter. The constructor
 * then turns each entry with a non-empty code into a fragment, a tab item, an action bar flag and
 * a toolbar alpha, all stored at the same position. The home page and preloaded entries get real
 * fragments, and the rest are wrapped in FragmentDelayer. The constructor has to call
 * getComboTypes before its loop, because the loop reads the static index that this call sets.
 */
package com.taltevo.android.vendor.main.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.FragmentDelayer;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.main.ComboType;
import com.taltevo.android.vendor.main.fragment.ApplicationTabFragment;
import com.taltevo.rest.launchpadbase.IndexType;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentPagerAdapter extends BaseMainPageAdapter {

    private List<ComboType> comboTypes;
    /**
     * Static, so every instance shares it and it keeps its last value between calls; it stays 0 as
     * long as no code has started with an uppercase letter.
     */
    private static int uppercaseComboIndex;
    private SparseArray<Integer> toolbarAlphas = new SparseArray<>();

    public MainFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(context, fm);

        this.comboTypes = getComboTypes();
        fragments.clear();
        int index = 0;

        for (int i = 0; i < comboTypes.size(); i++) {
            ComboType comboType = comboTypes.get(i);
            // Skipped entries do not advance index, so the arrays stay keyed 0, 1, 2 without gaps.
            if (TextUtils.isEmpty(comboType.getCode())) {
                continue;
            }
            toolbarAlphas.append(index, comboType.getToolbarAlphas());
            actionBarVisibility.append(index, comboType.isShowActionBar());
            tabItems.append(index, new StandardMainPagerHelper.TabItem(comboType.getSelectorResId(), context.getString(comboType.getDisplayResId())));

            Bundle args = new Bundle();
            args.putBoolean("key_index", true);
            args.putString("param", comboType.getParam());
            args.putString("displayName", context.getString(comboType.getDisplayResId()));

            if (index == 0) {
                args.putBoolean("first_index", true);
            }

            //当前的item是否为首页
            if (index == uppercaseComboIndex || comboType.isPreload()) {
                // An application-type entry always becomes an ApplicationTabFragment, which is
                // told the class to show through the fragmentName argument.
                if (IndexType.APPLICATION == IndexType.fromCode((byte) comboType.getIndexType())) {
                    args.putBoolean("isLocalConfig", true);
                    args.putString("fragmentName", comboType.getClazz());
                    fragments.append(index, ApplicationTabFragment.newInstance(args));
                } else {
                    fragments.append(index, Fragment.instantiate(context, comboType.getClazz(), args));
                }
            } else {
                //不是首页的item使用FragmentDelayer代理加载fragment
                if (IndexType.APPLICATION == IndexType.fromCode((byte) comboType.getIndexType())) {
                    args.putBoolean("isLocalConfig", true);
                    args.putString("fragmentName", comboType.getClazz());
                    fragments.append(index, FragmentDelayer.newInstance(ApplicationTabFragment.class.getName(), args));
                } else {
                    fragments.append(index, FragmentDelayer.newInstance(comboType.getClazz(), args));
                }
            }

            // 如果是最后一个则不用自增
            if (i < comboTypes.size() - 1) {
                ++index;
            }
        }
        this.offScreenPageLimit = index;
    }

    public static List<ComboType> getComboTypes() {
        List<ComboType> comboTypes = new ArrayList<>();
        if (Utils.isNullString(TaltevoApp.getBaseConfig().getCombos())) {
            return comboTypes;
        }
        String[] temps = TaltevoApp.getBaseConfig().getCombos().split("%");
        if (null == temps) {
            return comboTypes;
        }

        String code;
        for (int i = 0; i < temps.length; i++) {
            code = temps[i];
            // Drops everything from the first brace on, so a part such as abc{x} gives the code
            // abc.
            if (code.contains("{")) {
                code = code.substring(0, code.indexOf("{"));
            }
            comboTypes.add(ComboType.fromCode(code));
            // Records the raw part number i, which also counts parts that the constructor later
            // skips for having an empty code.
            if (!code.isEmpty() && Character.isUpperCase(code.charAt(0))) {
                //设置首页位置
                uppercaseComboIndex = i;
            }
        }
        return comboTypes;
    }

    public ComboType getComboTypeByIndex(int index) {
        return comboTypes.get(index);
    }
}
