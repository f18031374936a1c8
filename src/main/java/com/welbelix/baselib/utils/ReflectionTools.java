/*
 * Reflection helpers that walk a class's superclass chain: the getClassGeneric variants read type
 * arguments declared on generic superclasses, resolving each through toClass, while getFieldValue
 * and invokeMethod locate members with findField and findMethod and make them accessible before
 * use. Lookups by name search the class first and then each ancestor, so the member declared
 * closest to the object's class wins.
 */
package com.welbelix.baselib.utils;

import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Reflection helpers: generic arguments of a class's superclasses, field values and method calls.
 */
public class ReflectionTools {

    /**
     * Throws IllegalArgumentException, like getClassGeneric, when no superclass has a resolvable
     * first argument.
     */
    public static Class<?> getClassFirstGeneric(Class<?> clazz) {
        return getClassGeneric(clazz, 0);
    }

    /**
     * Type argument at index of the nearest parameterized superclass that has that many.
     */
    public static Class<?> getClassGeneric(Class<?> clazz, int index) {
        Class<?> current = clazz;
        while (current != null && current != Object.class) {
            Type type = current.getGenericSuperclass();
            // Each level reads only its direct superclass's declaration, e.g. with class A extends
            // B<String> and B<T> extends C<Integer>, index 0 from A yields String.
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (index >= 0 && index < args.length) {
                    Class<?> result = toClass(args[index]);
                    // When toClass gives null, e.g. for a wildcard, the search moves on to the
                    // next superclass.
                    if (result != null) return result;
                }
            }
            current = current.getSuperclass();
        }
        throw new IllegalArgumentException(clazz.getName() + " has no generic argument at index " + index);
    }

    /**
     * First type argument, up the superclass chain, that is a bound or a subclass of it; null if none.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getClassGeneric(Class<?> clazz, Class<? super T> bound) {
        Class<?> current = clazz;
        while (current != null && current != Object.class) {
            Type type = current.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    Class<?> result = toClass(arg);
                    // E.g. with superclass Base<String, Integer> and bound Number, String fails
                    // the check and Integer is returned.
                    if (result != null && bound.isAssignableFrom(result)) return (Class<T>) result;
                }
            }
            current = current.getSuperclass();
        }
        return null;
    }

    public static Object getFieldValue(Object obj, String fieldName) {
        Field field = findField(obj.getClass(), fieldName);
        // A field absent from the whole chain gives null, the same as a field holding null.
        if (field == null) return null;
        try {
            field.setAccessible(true);
            return field.get(obj);
        } catch (IllegalAccessException e) {
            LogTools.error("ReflectionTools", e);
            return null;
        }
    }

    public static Field[] getDeclaredFields(Object obj) {
        // Only the object's own class is scanned, not its superclasses.
        return obj.getClass().getDeclaredFields();
    }

    /**
     * Calls a public or declared method; an exception thrown by the method itself is rethrown.
     */
    public static Object invokeMethod(Object obj, String methodName, Class<?>[] parameterTypes, Object[] args) throws Exception {
        if (obj == null) return null;
        Method method = findMethod(obj.getClass(), methodName, parameterTypes);
        if (method == null) {
            throw new NoSuchMethodException(obj.getClass().getName() + "." + methodName);
        }
        try {
            method.setAccessible(true);
            return method.invoke(obj, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Unwrapping the InvocationTargetException lets callers catch the method's own
            // exception type; a cause that is neither Exception nor Error rethrows the wrapper.
            if (cause instanceof Exception) throw (Exception) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw e;
        }
    }

    private static Method findMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) {
        try {
            // getMethod covers public methods, inherited and interface ones included; the declared
            // search below reaches non-public methods up the chain.
            return clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException ignored) {
        }
        Class<?> current = clazz;
        while (current != null) {
            try {
                return current.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException ignored) {
            }
            current = current.getSuperclass();
        }
        return null;
    }

    private static Field findField(Class<?> clazz, String name) {
        Class<?> current = clazz;
        while (current != null) {
            try {
                return current.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
            current = current.getSuperclass();
        }
        return null;
    }

    private static Class<?> toClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return toClass(((ParameterizedType) type).getRawType());
        if (type instanceof GenericArrayType) {
            Class<?> component = toClass(((GenericArrayType) type).getGenericComponentType());
            // An empty array of the component class yields the array class, e.g. T[] with T
            // bounded by Number gives Number[].class.
            return component == null ? null : java.lang.reflect.Array.newInstance(component, 0).getClass();
        }
        if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            // A type variable resolves to its first bound; an unbounded one reports Object as its
            // bound.
            return bounds.length > 0 ? toClass(bounds[0]) : Object.class;
        }
        return null;
    }
}
