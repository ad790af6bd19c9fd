/*
 * Chooses the form-post handler class by entry and module, and builds it through reflection. It
 * works like the menu mapping: annotated fields are registry entries keyed by moduleId and
 * moduleType, and any miss returns the default handler. It is reached through a lazily created
 * singleton.
 */
package com.taltevo.android.modual.form.custom.post;

import android.app.Activity;

import com.taltevo.android.modual.form.custom.ActivityCallback;
import com.taltevo.android.modual.form.custom.DataSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class PostFormCallbackMapping {

    @DataSource(moduleId = 0, moduleType="")
    private Class<? extends BasePostFormHandler> defaultCallback = DefaultPostFormHandler.class;
    /**
     * Chosen only when sourceId is null or 0 and both moduleId 35000 and moduleType "userauth"
     * match.
     */
    @DataSource(moduleId = 35000, moduleType="userauth")
    private Class<? extends BasePostFormHandler> authCallback = AuthPostFormHandler.class;

    private static PostFormCallbackMapping instance = null;


    private PostFormCallbackMapping(){
    }

    /**
     *  sourceId非null非0时使用默认处理，
     *  否则按moduleId和moduleType匹配处理类
     * @param sourceId 入口sourceId
     * @param moduleId 应用
     * @param moduleType 应用类型
     * @return 处理类
     */
    private Class<? extends BasePostFormHandler> resolveCallback(Long sourceId, Long moduleId, String moduleType){
        if(sourceId != null && sourceId != 0){
            return defaultCallback;
        }
        // Without both keys there is nothing to match, so the default handler is used.
        if(moduleId == null || moduleType == null){
            return defaultCallback;
        }

        // 遍历本类的字段，按注解匹配对应的处理类
        for(Field field : PostFormCallbackMapping.class.getDeclaredFields()){
            DataSource dataSource = field.getAnnotation(DataSource.class);
            if(dataSource != null && moduleId.equals(dataSource.moduleId()) && moduleType.equals(dataSource.moduleType())){
                try {
                    Class<? extends BasePostFormHandler> clazz = (Class<? extends BasePostFormHandler>)field.get(this);
                    if(clazz != null){
                        return clazz;
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return defaultCallback;
    }

    /**
     * Synchronized lazy creation, so every caller shares one instance.
     */
    public static synchronized PostFormCallbackMapping getMapping(){
        if(instance == null){
            instance = new PostFormCallbackMapping();
        }
        return instance;
    }

    /**
     *
     * @param sourceId 入口，非NULL非0时使用默认处理
     * @param moduleId 应用
     * @param moduleType 应用类型
     * @return 处理类实例，创建失败时为null
     */
    @SuppressWarnings("all")
    public BasePostFormHandler getPostFormHandler(Activity activity, Long sourceId, Long moduleId, String moduleType, ActivityCallback activityCallback) {
        try {
            // The handler class needs a public constructor taking exactly Activity and
            // ActivityCallback.
            Constructor<? extends BasePostFormHandler> constructor = resolveCallback(sourceId, moduleId, moduleType).getConstructor(Activity.class, ActivityCallback.class);
            // Any reflective failure, including one thrown by the handler's constructor, is only
            // printed and ends in a null return.
            return constructor.newInstance(activity, activityCallback);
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
