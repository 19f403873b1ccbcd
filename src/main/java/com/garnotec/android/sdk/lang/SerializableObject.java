package com.garnotec.android.sdk.lang;

/**
 * An object that an ObjectSerializer reads and writes field by field through its mappings.
 */
public interface SerializableObject {

    FieldMapping[] getMappings(ObjectSerializer<?> serializer) throws SerializationException;

    void setField(FieldMapping mapping, Object value) throws SerializationException;

    Object getField(FieldMapping mapping) throws SerializationException;

    /**
     * A new, empty object for a nested field, or for one element of an array field.
     */
    SerializableObject createInstance(FieldMapping mapping) throws SerializationException;

    /**
     * A new array of the field's own element type, filled by the serializer.
     */
    SerializableObject[] createArray(FieldMapping mapping, int arrayLength) throws SerializationException;
}
