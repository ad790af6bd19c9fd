/*
 * Maps an options-config string from a single-select field to the BaseStyleView subclass that
 * renders it. The lookup works like the multi-select mapping: a lazily created singleton whose
 * constructor scans the annotated fields into a key-to-Field map, and each lookup reads the
 * field's current value. This mapping registers nine keys; "region", "Address", "Organization",
 * "serviceAllianceCustomer" and "cascade" have no entry in the multi-select mapping.
 */
package com.taltevo.android.modual.form.component.editor.switcher;

import com.taltevo.android.modual.form.component.editor.switcher.style.AddressSwitchStyleView;
import com.taltevo.android.modual.form.component.editor.switcher.style.BaseStyleView;
import com.taltevo.android.modual.form.component.editor.switcher.style.CascadeSwitchStyleView;
import com.taltevo.android.modual.form.component.editor.switcher.style.CollapseSingleSwitchStyleView;
import com.taltevo.android.modual.form.component.editor.switcher.style.CommunitySwitchStyleView;
import com.taltevo.android.modual.form.component.editor.switcher.style.OrganizationSwitchStyleView;
import com.taltevo.android.modual.form.component.editor.switcher.style.RegionSwitchStyleView;
import com.taltevo.android.modual.form.component.editor.switcher.style.ServiceAllianceCustomerSwitchStyleView;
import com.taltevo.android.modual.form.component.editor.switcher.style.UserOrganizationSwitchStyleView;
import com.taltevo.android.modual.form.component.editor.switcher.style.UserSwitchStyleView;
import com.taltevo.android.modual.standardlaunchpad.view.ViewStyleHashMap;
import com.taltevo.android.utils.Utils;

import java.lang.reflect.Field;

public class SingleSwitchDataSourceMapping {
    private static SingleSwitchDataSourceMapping instance;
    // 存储带有@DataSource注解的Field的映射
    private ViewStyleHashMap<Field> dataSourceFields = new ViewStyleHashMap<>();

    /**
     * The key is the annotation string exactly as written, so "Address" and "Organization" are
     * registered with their leading capitals.
     */
    @DataSource("default")
    private Class<? extends BaseStyleView> defaultView= CollapseSingleSwitchStyleView.class;
    @DataSource("selectUser")
    private Class<? extends BaseStyleView> selectUser= UserSwitchStyleView.class;
    @DataSource("region")
    private Class<? extends BaseStyleView> region= RegionSwitchStyleView.class;
    @DataSource("Address")
    private Class<? extends BaseStyleView> Address= AddressSwitchStyleView.class;
    @DataSource("project")
    private Class<? extends BaseStyleView> project= CommunitySwitchStyleView.class;
    @DataSource("userOrganization")
    private Class<? extends BaseStyleView> userOrganization= UserOrganizationSwitchStyleView.class;
    @DataSource("Organization")
    private Class<? extends BaseStyleView> Organization= OrganizationSwitchStyleView.class;
    @DataSource("serviceAllianceCustomer")
    private Class<? extends BaseStyleView> serviceAllianceCustomer= ServiceAllianceCustomerSwitchStyleView.class;
    @DataSource("cascade")
    private Class<? extends BaseStyleView> cascade= CascadeSwitchStyleView.class;

    /**
     * Field initializers run before init, so dataSourceFields already exists when the scan fills
     * it.
     */
    private SingleSwitchDataSourceMapping() {
        init();
    }

    /**
     * Synchronized lazy creation shares one instance and one map across all callers.
     */
    public synchronized static SingleSwitchDataSourceMapping getInstance() {
        if (instance == null) {
            instance = new SingleSwitchDataSourceMapping();
        }
        return instance;
    }

    /**
     * Returns null for a key rejected by Utils.isNullString, for an unregistered key, or for a
     * field holding null. For example, "cascade" gives CascadeSwitchStyleView.class, and an
     * unregistered key such as "foo" gives null.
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
            // The same class reads its own private field, so no setAccessible is needed. The cast
            // relies on every annotated field being typed Class<? extends BaseStyleView>.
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
        // Only fields that carry @DataSource are recorded; instance and dataSourceFields are
        // skipped.
        for (Field field : SingleSwitchDataSourceMapping.class.getDeclaredFields()) {
            DataSource dataSource = field.getAnnotation(DataSource.class);
            if (dataSource != null) {
                dataSourceFields.put(dataSource.value(), field);
            }
        }
    }
}
