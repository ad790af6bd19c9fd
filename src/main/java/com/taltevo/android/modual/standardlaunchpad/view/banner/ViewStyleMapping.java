/*
 * Maps a banner group style name to the BaseBannerView subclass that renders it. Each public field
 * is annotated with a style key and holds a class; the constructor reflects over the declared
 * fields once and indexes the annotated ones by key. getViewClassByStyle reads the field for the
 * key and falls back to Default when nothing matches.
 */
package com.taltevo.android.modual.standardlaunchpad.view.banner;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.modual.standardlaunchpad.view.ViewStyleHashMap;
import com.taltevo.android.modual.standardlaunchpad.view.banner.view.BaseBannerView;
import com.taltevo.android.modual.standardlaunchpad.view.banner.view.DefaultBannerView;
import com.taltevo.android.modual.standardlaunchpad.view.banner.view.GalleryBannerView;
import com.taltevo.android.modual.standardlaunchpad.view.banner.view.GangWanGalleryBannerView;
import com.taltevo.android.utils.Utils;

import java.lang.reflect.Field;

@SuppressWarnings("unchecked")
public class ViewStyleMapping {
    /**
     * Lazily created single instance, guarded by the synchronized getInstance.
     */
    private static ViewStyleMapping instance;
    private ViewStyleHashMap<Field> styleFields = new ViewStyleHashMap<>();

    @BannerViewStyle("Default")
    public Class<? extends BaseBannerView> Default = DefaultBannerView.class;

    @BannerViewStyle("Shape")
    public Class<? extends BaseBannerView> Gallery = GalleryBannerView.class;

    @BannerViewStyle("Shape_999922")
    public Class<? extends BaseBannerView> Gallery_999922 = GangWanGalleryBannerView.class;

    private ViewStyleMapping() {
        registerStyleFields();
    }

    /**
     * Only fields carrying BannerViewStyle are registered, so instance and styleFields themselves
     * are skipped; to add a style, declare another annotated Class field.
     */
    private void registerStyleFields() {
        for (Field field : ViewStyleMapping.class.getDeclaredFields()) {
            BannerViewStyle style = field.getAnnotation(BannerViewStyle.class);
            if (style != null) {
                styleFields.put(style.value(), field);
            }
        }
    }

    public static synchronized ViewStyleMapping getInstance() {
        if (instance == null) {
            instance = new ViewStyleMapping();
        }
        return instance;
    }

    public Class<? extends BaseBannerView> getViewClassByStyle(String style) {
        if (styleFields != null && !Utils.isNullString(style)) {
            // 1、Namespace-specific style
            String tStyle = style + "_" + TaltevoApp.getBaseConfig().getNamespace();
            Field field = styleFields.get(tStyle);
            if (field != null) {
                Class<? extends BaseBannerView> cls = null;
                try {
                    cls = (Class<? extends BaseBannerView>) field.get(this);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (cls != null) {
                    return cls;
                }
            }
            // 2、Common style
            field = styleFields.get(style);
            // A style with no registered key, or a null or empty style, yields Default.
            if (field == null) return Default; // The corresponding configuration item is not found, then the default return
            Class<? extends BaseBannerView> cls = null;
            try {
                cls = (Class<? extends BaseBannerView>) field.get(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // A failed field read leaves cls null, which also falls back to Default.
            if (cls != null) {
                return cls;
            } else {
                return Default;
            }
        }
        return Default;
    }

}
