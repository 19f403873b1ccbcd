package com.garnotec.android.sdk.lang;

/**
 * Reads serialized data of type T into a SerializableObject, and writes one back, through the
 * object's mappings for this serializer.
 */
public abstract class ObjectSerializer<T> {

    public abstract <S extends SerializableObject> S read(T data, S target) throws SerializationException;

    public abstract T write(SerializableObject source) throws SerializationException;
}
