/*
 * Maps a container's layout type to the fragment class and the tab selector drawable it uses. Each
 * annotated ComboConfig field pairs a LayoutType with a fragment class, and the lookups scan the
 * declared fields by reflection for the annotation whose value matches. setData parses the JSON
 * into a Container. getFragment then resolves the class, which records the matched annotation in
 * currentType, and only afterwards builds the arguments, so launchpadType reaches the bundle.
 * isVisible adds login and address rules for the workbench layout.
 */
package com.taltevo.android.vendor.main.combo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.modual.workbench.fragment.WorkbenchFragment;
import com.taltevo.android.router.RouterErrorFragment;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.custom.gangwanoneplus.LaunchPadForGangWanOneFragment;
import com.taltevo.android.vendor.main.fragment.container.CustomCommunityLaunchpadFragment;
import com.taltevo.android.vendor.main.fragment.container.LucencyNavigatorLaunchpadFragment;
import com.taltevo.android.vendor.main.fragment.container.OpaqueNavigatorLaunchpadFragment;
import com.taltevo.android.vendor.main.fragment.container.OpaqueToolbarAnimationLaunchpadFragment;
import com.taltevo.android.vendor.modual.associationindex.fragment.AssociationIndexFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchpadbase.LayoutType;
import com.taltevo.rest.launchpadbase.indexconfigjson.Container;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.HashMap;

public class ContainerCombo extends BaseCombo {

        /**
         * Per-namespace replacement fragment classes, keyed by the app namespace; only the
         * navOpaque config is given this map.
         */
        private static HashMap<Integer, Class> customClasses = new HashMap<>();
        static {
            customClasses.put(999922, LaunchPadForGangWanOneFragment.class);
        }

        /**
         * Each layout type appears on exactly one field, so the field scan order never changes
         * which config matches. The workbench uses launchpadType 0, the two community layouts use
         * 1, and the rest take the default 2.
         */
        @Type(launchpadType = 0, value = LayoutType.WORKPLATFORM)
        private ComboConfig workbench = new ComboConfig(WorkbenchFragment.class, R.drawable.selector_combo_workbench);

        @Type(launchpadType = 1, value = LayoutType.COMMUNITY)
        private ComboConfig communityLaunchPad = new ComboConfig(CustomCommunityLaunchpadFragment.class, R.drawable.selector_combo_community_launchpad);

        @Type(launchpadType = 1, value = LayoutType.COMMUNITY_TRANSFER)
        private ComboConfig custonCommunityLaunchPad= new ComboConfig(CustomCommunityLaunchpadFragment.class, R.drawable.selector_combo_community_launchpad);

        @Type(LayoutType.NAV_LUCENCY)
        private ComboConfig navLucency = new ComboConfig(LucencyNavigatorLaunchpadFragment.class, R.drawable.selector_combo_custom_launchpad);

        @Type(LayoutType.NAV_STATIC)
        private ComboConfig navOpaque = new ComboConfig(OpaqueNavigatorLaunchpadFragment.class, customClasses, R.drawable.selector_combo_custom_launchpad);

        @Type(LayoutType.TAB)
        private ComboConfig tab = new ComboConfig(AssociationIndexFragment.class, R.drawable.selector_combo_custom_launchpad);

        @Type(LayoutType.NAV_OPAQUE)
        private ComboConfig opaqueToolbarAnimationLaunchpad = new ComboConfig(OpaqueToolbarAnimationLaunchpadFragment.class, R.drawable.selector_combo_custom_launchpad);

    /**
     * Annotation of the last match found by getFragemtnClass, read by getArguments; setData does
     * not clear it, so it stays until the next lookup.
     */
    private Type currentType;

    @Retention(RetentionPolicy.RUNTIME)// 运行时有效
    @Target(ElementType.FIELD)// 作用域在字段上
    public @interface Type {
        int launchpadType() default 2;
        LayoutType value();
    }

