/*
 * Describes a domain's configuration, which currently holds only its owning organization.
 * getMappings offers one optional owner entry, createInstance supplies an empty
 * AccountOrganization for that key, and setField stores the populated value. getField and getOwner
 * read it back. Only JSONSerializer is accepted, and arrays are never created.
 */
package com.garnotec.wireleanelib.data.config;

import com.garnotec.android.sdk.json.JSONSerializer;
import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.ObjectSerializer;
import com.garnotec.android.sdk.lang.RuntimeObjectBase;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.lang.SerializationException;
import com.garnotec.wireleanelib.data.account.AccountOrganization;

public final class DomainConfig extends RuntimeObjectBase implements SerializableObject {
    /**
     * Public, unlike the mapping arrays of the other config classes. It has one optional entry
     * typed as AccountOrganization, which is why createInstance has to know how to build one.
     */
    public static final FieldMapping[] JSON_MAPPINGS = FieldMapping.Builder.merge(
            FieldMapping.Builder.opt(AccountOrganization.class, Fields.OWNER));
    /**
     * Stays null until setField stores an owner, so getOwner returns null for a domain without
     * one.
     */
    private AccountOrganization owner = null;

    @Override
    public FieldMapping[] getMappings(ObjectSerializer<?> objectSerializer) throws SerializationException {
        if (!(objectSerializer instanceof JSONSerializer))
            throw new SerializationException(SerializationException.ErrorCode.UNSUPPORTED_FORMAT);

        return JSON_MAPPINGS;
    }

    @Override
    public void setField(FieldMapping fieldMapping, Object value) throws SerializationException {
        switch (fieldMapping.FieldName) {
            case Fields.OWNER: {
                this.owner = (AccountOrganization) value;
                break;
            }
            default: {
                throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, fieldMapping.FieldName);
            }
        }
    }

    @Override
    public Object getField(FieldMapping fieldMapping) throws SerializationException {
        switch (fieldMapping.FieldName) {
            case Fields.OWNER: {
                return this.owner;
            }
            default: {
                throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, fieldMapping.FieldName);
            }
        }
    }

    @Override
    public SerializableObject createInstance(FieldMapping fieldMapping) throws SerializationException {
        // Only the owner key yields an object. Any other key throws UNDEFINED_FIELD here, unlike
        // createArray, which throws CANT_CREATE_INSTANCE for every key.
        switch (fieldMapping.FieldName) {
            case Fields.OWNER: {
                return new AccountOrganization();
            }
            default: {
                throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, fieldMapping.FieldName);
            }
        }
    }

    @Override
    public SerializableObject[] createArray(FieldMapping fieldMapping, int i) throws SerializationException {
        throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE, fieldMapping.FieldName);
    }

    /**
     * Returns the stored reference itself, so changes a caller makes to the organization show up
     * in this config.
     */
    public AccountOrganization getOwner() {
        return owner;
    }

    public static final class Fields {
        public static final String OWNER = "owner";
    }
}
