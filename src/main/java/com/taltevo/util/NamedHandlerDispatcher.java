/*
 * Walks by reflection from the handler's runtime class up through its superclasses, stopping
 * before Object. The first annotated method that matches by name or by byClass is called, and any
 * later matches are not.
 */
package com.taltevo.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls the method of the handler's class that is marked @NamedHandler for the given name (or
 * for the argument's class), passing the argument. Returns whether a method was found.
 */
public class NamedHandlerDispatcher {

    public static boolean invokeHandler(Object handler, String name, Object arg) {
        if (handler == null || name == null) {
            return false;
        }
        // Subclass methods are checked before superclass ones. Within one class,
        // getDeclaredMethods has no defined order, so which of two matching methods runs is
        // unpredictable.
        for (Class<?> clz = handler.getClass(); clz != null && clz != Object.class; clz = clz.getSuperclass()) {
            for (Method method : clz.getDeclaredMethods()) {
                NamedHandler named = method.getAnnotation(NamedHandler.class);
                if (named == null) {
                    continue;
                }
                boolean byName = name.equals(named.value());
                // Void.class is the annotation's default and means no class match; isInstance is
                // false for a null arg.
                boolean byClass = named.byClass() != Void.class && named.byClass().isInstance(arg);
                if (!byName && !byClass) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    // A method without parameters is called without the argument; any other method
                    // receives arg as its single argument.
                    if (method.getParameterTypes().length == 0) {
                        method.invoke(handler);
                    } else {
                        method.invoke(handler, arg);
                    }
                    return true;
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    // The handler's own exception is rethrown, wrapped once in RuntimeException,
                    // instead of the reflection wrapper.
                    throw new RuntimeException(e.getCause());
                }
            }
        }
        return false;
    }
}
