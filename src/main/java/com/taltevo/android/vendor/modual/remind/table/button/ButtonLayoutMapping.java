/*
 * Lazily created singleton that picks a BaseButtonLayout subclass for a module ID and builds it by
 * reflection. Candidate classes are this class's own fields marked with DataSource, and the
 * annotation's moduleId is matched against the requested ID. A null ID, no match, or a null field
 * value falls back to defaultButtonLayout. getButtonLayout then invokes the public four-argument
 * constructor, and any reflection failure is printed and yields null.
 */
package com.taltevo.android.vendor.modual.remind.table.button;

import android.app.Activity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

public class ButtonLayoutMapping {

    private static ButtonLayoutMapping instance = null;

    @DataSource(moduleId = 0L)
    private Class<? extends BaseButtonLayout> defaultButtonLayout = null;

    /**
     * 私有默认构造函数
     * 禁止外界创建
     */
    private ButtonLayoutMapping() {
        // 空实现
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static synchronized ButtonLayoutMapping getMapping() {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new ButtonLayoutMapping();
        }
        return instance;
    }

    public BaseButtonLayout getButtonLayout(Activity activity, Long moduleId, List<String> tableData,
                                            ActivityCallback activityCallback) {
        // When nothing resolves, this is null and getConstructor throws; the catch below absorbs
        // that too, so the method returns null.
        Class<? extends BaseButtonLayout> buttonLayoutClass = this.resolveButtonLayoutClass(moduleId);
        try {
            // Each subclass must declare a public constructor with exactly these parameter types,
            // or getConstructor throws NoSuchMethodException.
            Constructor<? extends BaseButtonLayout> buttonLayoutConstructor = buttonLayoutClass
                    .getConstructor(Activity.class, Long.class, List.class, ActivityCallback.class);
            return buttonLayoutConstructor.newInstance(activity, moduleId, tableData, activityCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 寻找需要的视图
     *
     * @param moduleId 模块ID
     * @return 根据模块ID寻找到的视图
     */
    private Class<? extends BaseButtonLayout> resolveButtonLayoutClass(Long moduleId) {
        if (moduleId == null) {
            return this.defaultButtonLayout;
        } else {
            // 遍历映射类中的全部类变量
            for (Field field : ButtonLayoutMapping.class.getDeclaredFields()) {
                // 获取字段上标注的注解类
                DataSource dataSource = field.getAnnotation(DataSource.class);
                // The annotation's long is boxed before equals, so a Long moduleId of 0 matches
                // the field marked moduleId = 0L.
                if (dataSource != null && moduleId.equals(dataSource.moduleId())) {
                    // 读取字段中配置的视图类
                    try {
                        // Reading a private field succeeds without setAccessible because the
                        // caller is this same class. A null value skips to the next field instead
                        // of returning.
                        Class<? extends BaseButtonLayout> target = (Class<? extends BaseButtonLayout>) field.get(this);
                        if (target != null) {
                            return target;
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            return this.defaultButtonLayout;
        }
    }
}
