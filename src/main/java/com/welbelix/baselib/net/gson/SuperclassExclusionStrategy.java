/*
 * Gson exclusion strategy that skips any field whose name is also declared somewhere up the
 * declaring class's superclass chain. A subclass field that shadows an ancestor field is therefore
 * left out, and only the topmost declaration is serialized. Whole classes are never skipped.
 */
package com.welbelix.baselib.net.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.lang.reflect.Field;

public class SuperclassExclusionStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
        // 获取字段名称
        String fieldName = fieldAttributes.getName();
        // 获取字段所在类的类型
        Class<?> theClass = fieldAttributes.getDeclaringClass();
        // 检查字段是否在父类中存在
        return isFieldInSuperclass(theClass, fieldName);
    }

    /**
     * Walks from the direct superclass up to Object and stops at the first level that declares the
     * name. For example, if B extends A and both declare "id", B.id is skipped while A.id is kept.
     */
    private boolean isFieldInSuperclass(Class<?> subclass, String fieldName) {
        Class<?> superclass = subclass.getSuperclass(); // 获取当前类的父类

        // 逐级检查父类中是否存在指定字段
        while (superclass != null) {
            Field field = getField(superclass, fieldName); // 尝试获取字段
            if (field != null) {
                return true; // 如果字段存在于父类中，直接返回 true
            }

            superclass = superclass.getSuperclass(); // 继续向上查找父类
        }

        return false; // 如果直到最顶层父类也没有找到该字段，就返回 false
    }

    /**
     * getDeclaredField only sees fields declared on this exact class, private ones included.
     * NoSuchFieldException or any other failure becomes null, so the loop moves on to the next
     * ancestor.
     */
    private Field getField(Class<?> theClass, String fieldName) {
        try {
            return theClass.getDeclaredField(fieldName); // 尝试获取字段
        } catch (Exception e) {
            return null; // 如果字段不存在，返回 null
        }
    }

    @Override
    public boolean shouldSkipClass(Class<?> aClass) {
        return false;
    }
}