    private Container container;

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        if (container != null) {
            // A missing layout id is sent as 0. The launchpadType entry is added only once a
            // lookup has set currentType, so calling this before getFragment or
            // getFragmentClassName leaves it out.
            bundle.putLong("layoutId", container.getLayoutId() == null ? 0L : container.getLayoutId().longValue());
            bundle.putString("layoutName", container.getLayoutName());
            bundle.putBoolean("key_index", true);
            bundle.putString("displayName", displayName);
            if (currentType != null) {
                bundle.putInt("launchpadType", currentType.launchpadType());
            }
        }
        return bundle;
    }

    public Container getConfig() {
        return container;
    }

    @Override
    public int getDefaultSelectorResId() {
        if (container != null) {
            Byte layoutType = container.getLayoutType();
            if(layoutType != null){
                // Scans the fields for the annotation whose LayoutType matches the container's
                // code. An access failure is logged and the scan continues, and with no match the
                // base selector is used.
                for (Field field : ContainerCombo.class.getDeclaredFields()) {
                    Type annotation = field.getAnnotation(Type.class);
                    if(annotation != null && annotation.value() == LayoutType.fromCode(layoutType)){
                        try {
                            ComboConfig config = (ComboConfig) field.get(this);
                            return config.defaultSelectorResId;
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return super.getDefaultSelectorResId();
    }

    /**
     * Returns the class for the given type. For example, NAV_STATIC matches navOpaque: if the app
     * namespace is a key of customClasses, the mapped class is returned, otherwise
     * OpaqueNavigatorLaunchpadFragment. With no matching field it returns RouterErrorFragment.
     */
    public Class getFragemtnClass(LayoutType type) {
        for (Field field : ContainerCombo.class.getDeclaredFields()) {
            Type annotation = field.getAnnotation(Type.class);
            if(annotation != null && annotation.value() == type){
                // Set before the config is read, so currentType changes even if reading the field
                // then fails.
                currentType = annotation;
                try {
                    ComboConfig config = (ComboConfig) field.get(this);
                    // The two-argument ComboConfig constructor leaves customClass as an empty map,
                    // so only configs built with a map can override the class.
                    if(config.customClass != null && config.customClass.containsKey(TaltevoApp.getBaseConfig().getNamespace())){
                        Class clazz = config.customClass.get(TaltevoApp.getBaseConfig().getNamespace());
                        if(clazz != null){
                            return clazz;
                        }
                    }
                    return config.clazz;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return RouterErrorFragment.class;
    }

    @Override
    public Fragment getFragment() {
        if (container != null) {
            Byte layoutType = container.getLayoutType();
            if (layoutType != null) {
                Class clazz = getFragemtnClass(LayoutType.fromCode(layoutType));
                try {
                    // newInstance needs a public no-argument constructor. On failure the error is
                    // logged and a RouterErrorFragment is returned, as it is with no container or
                    // no layout type.
                    Fragment fragment = (Fragment) clazz.newInstance();
                    // getArguments runs after getFragemtnClass, so currentType is already set for
                    // this layout.
                    fragment.setArguments(getArguments());
                    return fragment;
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return new RouterErrorFragment();
    }

    @Override
    public String getFragmentClassName() {
        if (container != null) {
            Byte layoutType = container.getLayoutType();
            if (layoutType != null) {
                Class clazz = getFragemtnClass(LayoutType.fromCode(layoutType));
                // This lookup also updates currentType as a side effect.
                return clazz.getName();
            }
        }
        return RouterErrorFragment.class.getName();
    }

    @Override
    public void setData(String data) {
        super.setData(data);
        // Reset first so that empty data or a failed parse leaves getFragment returning
        // RouterErrorFragment.
        container = null;
        if (!Utils.isNullString(data))
            try {
                container = GsonHelper.fromJson(data, Container.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * 特殊处理工作台
     */
    @Override
    public boolean isVisible() {
        // A missing container is treated as a non-workbench layout. The workbench tab is hidden
        // when logged out, or when there is no address that supports the workbench and no current
        // workbench. Otherwise it is marked as shown.
        if(container != null && container.getLayoutType() != null && container.getLayoutType().byteValue() == LayoutType.WORKPLATFORM.getCode()){
        /*登出状态，不显示个人工作台*/
            if(!LogonHelper.isLoggedIn()){
                return false;
            }
        /*当前登录没有加入小区，不显示个人工作台*/
            if(AddressCache.getSupportWorkBenchValidAddressCount(ModuleApplication.getContext()) == 0
                && WorkbenchHelper.getCurrent() == null){
                return false;
            }
        //标识工作台已展示
            WorkbenchHelper.saveWorkbenchShowed(true);
        }

        // For one specific application id, only a workbench container may be shown; any other
        // layout, or a missing container or layout type, is hidden. A workbench container has
        // already passed the checks above by this point.
        if(TaltevoApp.getBaseConfig().getApplicationId().equals("com.taltevo.android.runchuang")){
            if (container == null || container.getLayoutType() == null || container.getLayoutType().byteValue() != LayoutType.WORKPLATFORM.getCode()) {
                return false;
            }
        }
        // A workbench container reaching here has already been recorded as shown, even if the base
        // visibility then returns false.
        return super.isVisible();
    }

    /**
     * Holds a layout's default fragment class, its optional per-namespace overrides and its
     * selector drawable; as a non-static inner class, each instance keeps a reference to its
     * combo.
     */
    private class ComboConfig {
        public Class clazz;
        public HashMap<Integer, Class> customClass = new HashMap<>();
        public int defaultSelectorResId;

        public ComboConfig(Class clazz, int defaultSelectorResId) {
            this.clazz = clazz;
            this.defaultSelectorResId = defaultSelectorResId;
        }
        public ComboConfig(Class clazz, HashMap<Integer, Class> customClasses, int defaultSelectorResId) {
            this.clazz = clazz;
            this.customClass = customClasses;
            this.defaultSelectorResId = defaultSelectorResId;
        }
    }
}
