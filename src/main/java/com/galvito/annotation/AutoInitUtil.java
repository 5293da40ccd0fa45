/*
 * Fills annotated fields of a target object by reflection. Fields marked AutoInitView receive the
 * view found by id, and for each enabled flag the provider is set as that listener; fields marked
 * AutoInitResource receive a resource value. The View and Activity overloads wrap their argument
 * in a ViewInjectHelper and by default use that same View or Activity as provider. Each overload
 * ends in inject(Object, ViewInjectHelper, Object), which looks up views and Resources through the
 * helper.
 */
package com.galvito.annotation;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 
 * View控件及资源绑定工具类
 * 
 * 注意： 本类只支持 ListView的第一层级的View绑定，对于需要内嵌在ListView中的Item View中的View的
 * 绑定此类不支持，因为ListView在其ItemView装载时进行了复用，而使用此类会使得在每次Adapter中的View
 * 进行绑定，无疑会造成资源浪费，影响性能。 对于ListView的item子布局中的View的绑定，只能在ListView的Adapter中自行手动绑定。
 */
public class AutoInitUtil {

    /**
     * 为Activity或者Fragment的View对象进行绑定
     *
     * @param target
     *            控件的拥有者（Activity或者fragment的实例）
     * @param container
     *            控件的父View
     */
    public static void inject(Object target, View container) {
        inject(target, container, container);
    }

    public static void inject(Object target, View container, Object provider) {
        inject(target, new ViewInjectHelperImp1(container), provider);
    }

    /**
     * 对SDK Activity的View绑定
     *
     * @param target
     *            控件的拥有者（Activity的实例）
     */
    public static void inject(Object target, Activity activity) {
        inject(target, activity, activity);
    }

    public static void inject(Object target, Activity activity, Object provider) {
        inject(target, new ViewInjectHelperImp2(activity), provider);
    }

    public static void inject(Object target, ViewInjectHelper vih,
            Object provider) {

        Class<?> clazz = target.getClass();
        // getDeclaredFields lists the fields declared in the target's own class, private ones
        // included, but not inherited fields.
        Field[] fields = clazz.getDeclaredFields();

        Resources res = vih.getContext().getResources();

        for (Field field : fields) {

            AutoInitView iv = field.getAnnotation(AutoInitView.class);
            Class t = field.getType();
            // A field annotated AutoInitView but not of a View type falls to the else branch and
            // is filled only if it also carries AutoInitResource.
            if (iv != null && (View.class == t || View.class.isAssignableFrom(field.getType()))) {

                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                // When the id is not found, the field is set to null and the listener block below
                // is skipped.
                View view = vih.findViewById(iv.id());
                try {
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // 添加控件的点击方法监听
                if (view != null) {
                    if (iv.click()) {
                        // getListener returns null when the provider lacks the interface, so an
                        // enabled flag then sets a null listener.
                        view.setOnClickListener(getListener(
                                View.OnClickListener.class, provider));
                    }
                    if (iv.longclick()) {
                        view.setOnLongClickListener(getListener(
                                View.OnLongClickListener.class, provider));
                    }
                    if (iv.touch()) {
                        view.setOnTouchListener(getListener(
                                View.OnTouchListener.class, provider));
                    }
                    if (iv.key()) {
                        view.setOnKeyListener(getListener(
                                View.OnKeyListener.class, provider));
                    }
                    if (iv.focuschange()) {
                        view.setOnFocusChangeListener(getListener(
                                View.OnFocusChangeListener.class, provider));
                    }
                    if (iv.contextmenu()) {
                        view.setOnCreateContextMenuListener(getListener(
                                View.OnCreateContextMenuListener.class,
                                provider));
                    }
                }
            } else {
                AutoInitResource ir = field
                        .getAnnotation(AutoInitResource.class);
                if (ir != null) {
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    wrapValue2Field(res, target, field, ir);
                }

            }

        }
    }

    private static void wrapValue2Field(Resources res, Object target,
            Field field, AutoInitResource ir) {
        int id = ir.id();
        Object value = null;
        // Only Integer, String, StringArray and IntArray are handled; any other ResourceType, such
        // as Boolean, throws IllegalArgumentException out of inject.
        switch (ir.type()) {
        case Integer:
            value = res.getInteger(id);
            break;
        case String:
            value = res.getString(id);
            break;
        case StringArray:
            value = res.getStringArray(id);
            break;
        case IntArray:
            value = res.getIntArray(id);
            break;
        default:
            throw new IllegalArgumentException("资源属性:" + field.getName()
                    + " 自动注入失败,检查资源id是否正确");
        }
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The check uses the provider's runtime class, so one provider implementing several listener
     * interfaces can serve every flag; a null provider fails at getClass.
     */
    private static <T> T getListener(Class<T> listener, Object object) {
        /* 判断object是否实现listener接口 */
        if (listener.isAssignableFrom(object.getClass()))
            return listener.cast(object);

        return null;
    }

}
