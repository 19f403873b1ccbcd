package com.garnotec.wireleanelib.data.account;

import com.garnotec.android.sdk.json.JSONSerializer;
import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.ObjectSerializer;
import com.garnotec.android.sdk.lang.RuntimeObjectBase;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.lang.SerializationException;

/**
 * Tenant read from JSON only. "name" and "key" are required and "name_long" is optional. It has no
 * nested fields, so createInstance and createArray always throw.
 */
public final class Tenant extends RuntimeObjectBase implements SerializableObject {

    protected final static FieldMapping[] JSON_MAPPINGS = FieldMapping.Builder.merge(
            FieldMapping.Builder.req(String.class,/**/Fields.NAME, Fields.KEY),
            FieldMapping.Builder.opt(String.class,/**/Fields.NAME_LONG)
    );

    /**
     * @return Returns the JSON serialization mappings of this object.
     */
    @Override
    public FieldMapping[] getMappings(ObjectSerializer<?> os) throws SerializationException {
        if (os instanceof JSONSerializer) {
            return JSON_MAPPINGS;
        }
        throw new SerializationException(SerializationException.ErrorCode.UNSUPPORTED_FORMAT);
    }

    // FIELDS
    public final static class Fields {
        public final static String NAME      = "name";
        public final static String KEY       = "key";
        public final static String NAME_LONG = "name_long";
    }

    // VALUES
    private String name_long;
    private String name;
    private String key;

    public Tenant() {
        super();
    }

    /**
     * Sets only name and key. name_long stays null until setField assigns it.
     */
    public Tenant(String name, String key) {
        this();
        this.name = name;
        this.key = key;
    }

    // IMPLEMENTAZIONE RuntimeObjectBase

    /**
     * @param f       The mappings with wich the field was defined.
     * @param value The value to be assigned to the field.
     */
    @Override
    public void setField(FieldMapping f, Object value) throws SerializationException {
        // An unknown field name throws UNDEFINED_FIELD. A non-String value fails the cast with a
        // ClassCastException.
        switch (f.FieldName) {
            case Fields.NAME:   /**/                name = (String) value; break;
            case Fields.KEY:   /**/                 key = (String) value; break;
            case Fields.NAME_LONG:   /**/           name_long = (String) value; break;
            default: throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, f.FieldName);
        }
    }

    /**
     * @param f The mappings with wich the field was defined.
     * @return The value of the field.
     */
    @Override
    public Object getField(FieldMapping f) throws SerializationException {
        switch (f.FieldName) {
            case Fields.NAME:   /**/                return name;
            case Fields.KEY:   /**/                 return key;
            case Fields.NAME_LONG:   /**/           return name_long;
            default: throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, f.FieldName);
        }
    }

    /**
     * @param f The mappings with wich the field was defined.
     * @return A new Instance of specified field object type.
     */
    @Override
    public SerializableObject createInstance(FieldMapping f) throws SerializationException {
        throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE, f.FieldName);
    }

    /**
     * @param f    The mappings with wich the field was defined.
     * @param size The size of the array to be created.
     * @return A new Instance of specified field object array type and length.
     */
    @Override
    public SerializableObject[] createArray(FieldMapping f, int size) throws SerializationException {
        throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE, f.FieldName);
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    /**
     * Can return null, because the constructors and an absent optional field both leave name_long
     * unset.
     */
    public String getLongName() {
        return name_long;
    }
}
