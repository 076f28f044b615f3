/*
 * Stand-in for a Firebase Realtime Database snapshot: the key and stored value of one child of
 * the in-memory tree of FirebaseDatabase.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /**
     * The stored value as the given class: the stored object itself if it is one, otherwise a
     * new bean of that class filled from the stored bean's getters by the same-named setters or
     * fields.
     */
    public <T> T getValue(Class<T> valueType) {
        if (value == null || valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        try {
            T bean = valueType.getDeclaredConstructor().newInstance();
            for (Method getter : value.getClass().getMethods()) {
                String name = getter.getName();
                if (getter.getParameterTypes().length != 0 || getter.getDeclaringClass() == Object.class
                        || !(name.startsWith("get") || name.startsWith("is"))) {
                    continue;
                }
                String property = name.substring(name.startsWith("get") ? 3 : 2);
                copy(bean, valueType, property, getter.getReturnType(), getter.invoke(value));
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot convert " + value.getClass().getName()
                    + " to " + valueType.getName(), e);
        }
    }

    private static void copy(Object bean, Class<?> type, String property, Class<?> propertyType, Object propertyValue)
            throws ReflectiveOperationException {
        try {
            type.getMethod("set" + property, propertyType).invoke(bean, propertyValue);
            return;
        } catch (NoSuchMethodException ignored) {
            // no setter: try a field of the same name
        }
        String fieldName = Character.toLowerCase(property.charAt(0)) + property.substring(1);
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                if (!Modifier.isStatic(field.getModifiers()) && field.getType().isAssignableFrom(propertyType)) {
                    field.setAccessible(true);
                    field.set(bean, propertyValue);
                }
                return;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
    }
}
