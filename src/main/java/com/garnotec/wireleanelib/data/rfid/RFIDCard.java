/*
 * Models an RFID card read from JSON: a required integer id and optional strings for issuer,
 * number, state, order id, short and long references and password. Serialization follows the same
 * getMappings, setField and getField contract and accepts only JSONSerializer. No field is a
 * nested object or array. The state string is stored as received and turned into a Status only
 * when getStatus is called, so an unrecognised server value is kept by getField but reads as
 * UNKNOWN. getNumber falls back to the id when no number is set.
 */
package com.garnotec.wireleanelib.data.rfid;

import android.text.TextUtils;

import com.garnotec.android.sdk.json.JSONSerializer;
import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.ObjectSerializer;
import com.garnotec.android.sdk.lang.RuntimeObjectBase;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.lang.SerializationException;
import com.garnotec.android.sdk.util.SafeValue;

import java.util.Locale;
import java.util.Map;

public class RFIDCard extends RuntimeObjectBase implements SerializableObject {

    public enum Status {
        UNKNOWN,
        ORDERED,
        ACTIVE,
        INACTIVE,
        BLOCKED
        ;

        /**
         * Locale.ROOT keeps the lowercasing independent of the device locale, so "ACTIVE" maps to
         * ACTIVE even under a Turkish locale. Any other text, including "", gives UNKNOWN.
         */
        public static Status statusOf(String value){
            final String status = SafeValue.ofString(value).toLowerCase(Locale.ROOT);
            switch (status){
                case "ordered": return ORDERED;
                case "active": return ACTIVE;
                case "inactive": return INACTIVE;
                case "blocked": return BLOCKED;
                default: return UNKNOWN;
            }
        }

        /**
         * This is the inverse of statusOf for the four known states. UNKNOWN gives "", which
         * statusOf maps back to UNKNOWN, so every constant survives the round trip. A null
         * argument throws NullPointerException at the switch.
         */
        public static String serverValueOf(Status status){
            switch (status){
                case ORDERED: return "ordered";
                case ACTIVE: return "active";
                case INACTIVE: return "inactive";
                case BLOCKED: return "blocked";
                default: return "";
            }
        }
    }

    public static final class Fields {
        public static final String ID = "id";
        public static final String ISSUER = "issuer";
        public static final String NUMBER = "number";
        public static final String STATE = "state";
        public static final String ORDER_ID = "order_id";
        public static final String SHORT_REFERENCE = "short_reference";
        public static final String LONG_REFERENCE = "long_reference";
        public static final String PASSWORD = "password";
    }

    /**
     * Only id is registered through req; all seven string fields use opt.
     */
    public static final FieldMapping[] FIELD_MAPPINGS = FieldMapping.Builder.merge(
            FieldMapping.Builder.req(Integer.class, Fields.ID),
            FieldMapping.Builder.opt(String.class, Fields.ISSUER, Fields.NUMBER, Fields.STATE, Fields.ORDER_ID, Fields.SHORT_REFERENCE, Fields.LONG_REFERENCE, Fields.PASSWORD)
    );

    public static final Map<String, FieldMapping> FIELD_MAPPINGS_MAP = FieldMapping.Builder.map(FIELD_MAPPINGS);

    @Override
    public FieldMapping[] getMappings(ObjectSerializer<?> serializer) throws SerializationException {
        if (serializer instanceof JSONSerializer) {
            return FIELD_MAPPINGS;
        } else {
            throw new SerializationException(SerializationException.ErrorCode.UNSUPPORTED_FORMAT);
        }
    }

    @Override
    public void setField(FieldMapping mapping, Object value) throws SerializationException {
        // Each value is cast to its field's type, so id must arrive as an Integer and the rest as
        // Strings; unknown names throw UNDEFINED_FIELD.
        switch (mapping.FieldName) {
            case RFIDCard.Fields.ID:
                this.id = (Integer) value;
                break;
            case RFIDCard.Fields.ISSUER:
                this.issuer = (String) value;
                break;
            case RFIDCard.Fields.NUMBER:
                this.number = (String) value;
                break;
            case RFIDCard.Fields.STATE:
                this.state = (String) value;
                break;
            case RFIDCard.Fields.ORDER_ID:
                this.order_id = (String) value;
                break;
            case RFIDCard.Fields.SHORT_REFERENCE:
                this.short_reference = (String) value;
                break;
            case RFIDCard.Fields.LONG_REFERENCE:
                this.long_reference = (String) value;
                break;
            case RFIDCard.Fields.PASSWORD:
                this.password = (String) value;
                break;
            default:
                throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, mapping.FieldName);
        }
    }

    @Override
    public Object getField(FieldMapping mapping) throws SerializationException {
        switch (mapping.FieldName) {
            case RFIDCard.Fields.ID: return this.id;
            case RFIDCard.Fields.ISSUER: return this.issuer;
            case RFIDCard.Fields.NUMBER: return this.number;
            case RFIDCard.Fields.STATE: return this.state;
            case RFIDCard.Fields.ORDER_ID: return this.order_id;
            case RFIDCard.Fields.SHORT_REFERENCE: return this.short_reference;
            case RFIDCard.Fields.LONG_REFERENCE: return this.long_reference;
            case RFIDCard.Fields.PASSWORD: return this.password;
            default:
                throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, mapping.FieldName);
        }
    }

    /**
     * Every field is a scalar, so the switch has only its default, and any call throws
     * CANT_CREATE_INSTANCE.
     */
    @Override
    public SerializableObject createInstance(FieldMapping mapping) throws SerializationException {
        switch (mapping.FieldName) {
            default:
                throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE, mapping.FieldName);
        }
    }

    @Override
    public SerializableObject[] createArray(FieldMapping mapping, int size) throws SerializationException {
        throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE, mapping.FieldName);
    }

    /**
     * Field initializers run before this body, so state ends up as "", the value serverValueOf
     * gives for UNKNOWN. getStatus therefore reports UNKNOWN until a state is deserialized.
     */
    public RFIDCard() {
        this.state = Status.serverValueOf(Status.UNKNOWN);
    }

    private Integer id = 0;
    private String issuer = "";
    private String number = "";
    private String state = "";
    private String order_id = "";
    private String short_reference = "";
    private String long_reference = "";
    private String password = "";

    /**
     * Returns the raw field, which can be null if setField stored null.
     */
    public Integer getId() {
        return id;
    }

    public String getNumber() {
        // TextUtils.isEmpty treats both null and "" as empty. For example, an empty number with id
        // 42 yields "42". A null id goes through SafeValue.ofInt first.
        return TextUtils.isEmpty(number) ? Integer.toString(SafeValue.ofInt(id)) : number;
    }

    public Status getStatus() {
        // The string is parsed on each call; nothing is cached.
        return Status.statusOf(this.state);
    }

    public String getShort_reference() {
        // Routed through SafeValue.ofString because setField may have stored null.
        return SafeValue.ofString(short_reference);
    }

    public String getLong_reference() {
        // Same handling as the short reference.
        return SafeValue.ofString(long_reference);
    }

}
