/*
 * Receives the response that starts an authorization session: optional state and authorization_id
 * strings plus a required array of WirelaneActivationLink records. The JSON serializer reads the
 * field list from getMappings. It builds the links array and its elements through createArray and
 * createInstance, and it stores values through setField. Callers read the id with
 * getAuthorization_id and the first link as a Uri with getFirstLink. The String constructor makes
 * a one-link instance without any parsing.
 */
package com.garnotec.wireleanelib.data.session;

import android.net.Uri;

import com.garnotec.android.sdk.json.JSONSerializer;
import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.ObjectSerializer;
import com.garnotec.android.sdk.lang.RuntimeObjectBase;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.lang.SerializationException;
import com.garnotec.android.sdk.util.CollectionsUtils;

/**
 * Model class used to receive a response from authorization initialization session.
 */
public final class WirelaneSessionAuthorization extends RuntimeObjectBase
        implements SerializableObject
{
    /**
     * Links must be present; state and authorization_id may be absent.
     */
    static final FieldMapping[] JSON_MAPPINGS = FieldMapping.Builder.merge(
            FieldMapping.Builder.req(WirelaneActivationLink[].class, Fields.LINKS),
            FieldMapping.Builder.opt(String.class, Fields.STATE, Fields.AUTHORIZATION_ID)
    );

    /**
     * These key strings also act as the case labels in setField, getField, createInstance and
     * createArray, so all four must agree on every key.
     */
    static class Fields
    {
        public static final String STATE = "state";
        public static final String AUTHORIZATION_ID = "authorization_id";
        public static final String LINKS = "links";
    }

    /**
     * state and authorization_id start empty, so optional keys missing from the JSON leave
     * non-null strings behind.
     */
    String state = "";

    String authorization_id = "";

    /**
     * Starts as a zero-length array rather than null, so the field holds an array before any
     * parsing.
     */
    WirelaneActivationLink[] links = new WirelaneActivationLink[0];

    public WirelaneSessionAuthorization()
    {
    }


    /**
     * Wraps a known URL as the only link, which makes getFirstLink return the parsed form of
     * authorizationUrl; state and authorization_id stay empty.
     */
    public WirelaneSessionAuthorization(String authorizationUrl)
    {
        this.links = new WirelaneActivationLink[]{new WirelaneActivationLink(authorizationUrl)};
    }


    @Override
    public FieldMapping[] getMappings(ObjectSerializer<?> serializer)
            throws SerializationException
    {
        if (serializer instanceof JSONSerializer)
            return JSON_MAPPINGS;
        throw new SerializationException(SerializationException.ErrorCode.UNSUPPORTED_FORMAT,
                serializer.getClass().toString());
    }

    @Override
    public void setField(FieldMapping mapping, Object value) throws SerializationException
    {
        switch (mapping.FieldName)
        {
            case Fields.STATE:
                this.state = (String) value;
                break;
            case Fields.AUTHORIZATION_ID:
                this.authorization_id = (String) value;
                break;
            case Fields.LINKS:
                // The cast matches the WirelaneActivationLink[] type declared for LINKS in
                // JSON_MAPPINGS and returned by createArray.
                this.links = (WirelaneActivationLink[]) value;
                break;
            default:
            {
                throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD,
                        mapping.FieldName);
            }
        }
    }

    @Override
    public Object getField(FieldMapping mapping) throws SerializationException
    {
        switch (mapping.FieldName)
        {
            case Fields.STATE:
                return this.state;
            case Fields.AUTHORIZATION_ID:
                return this.authorization_id;
            case Fields.LINKS:
                return this.links;
        }
        throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD,
                mapping.FieldName);
    }

    @Override
    public SerializableObject createInstance(FieldMapping mapping) throws SerializationException
    {
        // LINKS is the only key whose values are objects, so it is the only name that gets a new,
        // empty WirelaneActivationLink for the serializer to fill; every other name throws
        // CANT_CREATE_INSTANCE.
        switch (mapping.FieldName)
        {
            case Fields.LINKS:
                return new WirelaneActivationLink();
            default:
                throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE,
                        mapping.FieldName);
        }
    }

    @Override
    public SerializableObject[] createArray(FieldMapping mapping, int size)
            throws SerializationException
    {
        switch (mapping.FieldName)
        {
            case Fields.LINKS:
                // The serializer passes size; for example a size of 2 gives a two-slot array whose
                // slots stay null until they are filled.
                return new WirelaneActivationLink[size];
            default:
                throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE,
                        mapping.FieldName);
        }
    }


    public Uri getFirstLink()
    {
        // Only element 0 is converted, so with two links the second is ignored; an empty array
        // returns null, and callers must check for it.
        if (! CollectionsUtils.isEmpty(this.links))
            return this.links[0].getUri();
        return null;
    }

    /**
     * Returns the empty default unless setField stored a value for authorization_id.
     */
    public String getAuthorization_id()
    {
        return authorization_id;
    }
}
