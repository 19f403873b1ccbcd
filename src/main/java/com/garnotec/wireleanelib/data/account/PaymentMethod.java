/*
 * Holds a payment method: an id, a raw status string, and optional nested DebitCard and CreditCard
 * objects under direct_debit and credit_card. A JSONSerializer gets JSON_MAPPINGS from getMappings
 * and moves values through setField and getField, as in the card classes. For the two nested keys,
 * createInstance also supplies a fresh empty DebitCard or CreditCard to the serializer. The status
 * string is stored as received and is converted to the Status enum only when getStatus is called.
 */
package com.garnotec.wireleanelib.data.account;

import com.garnotec.android.sdk.json.JSONSerializer;
import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.ObjectSerializer;
import com.garnotec.android.sdk.lang.RuntimeObjectBase;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.lang.SerializationException;
import com.garnotec.android.sdk.util.SafeValue;

import java.util.Locale;

public final class PaymentMethod extends RuntimeObjectBase implements SerializableObject {
    /**
     * The constants act as JSON keys in JSON_MAPPINGS and as case labels in setField, getField and
     * createInstance.
     */
    public static final class Fields {
        public static final String ID = "id";

        /**
         * Field mapping for field {@code direct_debit} is of type {@code DebitCard}.
         */
        public static final String DIRECT_DEBIT = "direct_debit";

        public static final String STATUS = "status";

        /**
         * Field mapping for field {@code credit_card} is of type {@code CreditCard}.
         */
        public static final String CREDIT_CARD = "credit_card";
    }

    /**
     * UNDEFINED is the fallback for any status text that is not recognised.
     */
    public enum Status {
        UNDEFINED, ACTIVE, INACTIVE, BLOCKED;

        /**
         * Matching ignores case. For example, "Active" becomes "active" and yields ACTIVE, while
         * "" or "suspended" reaches the default and yields UNDEFINED. Locale.ROOT keeps the
         * lower-casing independent of the device locale.
         */
        static Status statusOf(String statusStr) {
            statusStr = SafeValue.ofString(statusStr).toLowerCase(Locale.ROOT);
            switch (statusStr) {
                case "active": return Status.ACTIVE;
                case "inactive": return Status.INACTIVE;
                case "blocked": return Status.BLOCKED;
                default: return Status.UNDEFINED;
            }
        }
    }


    /**
     * status keeps the raw text, so an unrecognised value is preserved even though getStatus
     * reports it as UNDEFINED.
     */
    private String id = "";
    private String status = "";

    /**
     * Field mapping for field {@code direct_debit} is of type {@code DebitCard}.
     */
    private DebitCard direct_debit = null;

    /**
     * Field mapping for field {@code credit_card} is of type {@code CreditCard}.
     */
    private CreditCard credit_card = null;


    /**
     * Only JSONSerializer is supported; any other serializer fails with UNSUPPORTED_FORMAT.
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
        // The casts follow the types in JSON_MAPPINGS: direct_debit needs a DebitCard and
        // credit_card a CreditCard. A wrong type throws ClassCastException. An unknown name fails
        // with UNDEFINED_FIELD.
        switch (field.FieldName) {
            case Fields.ID:                     id                       = (String)     value; break;
            case Fields.DIRECT_DEBIT:           direct_debit             = (DebitCard)  value; break;
            case Fields.STATUS:                 status                   = (String)     value; break;
            case Fields.CREDIT_CARD:            credit_card              = (CreditCard) value; break;
            default:
                throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, field.FieldName);
        }
    }

    @Override
    public Object getField(FieldMapping field) throws SerializationException {
        // The nested cards are returned as the stored objects and may be null if the JSON did not
        // set them.
        switch (field.FieldName) {
            case Fields.ID:                     return id;
            case Fields.DIRECT_DEBIT:           return direct_debit;
            case Fields.STATUS:                 return status;
            case Fields.CREDIT_CARD:            return credit_card;
            default:
                throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, field.FieldName);
        }
    }

    @Override
    public SerializableObject createInstance(FieldMapping field) throws SerializationException {
        // Only the two object-typed keys get an instance, each new and empty. Any other name fails
        // with CANT_CREATE_INSTANCE. Adding a nested field means adding a case here as well as in
        // JSON_MAPPINGS and setField.
        switch (field.FieldName) {
            case Fields.DIRECT_DEBIT:           return new DebitCard();
            case Fields.CREDIT_CARD:            return new CreditCard();
            default:
                throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE,
                        field.FieldName);
        }
    }

    /**
     * No field is an array of objects, so every call fails with CANT_CREATE_INSTANCE.
     */
    @Override
    public SerializableObject[] createArray(FieldMapping field, int size)
            throws SerializationException
    {
        throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE,
                field.FieldName);
    }


    /**
     * The raw string is parsed on every call, so the result always matches the current status
     * field.
     */
    public Status getStatus() {
        return Status.statusOf(this.status);
    }


    /**
     * JSON field mappings as needed by {@code JSONSerializer}.
     */
    public static final FieldMapping[] JSON_MAPPINGS = FieldMapping.Builder.merge(
            // Optional fields:
            FieldMapping.Builder.opt(String.class,
                    Fields.ID, Fields.STATUS),
            FieldMapping.Builder.opt(DebitCard.class,
                    Fields.DIRECT_DEBIT),
            FieldMapping.Builder.opt(CreditCard.class,
                    Fields.CREDIT_CARD)
    );

}
