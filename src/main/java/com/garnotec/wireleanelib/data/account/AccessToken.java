/*
 * Holds an account's sign-in token as three optional string fields that a JSONSerializer fills and
 * reads by key. getMappings hands the mappings only to a JSONSerializer. setField and getField
 * then route each mapping by its field name to the matching field, and any other name fails with
 * UNDEFINED_FIELD. createInstance and createArray always throw, as no field holds a nested object.
 * getTokenType turns the raw token_type text into a TokenType on each call.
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

/**
 * The token an account signs in with: a user's access token or an RFID card's. A new token has
 * type NONE.
 */
public final class AccessToken extends RuntimeObjectBase implements SerializableObject {

    /**
     * These keys are both the JSON names in JSON_MAPPINGS and the switch cases in setField and
     * getField, so a renamed key must stay in step in all three places.
     */
    public static final class Fields {
        public static final String ACCESS_TOKEN = "access_token";
        public static final String TOKEN_TYPE = "token_type";
        public static final String RFID_NUMBER = "rfid_number";
    }

    public static final FieldMapping[] JSON_MAPPINGS = FieldMapping.Builder.merge(
            FieldMapping.Builder.opt(String.class, Fields.ACCESS_TOKEN, Fields.TOKEN_TYPE, Fields.RFID_NUMBER)
    );

    public enum TokenType {
        NONE, USER, RFID;

        /**
         * Matching ignores case; any other text gives NONE.
         */
        public static TokenType tokenTypeOf(String value) {
            // Locale.ROOT keeps the match independent of the device language: in a Turkish locale
            // plain toLowerCase turns "RFID" into "rfıd" with a dotless i, which would fall
            // through to NONE.
            switch (SafeValue.ofString(value).toLowerCase(Locale.ROOT)) {
                case "user": return USER;
                case "rfid": return RFID;
                default: return NONE;
            }
        }
    }

    /**
     * With empty defaults, an absent key leaves "" rather than null, and an empty token_type reads
     * as NONE.
     */
    private String access_token = "";
    private String token_type = "";
    private String rfid_number = "";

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
            case Fields.ACCESS_TOKEN: access_token = (String) value; break;
            case Fields.TOKEN_TYPE: token_type = (String) value; break;
            case Fields.RFID_NUMBER: rfid_number = (String) value; break;
            default: throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, mapping.FieldName);
        }
    }

    @Override
    public Object getField(FieldMapping mapping) throws SerializationException {
        switch (mapping.FieldName) {
            case Fields.ACCESS_TOKEN: return access_token;
            case Fields.TOKEN_TYPE: return token_type;
            case Fields.RFID_NUMBER: return rfid_number;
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

    public TokenType getTokenType() {
        return TokenType.tokenTypeOf(token_type);
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRfid_number() {
        return rfid_number;
    }
}
