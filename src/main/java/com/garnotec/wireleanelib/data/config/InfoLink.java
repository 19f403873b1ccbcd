/*
 * Models an information link with an icon name, a translated URL and title, and optional id and
 * tag strings, all filled from JSON. getMappings lists the five keys, setField and getField map
 * each key to its field, and the creation callbacks always throw because there are no nested
 * serializable objects. The public getters convert raw values for display: the icon name becomes a
 * Drawable with a fallback, the URL text becomes a Uri, and id and tag pass through SafeValue.
 */
package com.garnotec.wireleanelib.data.config;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.garnotec.android.sdk.content.res.ResourceUtils;
import com.garnotec.android.sdk.json.JSONSerializer;
import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.ObjectSerializer;
import com.garnotec.android.sdk.lang.RuntimeObjectBase;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.lang.SerializationException;
import com.garnotec.android.sdk.lang.TranslatedText;
import com.garnotec.android.sdk.util.SafeValue;

public final class InfoLink extends RuntimeObjectBase implements SerializableObject {
    /**
     * url and title share one req call because both are TranslatedText, id and tag share one opt
     * call as Strings, and icon is a required String on its own.
     */
    static final FieldMapping[] JSON_MAPPINGS = FieldMapping.Builder.merge(
            FieldMapping.Builder.req(String.class, Fields.ICON),
            FieldMapping.Builder.req(TranslatedText.class, Fields.URL, Fields.TITLE),
            FieldMapping.Builder.opt(String.class, Fields.ID, Fields.TAG));
    String icon;
    String id;
    String tag;
    TranslatedText url;
    TranslatedText title;

    @Override
    public FieldMapping[] getMappings(ObjectSerializer<?> objectSerializer) throws SerializationException {
        if (!(objectSerializer instanceof JSONSerializer))
            throw new SerializationException(SerializationException.ErrorCode.UNSUPPORTED_FORMAT, objectSerializer.getClass().toString());

        return JSON_MAPPINGS;
    }

    @Override
    public void setField(FieldMapping fieldMapping, Object value) throws SerializationException {
        // Each case casts to the type declared in JSON_MAPPINGS, so a mismatch between the two
        // shows up as a ClassCastException here.
        switch (fieldMapping.FieldName) {
            case Fields.ICON: {
                this.icon = (String) value;
                break;
            }
            case Fields.URL: {
                this.url = (TranslatedText) value;
                break;
            }
            case Fields.TITLE: {
                this.title= (TranslatedText) value;
                break;
            }
            case Fields.ID: {
                this.id = (String) value;
                break;
            }
            case Fields.TAG: {
                this.tag = (String) value;
                break;
            }
            default:
                throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, fieldMapping.FieldName);
        }
    }

    @Override
    public Object getField(FieldMapping fieldMapping) throws SerializationException {
        switch (fieldMapping.FieldName) {
            case Fields.ICON: {
                return this.icon;
            }
            case Fields.URL: {
                return this.url;
            }
            case Fields.TITLE: {
                return this.title;
            }
            case Fields.ID: {
                return this.id;
            }
            case Fields.TAG: {
                return this.tag;
            }
            default:
                throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, fieldMapping.FieldName);
        }
    }

    @Override
    public SerializableObject createInstance(FieldMapping fieldMapping) throws SerializationException {
        throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE, fieldMapping.FieldName);
    }

    @Override
    public SerializableObject[] createArray(FieldMapping fieldMapping, int i) throws SerializationException {
        throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE, fieldMapping.FieldName);
    }

    /**
     * Looks up a drawable by the icon name; if that lookup gives null, for example an icon "help"
     * with no matching resource, it looks up "unknown" instead. The fallback lookup is not
     * checked, so the result is null when no drawable named "unknown" exists either.
     */
    public Drawable getIcon() {
        Drawable info = ResourceUtils.getDrawableByName(SafeValue.ofString(this.icon));
        return info == null
                ? ResourceUtils.getDrawableByName("unknown")
                : info;
    }

    /**
     * Builds the Uri from the current text of the translated url, so the address follows whatever
     * text TranslatedText yields at call time.
     */
    public Uri getUri() {
        return Uri.parse(this.url.toString());
    }

    public String getTitle() {
        return this.title.toString();
    }

    /**
     * Passes the raw id through SafeValue.ofString, the same treatment getTag and the icon lookup
     * use, since both id and tag are optional keys.
     */
    public String getId() {
        return SafeValue.ofString(this.id);
    }

    public String getTag() {
        return SafeValue.ofString(this.tag);
    }

   final static class Fields {
        public static final String ICON = "icon";
        public static final String URL = "url";
        public static final String TITLE = "title";
        public static final String ID = "id";
        public static final String TAG = "tag";
    }
}
