/*
 * Holds the app's configuration, an app id and a default seat limit, read from JSON by key through
 * setField and getField. getMappings serves only a JSONSerializer, and createInstance and
 * createArray always throw, since both fields are plain values.
 */
package com.garnotec.wireleanelib.data.config;

import com.garnotec.android.sdk.json.JSONSerializer;
import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.ObjectSerializer;
import com.garnotec.android.sdk.lang.RuntimeObjectBase;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.lang.SerializationException;

/**
 * The app's configuration, shipped with the app as res/raw/app_config.json.
 */
public final class AppConfig extends RuntimeObjectBase implements SerializableObject {

    public static final class Fields {
        public static final String APP_ID = "app_id";
        public static final String DEFAULT_SEAT_LIMIT = "default_seat_limit";
    }

    /**
     * Both keys are mapped with req, unlike the opt keys of the account types; the array is
     * package-private, so only this package reaches it directly.
     */
    static final FieldMapping[] JSON_MAPPINGS = FieldMapping.Builder.merge(
            FieldMapping.Builder.req(String.class, Fields.APP_ID),
            FieldMapping.Builder.req(Integer.class, Fields.DEFAULT_SEAT_LIMIT)
    );

    private String app_id = "";
    /**
     * A boxed Integer lets setField take the serializer's value by a plain cast; the default 0
     * holds until a read sets it.
     */
    private Integer default_seat_limit = 0;

    @Override
    public FieldMapping[] getMappings(ObjectSerializer<?> serializer) throws SerializationException {
        if (serializer instanceof JSONSerializer) {
            return JSON_MAPPINGS;
        }
        throw new SerializationException(SerializationException.ErrorCode.UNSUPPORTED_FORMAT);
    }

    @Override
    public void setField(FieldMapping mapping, Object value) throws SerializationException {
        switch (mapping.FieldName) {
            case Fields.APP_ID: app_id = (String) value; break;
            // The cast expects an Integer; JSON text such as "many" for an Integer mapping fails
            // in the serializer with UNSUPPORTED_FORMAT before reaching here, as the serializer
            // test shows.
            case Fields.DEFAULT_SEAT_LIMIT: default_seat_limit = (Integer) value; break;
            default: throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, mapping.FieldName);
        }
    }

    @Override
    public Object getField(FieldMapping mapping) throws SerializationException {
        switch (mapping.FieldName) {
            case Fields.APP_ID: return app_id;
            case Fields.DEFAULT_SEAT_LIMIT: return default_seat_limit;
            default: throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, mapping.FieldName);
        }
    }

    @Override
    public SerializableObject createInstance(FieldMapping mapping) throws SerializationException {
        throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE, mapping.FieldName);
    }

    @Override
    public SerializableObject[] createArray(FieldMapping mapping, int size) throws SerializationException {
        throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE, mapping.FieldName);
    }

    public String getApp_id() {
        return app_id;
    }

    public Integer getDefault_seat_limit() {
        return default_seat_limit;
    }
}
