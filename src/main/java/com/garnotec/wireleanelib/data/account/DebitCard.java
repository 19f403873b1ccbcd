/*
 * Holds direct-debit bank details (IBAN, BIC, bank name and account holder names) as strings keyed
 * by JSON field names. Serialization works as in the other account models: a JSONSerializer gets
 * the all-optional String table JSON_MAPPINGS from getMappings, then writes and reads each value
 * by name through setField and getField. PaymentMethod.createInstance builds an empty instance for
 * its direct_debit field.
 */
package com.garnotec.wireleanelib.data.account;

import com.garnotec.android.sdk.json.JSONSerializer;
import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.ObjectSerializer;
import com.garnotec.android.sdk.lang.RuntimeObjectBase;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.lang.SerializationException;

public final class DebitCard extends RuntimeObjectBase implements SerializableObject {
    /**
     * Each value is the JSON key and the switch label used by setField and getField. Renaming a
     * constant changes the key for both.
     */
    public static final class Fields {
        public static final String IBAN = "iban";
        public static final String BIC = "bic";
        public static final String BANKNAME = "bankname";
        public static final String ACCOUNT_HOLDER_LAST_NAME = "account_holder_last_name";
        public static final String ACCOUNT_HOLDER_FIRST_NAME = "account_holder_first_name";
    }


    /**
     * All five fields start empty and stay empty if the JSON does not set them.
     */
    private String iban = "";
    private String bic = "";
    private String bankname = "";
    private String account_holder_last_name = "";
    private String account_holder_first_name = "";


    /**
     * Any serializer other than JSONSerializer fails with UNSUPPORTED_FORMAT.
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
        // Values are cast to String, so any other type throws ClassCastException and null is
        // stored as it is. An unknown name fails with UNDEFINED_FIELD. Keep the cases aligned with
        // getField and JSON_MAPPINGS.
        switch (field.FieldName) {
            case Fields.IBAN:                     iban                     = (String) value; break;
            case Fields.BIC:                      bic                      = (String) value; break;
            case Fields.BANKNAME:                 bankname                 = (String) value; break;
            case Fields.ACCOUNT_HOLDER_LAST_NAME: account_holder_last_name = (String) value; break;
            case Fields.ACCOUNT_HOLDER_FIRST_NAME:account_holder_first_name= (String) value; break;
            default:
                throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, field.FieldName);
        }
    }

    @Override
    public Object getField(FieldMapping field) throws SerializationException {
        // Returns the stored string, or fails with UNDEFINED_FIELD when the name is not one of the
        // five keys.
        switch (field.FieldName) {
            case Fields.IBAN:                     return iban;
            case Fields.BIC:                      return bic;
            case Fields.BANKNAME:                 return bankname;
            case Fields.ACCOUNT_HOLDER_LAST_NAME: return account_holder_last_name;
            case Fields.ACCOUNT_HOLDER_FIRST_NAME:return account_holder_first_name;
            default:
                throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, field.FieldName);
        }
    }

    /**
     * No field holds an object, so every call fails with CANT_CREATE_INSTANCE.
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
                    Fields.IBAN, Fields.BIC, Fields.BANKNAME, Fields.ACCOUNT_HOLDER_LAST_NAME,
                    Fields.ACCOUNT_HOLDER_FIRST_NAME)
    );

}
