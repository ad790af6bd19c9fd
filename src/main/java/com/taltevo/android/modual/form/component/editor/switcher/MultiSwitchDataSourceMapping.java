/*
 * Maps an options-config string from a multi-select field to the BaseStyleView subclass that
 * renders it. The first getInstance call builds the one shared instance, whose constructor runs
 * init. init scans this class's declared fields and records each field annotated with @DataSource
 * under the annotation's value. getViewDataSource finds the recorded field for a key and reads the
 * class it holds from the singleton, so the value in the field at lookup time is what callers get.
 */
package com.taltevo.android.modual.form.component.editor.switcher;

import com.taltevo.android.modual.form.component.editor.switcher.style.BaseStyleView;
import com.taltevo.android.modual.form.component.editor.switcher.style.CollapseMultiSwitchStyleView;
import com.taltevo.android.modual.form.component.editor.switcher.style.CommunitySwitchStyleView;
import com.taltevo.android.modual.form.component.editor.switcher.style.UserOrganizationSwitchStyleView;
import com.taltevo.android.modual.form.component.editor.switcher.style.UserSwitchStyleView;
import com.taltevo.android.modual.standardlaunchpad.view.ViewStyleHashMap;
import com.taltevo.android.utils.Utils;

import java.lang.reflect.Field;

public class MultiSwitchDataSourceMapping {
    private static MultiSwitchDataSourceMapping instance;
    // 存储带有@DataSource注解的Field的映射
    private ViewStyleHashMap<Field> dataSourceFields = new ViewStyleHashMap<>();

    /**
     * Each annotated field stores one key and style pair; init registers the Field object rather
     * than its value, and the value is read on every lookup.
     */
    @DataSource("default")
    private Class<? extends BaseStyleView> defaultView= CollapseMultiSwitchStyleView.class;
    @DataSource("selectUser")
    private Class<? extends BaseStyleView> selectUser= UserSwitchStyleView.class;
    @DataSource("project")
    private Class<? extends BaseStyleView> project= CommunitySwitchStyleView.class;
    @DataSource("userOrganization")
    private Class<? extends BaseStyleView> userOrganization= UserOrganizationSwitchStyleView.class;

    /**
     * Field initializers, including the one that creates dataSourceFields, run before this body,
     * so init always has a map to fill.
     */
    private MultiSwitchDataSourceMapping() {
        init();
    }

    /**
     * The method is synchronized, so concurrent first calls still create a single instance, and
     * every caller shares its map.
     */
    public synchronized static MultiSwitchDataSourceMapping getInstance() {
        if (instance == null) {
            instance = new MultiSwitchDataSourceMapping();
        }
        return instance;
    }

    /**
     * Returns null when Utils.isNullString rejects the key, when no field carries that key, or
     * when the field holds null. For example, "project" gives CommunitySwitchStyleView.class,
     * while "region", which no field here declares, gives null.
     */
    public Class<? extends  BaseStyleView> getViewDataSource(String dataSource) {
        if (dataSourceFields == null || Utils.isNullString(dataSource)) {
            return null;
        }
        Field field = dataSourceFields.get(dataSource);
        if (field == null) {
            return null;
        }
        Class<? extends BaseStyleView> viewClass = null;
        try {
            // This class reads its own private field, so Field.get passes the access check without
            // setAccessible. The unchecked cast holds because every annotated field is declared as
            // Class<? extends BaseStyleView>.
            viewClass = (Class<? extends BaseStyleView>) field.get(this);
            if (viewClass != null) {
                return viewClass;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void init() {
        // getDeclaredFields also returns instance and dataSourceFields; the annotation check skips
        // them, so only the four style fields are registered.
        for (Field field : MultiSwitchDataSourceMapping.class.getDeclaredFields()) {
            DataSource dataSource = field.getAnnotation(DataSource.class);
            if (dataSource != null) {
                dataSourceFields.put(dataSource.value(), field);
            }
        }
    }
}
