/*
 * Holds a payment card's type, number, last digits, expiration date, verification code and holder
 * names as plain strings keyed by JSON field names. A JSONSerializer gets JSON_MAPPINGS from
 * getMappings, where all seven fields are optional Strings, and then sets or reads each value by
 * field name through setField and getField. PaymentMethod.createInstance builds an empty instance
 * for its credit_card field. The class has no getters, so values are reached only through
 * getField.
 */
package com.garnotec.wireleanelib.data.account;

import com.garnotec.android.sdk.json.JSONSerializer;
import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.ObjectSerializer;
import com.garnotec.android.sdk.lang.RuntimeObjectBase;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.lang.SerializationException;

public final class CreditCard extends RuntimeObjectBase implements SerializableObject {
    /**
     * The constants are both the JSON keys listed in JSON_MAPPINGS and the case labels in setField
     * and getField.
     */
    public static final class Fields {
        public static final String TYPE = "type";
        public static final String NUMBER = "number";
        public static final String LAST_DIGITS = "last_digits";
        public static final String EXPIRATION_DATE = "expiration_date";
        public static final String CVV = "cvv";
        public static final String CARD_HOLDER_LAST_NAME = "card_holder_last_name";
        public static final String CARD_HOLDER_FIRST_NAME = "card_holder_first_name";
    }


    /**
     * Every field starts as an empty string and stays that way unless setField receives its key.
     */
    private String type = "";
    private String number = "";
    private String last_digits = "";
    private String expiration_date = "";
    private String cvv = "";
    private String card_holder_last_name = "";
    private String card_holder_first_name = "";


    /**
     * A serializer other than JSONSerializer fails with UNSUPPORTED_FORMAT.
     */
    @Override
    public FieldMapping[] getMappings(ObjectSerializer<?> serializer)
            throws SerializationException
    {
        if (serializer instanceof JSONSerializer) {
            return JSON_MAPPINGS;
        } else {
            throw new SerializationException(SerializationException.ErrorCode.UNSUPPORTED_FORMAT);
        }
    }

    @Override
    public void setField(FieldMapping field, Object value) throws SerializationException {
        // Every case casts to String. A non-String value throws ClassCastException, while a null
        // is stored as it is. Names outside Fields fail with UNDEFINED_FIELD, so a new key has to
        // be added here, in getField and in JSON_MAPPINGS together.
        switch (field.FieldName) {
            case Fields.TYPE:                   type                     = (String) value; break;
            case Fields.NUMBER:                 number                   = (String) value; break;
            case Fields.LAST_DIGITS:            last_digits              = (String) value; break;
            case Fields.EXPIRATION_DATE:        expiration_date          = (String) value; break;
            case Fields.CVV:                    cvv                      = (String) value; break;
            case Fields.CARD_HOLDER_LAST_NAME:  card_holder_last_name    = (String) value; break;
            case Fields.CARD_HOLDER_FIRST_NAME: card_holder_first_name   = (String) value; break;
            default:
                throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, field.FieldName);
        }
    }

    @Override
    public Object getField(FieldMapping field) throws SerializationException {
        // Returns the stored string for the key, or fails with UNDEFINED_FIELD for an unknown
        // name.
        switch (field.FieldName) {
            case Fields.TYPE:                   return type;
            case Fields.NUMBER:                 return number;
            case Fields.LAST_DIGITS:            return last_digits;
            case Fields.EXPIRATION_DATE:        return expiration_date;
            case Fields.CVV:                    return cvv;
            case Fields.CARD_HOLDER_LAST_NAME:  return card_holder_last_name;
            case Fields.CARD_HOLDER_FIRST_NAME: return card_holder_first_name;
            default:
                throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, field.FieldName);
        }
    }

    /**
     * All fields are Strings, so a request for a nested instance always fails with
     * CANT_CREATE_INSTANCE, naming the field.
     */
    @Override
    public SerializableObject createInstance(FieldMapping field) throws SerializationException {
        throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE,
                field.FieldName);
    }

    /**
     * No field is an array of objects, so this always fails.
     */
    @Override
    public SerializableObject[] createArray(FieldMapping field, int size)
            throws SerializationException
    {
        throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE,
                field.FieldName);
    }


    /**
     * JSON field mappings as needed by {@code JSONSerializer}.
     */
    public static final FieldMapping[] JSON_MAPPINGS = FieldMapping.Builder.merge(
            // Optional fields:
            FieldMapping.Builder.opt(String.class,
                    Fields.TYPE, Fields.NUMBER, Fields.LAST_DIGITS, Fields.EXPIRATION_DATE,
                    Fields.CVV, Fields.CARD_HOLDER_FIRST_NAME, Fields.CARD_HOLDER_LAST_NAME)
    );

}
