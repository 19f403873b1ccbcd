/*
 * Holds one link record (href, type and rel strings) that a serializer fills and reads through the
 * SerializableObject callbacks. The serializer gets the field list from getMappings, then calls
 * setField or getField with each mapping, and these dispatch on the mapping's field name. Only a
 * JSONSerializer is accepted, and all three strings start out empty. The class has no nested
 * object fields, so createInstance and createArray always throw. getUri turns the stored href into
 * an Android Uri.
 */
package com.garnotec.wireleanelib.data.session;

import android.net.Uri;

import com.garnotec.android.sdk.json.JSONSerializer;
import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.ObjectSerializer;
import com.garnotec.android.sdk.lang.RuntimeObjectBase;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.lang.SerializationException;
import com.garnotec.android.sdk.util.SafeValue;

public final class WirelaneActivationLink extends RuntimeObjectBase
        implements SerializableObject
{
    /**
     * Named by the Fields constants, on which setField and getField dispatch too.
     */
    static final FieldMapping[] JSON_MAPPINGS = FieldMapping.Builder.merge(
            FieldMapping.Builder.req(String.class, Fields.HREF),
            FieldMapping.Builder.opt(String.class, Fields.TYPE, Fields.REL));

    /**
     * The constant values are both the JSON keys and the case labels in setField and getField, so
     * changing a value renames the wire key and the dispatch at once.
     */
    static class Fields
    {
        static final String TYPE = "type";
        static final String REL = "rel";
        static final String HREF = "href";
    }

    /**
     * Empty defaults mean that an optional key missing from the JSON still leaves getField with a
     * non-null string.
     */
    private String type = "";
    private String rel = "";
    private String href = "";

    public WirelaneActivationLink()
    {
    }

    /**
     * Sets only href, and type and rel stay empty; WirelaneSessionAuthorization uses this to wrap
     * a bare URL as a link.
     */
    public WirelaneActivationLink(String link)
    {
        this.href = link;
    }

    @Override
    public FieldMapping[] getMappings(ObjectSerializer<?> serializer)
            throws SerializationException
    {
        // Any other serializer type gets UNSUPPORTED_FORMAT, with the serializer's class name as
        // the detail.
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
            case Fields.TYPE:
                // The cast relies on JSON_MAPPINGS declaring String.class for every key of this
                // class.
                this.type = (String) value;
                break;
            case Fields.REL:
                this.rel = (String) value;
                break;
            case Fields.HREF:
                this.href = (String) value;
                break;
            default:
                // A mapping name with no case here fails with UNDEFINED_FIELD, so a key added to
                // JSON_MAPPINGS also needs a case in this switch and in getField.
                throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD,
                        mapping.FieldName);
        }
    }

    @Override
    public Object getField(FieldMapping mapping) throws SerializationException
    {
        switch (mapping.FieldName)
        {
            case Fields.TYPE:
                return this.type;
            case Fields.REL:
                return this.rel;
            case Fields.HREF:
                return this.href;
        }
        throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD,
                mapping.FieldName);
    }

    @Override
    public SerializableObject createInstance(FieldMapping mapping) throws SerializationException
    {
        // None of this class's fields is an object, so any request for a child instance throws
        // CANT_CREATE_INSTANCE.
        throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE,
                mapping.FieldName);
    }

    @Override
    public SerializableObject[] createArray(FieldMapping mapping, int size)
            throws SerializationException
    {
        // There are no array fields either, so array creation is refused in the same way.
        throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE,
                mapping.FieldName);
    }


    public Uri getUri()
    {
        // href goes through SafeValue.ofString before parsing; Uri.parse does not validate, so a
        // malformed href still gives a Uri object.
        return Uri.parse(SafeValue.ofString(this.href));
    }
}
