package com.garnotec.android.sdk.lang;

import java.util.HashMap;
import java.util.Map;

/**
 * Joins the converters of classes that a serializer does not handle itself. Each converter turns
 * its class into the serialized form and back.
 */
public final class MergeClassConverter {

    public static final MergeClassConverter SHARED = new MergeClassConverter();

    public interface ClassConverter<T> {

        Class<T> getConvertedClass();

        Object toSerialized(T value) throws SerializationException;

        T fromSerialized(Object serialized) throws SerializationException;
    }

    private final Map<Class<?>, ClassConverter<?>> converters = new HashMap<>();

    /**
     * A later converter for the same class replaces the earlier one.
     */
    public synchronized void addConverter(ClassConverter<?> converter) {
        converters.put(converter.getConvertedClass(), converter);
    }

    @SuppressWarnings("unchecked")
    public Object toSerialized(Class<?> convertedClass, Object value) throws SerializationException {
        return ((ClassConverter<Object>) get(convertedClass)).toSerialized(value);
    }

    public Object fromSerialized(Class<?> convertedClass, Object serialized) throws SerializationException {
        return get(convertedClass).fromSerialized(serialized);
    }

    private synchronized ClassConverter<?> get(Class<?> convertedClass) throws SerializationException {
        ClassConverter<?> converter = converters.get(convertedClass);
        if (converter == null)
            throw new SerializationException(SerializationException.ErrorCode.UNSUPPORTED_FORMAT, convertedClass.getName());
        return converter;
    }
}
