/*
 * Holds a postal address as four optional strings that a JSONSerializer reads and writes by key.
 * getMappings gives it the mappings, and setField and getField dispatch on the field name, failing
 * with UNDEFINED_FIELD for any other. The constructors start from empty fields, from a country
 * alone, or from a copy of another address. getShortFomatted builds a one-line display text from
 * whichever parts are non-empty.
 */
package com.garnotec.wireleanelib.data.account;

import android.text.TextUtils;

import com.garnotec.android.sdk.json.JSONSerializer;
import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.ObjectSerializer;
import com.garnotec.android.sdk.lang.RuntimeObjectBase;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.lang.SerializationException;
import com.garnotec.android.sdk.util.SafeValue;

import java.util.ArrayList;

/**
 * Postal address of an account, or where an order is delivered.
 */
public final class AccountAddress extends RuntimeObjectBase implements SerializableObject {

    public static final class Fields {
        public static final String STREET = "street";
        public static final String ZIP = "zip";
        public static final String CITY = "city";
        public static final String COUNTRY = "country";
    }

    public static final FieldMapping[] JSON_MAPPINGS = FieldMapping.Builder.merge(
            FieldMapping.Builder.opt(String.class, Fields.STREET, Fields.ZIP, Fields.CITY, Fields.COUNTRY)
    );

    private String street = "";
    private String zip = "";
    private String city = "";
    private String country = "";

    public AccountAddress() {
    }

    /**
     * Only the country is set; the other three parts keep their empty defaults.
     */
    public AccountAddress(String country) {
        this.country = country;
    }

    /**
     * Copies the four references; since setField replaces a field rather than changing a string,
     * later edits to either address leave the other unchanged.
     */
    public AccountAddress(AccountAddress address) {
        this.street = address.street;
        this.zip = address.zip;
        this.city = address.city;
        this.country = address.country;
    }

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
            case Fields.STREET: street = (String) value; break;
            case Fields.ZIP: zip = (String) value; break;
            case Fields.CITY: city = (String) value; break;
            case Fields.COUNTRY: country = (String) value; break;
            default: throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, mapping.FieldName);
        }
    }

    @Override
    public Object getField(FieldMapping mapping) throws SerializationException {
        switch (mapping.FieldName) {
            case Fields.STREET: return street;
            case Fields.ZIP: return zip;
            case Fields.CITY: return city;
            case Fields.COUNTRY: return country;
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

    /**
     * The parts that are set, on one line: "Main St 1, 12345 Berlin, DE".
     */
    public String getShortFomatted() {
        ArrayList<String> parts = new ArrayList<>();
        // Zip and city form one part and are trimmed, so a missing one leaves no stray space: zip
        // "" with city "Berlin" gives "Berlin", and both empty gives "", which the check below
        // then drops.
        for (String part : new String[]{street, (SafeValue.ofString(zip) + " " + SafeValue.ofString(city)).trim(), country}) {
            // TextUtils.isEmpty skips both null and empty parts, so street "", zip "12345", city
            // "", country "DE" yields "12345, DE" with no empty segments.
            if (!TextUtils.isEmpty(part))
                parts.add(part);
        }
        return TextUtils.join(", ", parts);
    }
}
