/*
 * Holds an account's organization for reading from and writing to JSON through the SDK's
 * serializer framework. A JSONSerializer gets the field table JSON_MAPPINGS from getMappings and
 * then moves each value in or out through setField and getField, which match on the mapping's
 * FieldName. Every mapped field is optional and has a plain type (String, Double, Boolean or
 * String[]), so no nested objects are ever built and both factory methods throw. Callers read the
 * data through two getters; one of them upper-cases the supported country codes into a set.
 */
package com.garnotec.wireleanelib.data.account;

import com.garnotec.android.sdk.json.JSONSerializer;
import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.ObjectSerializer;
import com.garnotec.android.sdk.lang.RuntimeObjectBase;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.lang.SerializationException;
import com.garnotec.android.sdk.util.SafeValue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * Public API model class representing the organization of an account.
 */
public final class AccountOrganization extends RuntimeObjectBase implements SerializableObject {
    /**
     * Each constant serves as the JSON key in JSON_MAPPINGS and as a case label in setField and
     * getField, so renaming a value changes the wire key for all three at once.
     */
    public static final class Fields {
        private Fields() {}
        public static final String CARD_LOGIN_ENABLED = "card_login_enabled";
        public static final String CONTRACT_HOLDER = "contract_holder";
        public static final String CURRENCY = "currency";
        public static final String EMAIL = "email";
        public static final String ICON_URL = "icon_url";
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String PLANS_WITH_CODE = "plans_with_code";
        public static final String PRICE_ROUNDING_MODE = "price_rounding_mode";
        public static final String RIGHTS = "rights";
        public static final String SUPPORTED_COUNTRIES = "supported_countries";
        public static final String TAX_RATE = "tax_rate";
        public static final String VAT_NUMBER = "vat_number";
    }


    /**
     * Strings start empty rather than null, tax_rate starts at 0 and the flags start false;
     * setField overwrites these. The two arrays start null, and getSupported_countries passes its
     * array through SafeValue.ofString before looping.
     */
    private String id = "";
    private String name = "";
    private String email = "";
    private String vat_number = "";
    private String icon_url = "";
    private String currency = "";
    private Double tax_rate = 0D;
    private String contract_holder = "";
    private String price_rounding_mode = "";
    private String[] rights = null;
    private Boolean plans_with_code = false;
    private String[] supported_countries = null;
    private Boolean card_login_enabled = false;


    /**
     * Only a JSONSerializer gets the table. Any other serializer fails with UNSUPPORTED_FORMAT, so
     * supporting another format means adding a branch and a mapping table here.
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
        // The cast for each case has to match the type declared for that key in JSON_MAPPINGS. A
        // value of any other type throws ClassCastException, not SerializationException. A null
        // passes the cast and is stored as it is. An unknown name fails with UNDEFINED_FIELD.
        switch (field.FieldName) {
            case Fields.ID:               id                      = (String)         value; break;
            case Fields.NAME:             name                    = (String)         value; break;
            case Fields.EMAIL:            email                   = (String)         value; break;
            case Fields.VAT_NUMBER:       vat_number              = (String)         value; break;
            case Fields.ICON_URL:         icon_url                = (String)         value; break;
            case Fields.CURRENCY:         currency                = (String)         value; break;
            case Fields.TAX_RATE:         tax_rate                = (Double)         value; break;
            case Fields.CONTRACT_HOLDER:  contract_holder         = (String)         value; break;
            case Fields.PRICE_ROUNDING_MODE: price_rounding_mode  = (String)         value; break;
            case Fields.RIGHTS:           rights                  = (String[])       value; break;
            case Fields.PLANS_WITH_CODE:  plans_with_code         = (Boolean)        value; break;
            case Fields.SUPPORTED_COUNTRIES: supported_countries  = (String[])       value; break;
            case Fields.CARD_LOGIN_ENABLED:  card_login_enabled   = (Boolean)        value; break;
            default:
                throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, field.FieldName);
        }
    }

    @Override
    public Object getField(FieldMapping field) throws SerializationException {
        // Each case returns the stored reference, so the arrays come back as the same objects held
        // here. Keep the case list in step with setField and JSON_MAPPINGS.
        switch (field.FieldName) {
            case Fields.ID:               return id;
            case Fields.NAME:             return name;
            case Fields.EMAIL:            return email;
            case Fields.VAT_NUMBER:       return vat_number;
            case Fields.ICON_URL:         return icon_url;
            case Fields.CURRENCY:         return currency;
            case Fields.TAX_RATE:         return tax_rate;
            case Fields.CONTRACT_HOLDER:  return contract_holder;
            case Fields.PRICE_ROUNDING_MODE: return price_rounding_mode;
            case Fields.RIGHTS:           return rights;
            case Fields.PLANS_WITH_CODE:  return plans_with_code;
            case Fields.SUPPORTED_COUNTRIES: return supported_countries;
            case Fields.CARD_LOGIN_ENABLED:  return card_login_enabled;
            default:
                throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, field.FieldName);
        }
    }

    /**
     * No mapping here uses a SerializableObject type, so a request for a nested instance fails
     * with CANT_CREATE_INSTANCE, naming the field.
     */
    @Override
    public SerializableObject createInstance(FieldMapping field) throws SerializationException {
        throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE,
                field.FieldName);
    }

    /**
     * No mapping here is an array of objects, so this always fails, whatever size is given.
     */
    @Override
    public SerializableObject[] createArray(FieldMapping field, int size)
            throws SerializationException
    {
        throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE,
                field.FieldName);
    }


    /**
     * Gets a value whether card login is enabled for the related organization.
     * @return {@code true} if card login is enabled; otherwise, {@code false}.
     */
    public Boolean isCard_login_enabled() {
        // The result is the boxed field. Because setField can store null, a caller that unboxes
        // the result to a boolean would then get a NullPointerException.
        return this.card_login_enabled;
    }

    /**
     * Gets the set of upper-cased country codes supported by the related organization.
     * @return The set of country codes supported, never null.
     */
    public HashSet<String> getSupported_countries() {
        // For example, ["de", "at"] becomes {"DE", "AT"}. Entries that differ only by case, such
        // as "ch" and "CH", collapse into one set member.
        String[] ccset = SafeValue.ofString(this.supported_countries);
        for (int i=0; i<ccset.length; i++) {
            // Locale.ROOT makes the case mapping independent of the device locale; under a Turkish
            // locale, for example, "i" would not become "I".
            ccset[i] = ccset[i].toUpperCase(Locale.ROOT);
        }
        // The order of the codes is not kept, and repeated codes appear once.
        return new HashSet<>(Arrays.asList(ccset));
    }


    /**
     * JSON field mappings as needed by {@code JSONSerializer}.
     */
    public static final FieldMapping[] JSON_MAPPINGS = FieldMapping.Builder.merge(
            // Optional fields:
            FieldMapping.Builder.opt(String.class, Fields.ID, Fields.NAME, Fields.EMAIL,
                Fields.VAT_NUMBER, Fields.ICON_URL, Fields.CURRENCY, Fields.CONTRACT_HOLDER,
                Fields.PRICE_ROUNDING_MODE),
            FieldMapping.Builder.opt(Double.class,  Fields.TAX_RATE),
            FieldMapping.Builder.opt(Boolean.class, Fields.PLANS_WITH_CODE, Fields.CARD_LOGIN_ENABLED),
            FieldMapping.Builder.opt(String[].class, Fields.RIGHTS, Fields.SUPPORTED_COUNTRIES)
    );

}
