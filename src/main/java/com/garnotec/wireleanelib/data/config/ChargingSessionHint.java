/*
 * Pairs a charging-session status string with a translated hint text, both filled from JSON.
 * getMappings exposes two required keys, and setField and getField route each key to its field by
 * exact string match; unknown keys raise UNDEFINED_FIELD. Both values are leaf types, so instance
 * and array creation always throw CANT_CREATE_INSTANCE. getHint turns the stored TranslatedText
 * into a plain string on each call.
 */
package com.garnotec.wireleanelib.data.config;

import com.garnotec.android.sdk.json.JSONSerializer;
import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.ObjectSerializer;
import com.garnotec.android.sdk.lang.RuntimeObjectBase;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.lang.SerializationException;
import com.garnotec.android.sdk.lang.TranslatedText;

public final class ChargingSessionHint extends RuntimeObjectBase implements SerializableObject {
    /**
     * Package-private; both entries go through Builder.req, with status as String and hint as
     * TranslatedText, matching the casts in setField.
     */
    static final FieldMapping[] JSON_MAPPINGS = FieldMapping.Builder.merge(
            FieldMapping.Builder.req(String.class, Fields.STATUS),
            FieldMapping.Builder.req(TranslatedText.class, Fields.HINT));
    String status;
    TranslatedText hint;

    @Override
    public FieldMapping[] getMappings(ObjectSerializer<?> objectSerializer) throws SerializationException {
        // The exception carries the rejected serializer's class name, so the failing format shows
        // in the error.
        if (!(objectSerializer instanceof JSONSerializer))
            throw new SerializationException(SerializationException.ErrorCode.UNSUPPORTED_FORMAT, objectSerializer.getClass().toString());

        return JSON_MAPPINGS;
    }

    @Override
    public void setField(FieldMapping fieldMapping, Object value) throws SerializationException {
        switch (fieldMapping.FieldName) {
            case Fields.STATUS: {
                this.status = (String) value;
                break;
            }
            case Fields.HINT: {
                this.hint = (TranslatedText) value;
                break;
            }
            default:
                // Any key not in Fields ends up here, for example "message". The switch compares
                // strings exactly, so a key that differs only in letter case, such as "Status",
                // also lands here.
                throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, fieldMapping.FieldName);
        }
    }

    @Override
    public Object getField(FieldMapping fieldMapping) throws SerializationException {
        switch (fieldMapping.FieldName) {
            case Fields.STATUS: {
                return this.status;
            }
            case Fields.HINT: {
                return this.hint;
            }
            default: {
                throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, fieldMapping.FieldName);
            }
        }
    }

    @Override
    public SerializableObject createInstance(FieldMapping fieldMapping) throws SerializationException {
        throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE, fieldMapping.FieldName);
    }

    @Override
    public SerializableObject[] createArray(FieldMapping fieldMapping, int i) throws SerializationException {
        throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE, fieldMapping.FieldName);
    }

    public String getStatus() {
        return status;
    }

    /**
     * Calls toString on the stored TranslatedText each time, so the result follows that object's
     * text at call time; hint has to have been set by setField before this is called.
     */
    public String getHint() {
        return this.hint.toString();
    }

    final static class Fields {
        public static final String STATUS = "status";
        public static final String HINT = "hint";
    }
}
