/*
 * Maps a card style name to the OPPushBaseView subclass that renders it. Each public field
 * annotated with @ViewStyle pairs a style string with a class. The private constructor collects
 * those fields by reflection into fieldMap, and getViewClassByStyle looks up a name and reads the
 * matching field's value from the single shared instance. A name with no field, or a field that
 * can't be read, yields UnSupportView, so every path returns a class.
 */
package com.taltevo.android.modual.standardlaunchpad.view.oppushview;

import com.taltevo.android.modual.standardlaunchpad.view.ViewStyleHashMap;
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.view.HorizontalScrollSmallSquareView;
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.view.HorizontalScrollSquareView;
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.view.HorizontalScrollWideView;
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.view.LargeImageListView;
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.view.NewsFeedListView;
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.view.OPPushBaseView;
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.view.SmallImageListView;
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.view.TextImageWithTagListView;
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.view.UnSupportView;
import com.taltevo.android.modual.standardlaunchpad.view.oppushview.view.UnVisibleView;

import java.lang.reflect.Field;

public class ViewStyleMapping {

    private static ViewStyleMapping instance;

    private ViewStyleHashMap<Field> fieldMap = new ViewStyleHashMap<>();

    /**
     * Adding a style needs only another annotated public field here; the annotation string, not
     * the field name, is the lookup key, so "HorizontalScrollView" resolves to
     * HorizontalScrollSmallSquareView.
     */
    @ViewStyle("HorizontalScrollSquareView")
    public Class<? extends OPPushBaseView> horizontalScrollSquareView = HorizontalScrollSquareView.class;

    @ViewStyle("HorizontalScrollWideView")
    public Class<? extends OPPushBaseView> horizontalScrollWideView = HorizontalScrollWideView.class;

    @ViewStyle("HorizontalScrollView")
    public Class<? extends OPPushBaseView> horizontalScrollSmallSquareView = HorizontalScrollSmallSquareView.class;

    @ViewStyle("ListView")
    public Class<? extends OPPushBaseView> smallImageListView = SmallImageListView.class;

    @ViewStyle("LargeImageListView")
    public Class<? extends OPPushBaseView> largeImageListView = LargeImageListView.class;

    @ViewStyle("TextImageWithTagListView")
    public Class<? extends OPPushBaseView> viewClass = TextImageWithTagListView.class;

    @ViewStyle("NewsListView")
    public Class<? extends OPPushBaseView> newsfeed = NewsFeedListView.class;

    /**
     * This style resolves to UnVisibleView, which OPPushView reports with status 4 without loading
     * any data.
     */
    @ViewStyle("ForumInfiniteScrollView")
    public Class<? extends OPPushBaseView> unVisibleView = UnVisibleView.class;

    private ViewStyleMapping(){
        this.registerFields();
    }

    private void registerFields() {
        // Only fields of this class that carry @ViewStyle are registered; instance and fieldMap
        // have none, so they are skipped.
        Field[] fields = ViewStyleMapping.class.getDeclaredFields();
        for(Field field : fields){
            ViewStyle viewStyle = field.getAnnotation(ViewStyle.class);
            if(viewStyle != null){
                fieldMap.put(viewStyle.value(), field);
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls still build only one instance, and the field
     * scan runs once.
     */
    public synchronized static ViewStyleMapping getInstance(){
        if(instance == null){
            instance = new ViewStyleMapping();
        }
        return instance;
    }

    public Class<? extends OPPushBaseView> getViewClassByStyle(String styleName){
        if(fieldMap == null){
            return UnSupportView.class;
        }
        Field field = fieldMap.get(styleName);
        if(field != null){
            try {
                @SuppressWarnings("unchecked")
                Class<? extends OPPushBaseView> viewClass = (Class<? extends OPPushBaseView>) field.get(this);
                return viewClass;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return UnSupportView.class;
    }
}
