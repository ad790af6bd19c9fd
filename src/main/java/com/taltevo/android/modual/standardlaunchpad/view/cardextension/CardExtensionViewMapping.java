/*
 * Builds a launchpad card content view from a style URI whose host plus path forms a route key
 * such as "workflow/index". init indexes this class's own ViewRouter-annotated fields, and their
 * annotations, by that key. getViewByStyle resolves the view class and turns each query parameter
 * into a typed Bundle entry through fillBundle, using the annotation's parameter lists. It then
 * adds the whole style under ROUTER and calls the class's (Context, Bundle, LayoutInflater)
 * constructor. getInstance creates one shared instance lazily.
 */
package com.taltevo.android.modual.standardlaunchpad.view.cardextension;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.taltevo.android.modual.standardlaunchpad.view.cardextension.view.BaseContentView;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.view.EnterpriseInfoContentView;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.view.FlashSaleCantentView;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.view.OAAssociatesContentView;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.view.OAEnterpriseNoticeContentView;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.view.OAMeetingContentView;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.view.ResourceReservationView;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.view.ServiceAllianceContentView;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.view.TaskTodoContentView;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.view.UnSupportContentView;
import com.taltevo.android.router.ExtraTypes;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.custom.rongjiang.ProjectIntroductionContenView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CardExtensionViewMapping {
    private static CardExtensionViewMapping instance;
    /**
     * Holds the Field rather than its value; getViewClassByStyle reads the class from it on each
     * lookup.
     */
    private Map<String, Field> viewFields = new HashMap<>();
    private Map<String, ViewRouter> routers = new HashMap<>();
    /**
     * 预定
     */
    @ViewRouter(value = "resource-reservation/index", stringParams = {"key", "name"})
    private Class<? extends BaseContentView> resourceReservation = ResourceReservationView.class;

    /**
     * 服务联盟
     */
    @ViewRouter(value = "service-alliance/index", stringParams = {"key", "name"})
    private Class<? extends BaseContentView> serviceAllianceView = ServiceAllianceContentView.class;

    //任务待办
    @ViewRouter(value = "workflow/index", stringParams = {"serviceType",
            "displayName"}, longParams = "moduleId")
    private Class<? extends BaseContentView> taskTodoContentView = TaskTodoContentView.class;

    //会议
    @ViewRouter(value = "meeting-reservation/index", longParams = "organizationId")
    private Class<? extends BaseContentView> oaMeetingContentView = OAMeetingContentView.class;

    //朋友圈
    @ViewRouter(value = "moments/index", longParams = {"organizationId", "appId"})
    private Class<? extends BaseContentView> oaAssociatesContentView = OAAssociatesContentView.class;

    //企业公告
    @ViewRouter(value = "enterprise-bulletin/index", longParams = "organizationId")
    private Class<? extends BaseContentView> oaEnterprisenoticeContentView = OAEnterpriseNoticeContentView.class;

    //企业信息
    @ViewRouter(value = "enterprise-courier/index", longParams = "moduleId")
    private Class<? extends BaseContentView> enterpriseInfoContentView = EnterpriseInfoContentView.class;

    //限时折抹
    @ViewRouter(value = "flash-sale/index", longParams = "moduleId")
    private Class<? extends BaseContentView> flashSaleCantentView = FlashSaleCantentView.class;

    //项目介绍
    @ViewRouter(value = "community-intro/index", stringParams = "router", longParams = {"moduleId",
            "appId"})
    private Class<? extends BaseContentView> projectIntroductionContentView = ProjectIntroductionContenView.class;

    public static final String ROUTER = "router";

    /**
     * Field initializers, including both maps, have already run when init fills them here.
     */
    private CardExtensionViewMapping() {
        init();
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances.
     */
    public static synchronized CardExtensionViewMapping getInstance() {
        if (instance == null) {
            instance = new CardExtensionViewMapping();
        }
        return instance;
    }

    public BaseContentView getViewByStyle(Context context, LayoutInflater inflater, String style) {
        Uri uri = null;
        String styleKey = "";
        if (!Utils.isNullString(style)) {
            uri = Uri.parse(style);
            styleKey = uri.getHost() + uri.getPath();
        }
        Class<? extends BaseContentView> cls = getViewClassByStyle(styleKey);
        if (cls != null) {
            BaseContentView view = null;
            try {
                // The view class must declare exactly this signature, or NoSuchMethodException
                // leads to a null return. A non-public constructor fails in newInstance with
                // IllegalAccessException, since access is not overridden.
                Constructor<? extends BaseContentView> constructor = cls.getDeclaredConstructor(Context.class, Bundle.class, LayoutInflater.class);
                ViewRouter viewRouter = routers.get(styleKey);
                ExtraTypes extraTypes = new ExtraTypes();
                if (viewRouter != null) {
                    extraTypes.setIntExtra(viewRouter.intParams());
                    extraTypes.setLongExtra(viewRouter.longParams());
                    extraTypes.setBooleanExtra(viewRouter.booleanParams());
                    extraTypes.setShortExtra(viewRouter.shortParams());
                    extraTypes.setFloatExtra(viewRouter.floatParams());
                    extraTypes.setDoubleExtra(viewRouter.doubleParams());
                    extraTypes.setByteExtra(viewRouter.byteParams());
                    extraTypes.setCharExtra(viewRouter.charParams());
                }

                Bundle bundle = new Bundle();
                if (uri != null) {
                    // Each distinct name appears once and getQueryParameter returns its first
                    // value, so a repeated parameter contributes only its first occurrence.
                    Set<String> keys = uri.getQueryParameterNames();
                    if (keys != null) {
                        for (String s : keys) {
                            fillBundle(extraTypes, bundle, s, uri.getQueryParameter(s));
                        }
                    }
                    // Added after the loop, so a query parameter named "router" is overwritten by
                    // the full style string.
                    fillBundle(extraTypes, bundle, ROUTER, style);
                }

                // An exception from the view's own constructor arrives as
                // InvocationTargetException and also yields null.
                view = constructor.newInstance(context, bundle, inflater);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return view;
        }
        return null;
    }

    /**
     * Falls back to UnSupportContentView for an unknown key or an unreadable field. field.get is
     * called from the declaring class, so Java's reflective access check admits these private
     * fields without setAccessible. The cast is unchecked and depends on each annotated field's
     * declared type.
     */
    public Class<? extends BaseContentView> getViewClassByStyle(String style) {
        if (viewFields == null) {
            return UnSupportContentView.class;
        }

        Field field = viewFields.get(style);
        if (field == null) {
            return UnSupportContentView.class;
        } else {
            try {
                return (Class<? extends BaseContentView>) field.get(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return UnSupportContentView.class;
            }
        }
    }

    /**
     * Fields without ViewRouter, such as the maps and ROUTER, are skipped. Two fields sharing a
     * route value would overwrite each other, and the winner is set by getDeclaredFields order,
     * which Java does not specify.
     */
    public void init() {
        Field[] fields = CardExtensionViewMapping.class.getDeclaredFields();
        for (Field field : fields) {
            ViewRouter viewRouter = field.getAnnotation(ViewRouter.class);
            if (viewRouter != null) {
                viewFields.put(viewRouter.value(), field);
                routers.put(viewRouter.value(), viewRouter);
            }
        }
    }

    /**
     * The type is looked up for the raw key and, only if that gives -1, again for the name
     * returned by transfer; the value is always stored under the transferred name. Example: with
     * the long type, "12" stores 12L, while "abc", or "300" under the byte type, throws
     * NumberFormatException and the key is omitted. Codes outside 1 to 8 store the text unchanged.
     */
    private void fillBundle(ExtraTypes extraTypes, Bundle bundle, String key, String value) {
        int type = extraTypes.getType(key);
        key = extraTypes.transfer(key);
        if (type == -1) {
            type = extraTypes.getType(key);
        }
        switch (type) {
            case 1:
                try {
                    bundle.putInt(key, Integer.parseInt(value));
                } catch (NumberFormatException e) {
                    // value is not a number: leave the key out
                }
                break;
            case 2:
                try {
                    bundle.putLong(key, Long.parseLong(value));
                } catch (NumberFormatException e) {
                    // value is not a number: leave the key out
                }
                break;
            case 3:
                // True only for "true" in any letter case; any other text, including null, stores
                // false instead of being dropped.
                bundle.putBoolean(key, Boolean.parseBoolean(value));
                break;
            case 4:
                try {
                    bundle.putShort(key, Short.parseShort(value));
                } catch (NumberFormatException e) {
                    // value is not a number: leave the key out
                }
                break;
            case 5:
                try {
                    bundle.putFloat(key, Float.parseFloat(value));
                } catch (NumberFormatException e) {
                    // value is not a number: leave the key out
                }
                break;
            case 6:
                try {
                    bundle.putDouble(key, Double.parseDouble(value));
                } catch (NumberFormatException e) {
                    // value is not a number: leave the key out
                }
                break;
            case 7:
                try {
                    bundle.putByte(key, Byte.parseByte(value));
                } catch (NumberFormatException e) {
                    // value is not a number: leave the key out
                }
                break;
            case 8:
                // Only the first character is kept, so "xy" stores 'x'; a null or empty value
                // stores nothing.
                if (!TextUtils.isEmpty(value)) {
                    bundle.putChar(key, value.charAt(0));
                }
                break;
            default:
                bundle.putString(key, value);
                break;
        }
    }
}
