/*
 * Picks and builds the submit-button layout for a form. Each annotated Class field pairs a
 * DataSource moduleId and moduleType with a BasePostFormButtonLayout subclass; resolveButtonLayout
 * finds the class by reading those annotations through reflection, and getPostFormButtonLayout
 * instantiates it through its five-argument constructor. One shared instance is obtained from
 * getMapping.
 */
package com.taltevo.android.modual.form.custom.button;

import android.app.Activity;

import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.custom.ActivityCallback;
import com.taltevo.android.modual.form.custom.DataSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 * 提交表单布局映射
 */

public class PostFormButtonLayoutMapping {
    private static PostFormButtonLayoutMapping instance;

    @DataSource(moduleId = 0L, moduleType = "")
    private Class<? extends BasePostFormButtonLayout> defaultButtonLayout = DefaultPostFormButtonLayout.class;

    @DataSource(moduleId = 52000L, moduleType = "GENERAL_APPROVAL")
    private Class<? extends BasePostFormButtonLayout> approvalButtonLayout = ApprovalPostFormButtonLayout.class;

    private PostFormButtonLayoutMapping() {}

    private Class<? extends BasePostFormButtonLayout> resolveButtonLayout(Long ownerId, Long moduleId, String moduleType) {
        Class<? extends BasePostFormButtonLayout> buttonLayout = null;
        // A non-zero ownerId wins outright: the annotations are not consulted and the default
        // layout is used.
        if(ownerId != null && ownerId != 0) {
            buttonLayout = defaultButtonLayout;
        }
        else if (moduleId != null && moduleType != null) {
            // Fields without DataSource, such as the instance field, are skipped; e.g. moduleId
            // 52000 with moduleType GENERAL_APPROVAL matches the approval field, while an
            // unmatched pair leaves the result null.
            Field[] mappingFields = PostFormButtonLayoutMapping.class.getDeclaredFields();
            for (Field field : mappingFields) {
                DataSource dataSource = field.getAnnotation(DataSource.class);
                if (dataSource != null && moduleId.equals(dataSource.moduleId()) && moduleType.equals(dataSource.moduleType())) {
                    try {
                        buttonLayout = (Class<? extends BasePostFormButtonLayout>) field.get(this);
                        if (buttonLayout != null) {
                            break;
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // 未能解析，默认处理
        if (buttonLayout == null) {
            // A null moduleId or moduleType, or no matching annotation, ends here with the default
            // layout.
            buttonLayout = defaultButtonLayout;
        }

        return buttonLayout;
    }

    /**
     * Created lazily on first use; synchronized so concurrent first calls share one instance.
     */
    public synchronized static PostFormButtonLayoutMapping getMapping() {
        if (instance == null) {
            instance = new PostFormButtonLayoutMapping();
        }
        return instance;
    }

    public BasePostFormButtonLayout getPostFormButtonLayout(Activity activity, FormLayoutController controller, Long ownerId, Long moduleId, String moduleType, String formParameter, BasePostFormButtonLayout.OnPostGeneralFormValuesCallback callback, ActivityCallback activityCallback) {
        Class<? extends BasePostFormButtonLayout> buttonLayout = resolveButtonLayout(ownerId, moduleId, moduleType);
        try {
            // Each mapped class must declare a public constructor with exactly these five
            // parameter types, matching the base class constructor.
            Constructor<? extends BasePostFormButtonLayout> constructor = buttonLayout.getConstructor(Activity.class, FormLayoutController.class, String.class, BasePostFormButtonLayout.OnPostGeneralFormValuesCallback.class, ActivityCallback.class);
            return constructor.newInstance(activity, controller, formParameter, callback, activityCallback);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Any reflective failure, including an exception thrown inside the constructor and wrapped
        // as InvocationTargetException, is printed and yields null, so a caller gets null rather
        // than an exception.
        return null;
    }
}
