/*
 * Chooses which footer class to build for a form, then builds it through reflection. Each
 * annotated field is one registry entry: the annotation holds the moduleId and moduleType key, and
 * the field value is the class to build. The lookup scans this class's declared fields, and any
 * miss falls back to the default layout. A lazily created singleton gives access to the mapping.
 */
package com.taltevo.android.modual.form.custom.menu;

import android.app.Activity;

import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.custom.ActivityCallback;
import com.taltevo.android.modual.form.custom.DataSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class PostFormMenuMapping {

    /**
     * Fallback entry, returned whenever nothing else matches.
     */
    @DataSource(moduleId = 0, moduleType="")
    private Class<? extends BaseFormMenuLayout> defaultMenuLayout = DefaultPostFormMenuLayout.class;

    @DataSource(moduleId = 52000, moduleType="GENERAL_APPROVAL")
    private Class<? extends BaseFormMenuLayout> approvalMenuLayout = ApprovalPostFormMenuLayout.class;

    private static PostFormMenuMapping instance = null;

    private PostFormMenuMapping(){
    }

    @SuppressWarnings("all")
    private Class<? extends BaseFormMenuLayout> resolveMenuLayout(Long sourceId, Long moduleId, String moduleType){
        // Any non-null, non-zero sourceId always selects the default layout, whatever the module.
        if(sourceId != null && sourceId != 0){
            return defaultMenuLayout;
        }
        if(moduleId == null || moduleType == null){
            return defaultMenuLayout;
        }

        // 遍历本类的字段，按注解匹配对应的布局类
        for(Field field : PostFormMenuMapping.class.getDeclaredFields()){
            DataSource dataSource = field.getAnnotation(DataSource.class);
            if(dataSource != null && moduleId.equals(dataSource.moduleId()) && moduleType.equals(dataSource.moduleType())){
                try {
                    // Reading through this resolves the value of this instance's field, not a
                    // static value.
                    Class<? extends BaseFormMenuLayout> clazz = (Class<? extends BaseFormMenuLayout>)field.get(this);
                    if(clazz != null){
                        return clazz;
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return defaultMenuLayout;
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized PostFormMenuMapping getMapping(){
        if(instance == null){
            instance = new PostFormMenuMapping();
        }
        return instance;
    }

    /**
     *
     * @param formLayoutController  表单容器
     * @param sourceId  入口sourceId，非null非0时使用默认布局
     * @param moduleId  应用
     * @param moduleType 应用类型
     * @param moduleTypeParameter 配置sourceId等信息，标准json格式
     * @return  BaseFormMenuLayout
     */
    @SuppressWarnings("all")
    public BaseFormMenuLayout getPostFormMenuLayout(Activity activity, FormLayoutController formLayoutController, Long sourceId, Long moduleId, String moduleType, String moduleTypeParameter, BaseFormMenuLayout.OnPostGeneralFormValuesCallback postCallback, ActivityCallback activityCallback) {
        try {
            // The chosen class must declare a public constructor with exactly these five parameter
            // types, because getConstructor finds only public constructors.
            Constructor<? extends BaseFormMenuLayout> constructor = resolveMenuLayout(sourceId, moduleId, moduleType)
                    .getConstructor(Activity.class, FormLayoutController.class, String.class, BaseFormMenuLayout.OnPostGeneralFormValuesCallback.class, ActivityCallback.class);
            // Any reflective failure, including an exception thrown inside the layout's
            // constructor, is printed and ends in a null return, so callers must check for null.
            return constructor.newInstance(activity, formLayoutController, moduleTypeParameter, postCallback, activityCallback);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
}
