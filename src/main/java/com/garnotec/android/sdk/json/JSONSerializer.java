/*
 * Converts between JSON and SerializableObjects, driven by each object's mappings for this
 * serializer. read walks the mappings, checks presence and the required flag, and passes each
 * value, chosen by its declared class in readValue, to setField; write does the reverse through
 * getField and writeValue. Nested objects and arrays of them recurse into read and write, with the
 * parent object creating the instances. Other classes go to the shared MergeClassConverter, and
 * JSON or date errors surface as SerializationException with UNSUPPORTED_FORMAT.
 */
package com.garnotec.android.sdk.json;

import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.MergeClassConverter;
import com.garnotec.android.sdk.lang.ObjectSerializer;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.lang.SerializationException;
import com.garnotec.android.sdk.lang.TranslatedText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads JSON objects into SerializableObjects through their mappings and writes them back. A key
 * that is absent leaves an optional field as it is; JSON null sets the field to null.
 */
public final class JSONSerializer extends ObjectSerializer<JSONObject> {

    /**
     * ISO-8601 with seconds and zone; dates are written in UTC, e.g. 2024-03-01T12:30:00Z.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";

    /**
     * Malformed text fails here with the parser's message, before any field of target is touched.
     */
    public <S extends SerializableObject> S read(String json, S target) throws SerializationException {
        try {
            return read(new JSONObject(json), target);
        } catch (JSONException e) {
            throw new SerializationException(SerializationException.ErrorCode.UNSUPPORTED_FORMAT, e.getMessage());
        }
    }

    @Override
    public <S extends SerializableObject> S read(JSONObject json, S target) throws SerializationException {
        // Mappings are applied in order, so a missing required field throws midway and the fields
        // set before it stay set on target.
        for (FieldMapping mapping : target.getMappings(this)) {
            if (!json.has(mapping.FieldName)) {
                if (mapping.Required)
                    throw new SerializationException(SerializationException.ErrorCode.MISSING_REQUIRED_FIELD, mapping.FieldName);
                continue;
            }
            try {
                // isNull is checked first because the typed getters throw on JSON null. A failure
                // names the field, e.g. a non-numeric value for an Integer field "count" gives
                // "UNSUPPORTED_FORMAT: count: …".
                target.setField(mapping, json.isNull(mapping.FieldName) ? null : readValue(json, mapping, target));
            } catch (JSONException | ParseException e) {
                throw new SerializationException(SerializationException.ErrorCode.UNSUPPORTED_FORMAT, mapping.FieldName + ": " + e.getMessage());
            }
        }
        return target;
    }

    private Object readValue(JSONObject json, FieldMapping mapping, SerializableObject parent) throws JSONException, ParseException, SerializationException {
        String name = mapping.FieldName;
        Class<?> type = mapping.FieldClass;
        if (type == String.class)
            return json.getString(name);
        if (type == Integer.class)
            return json.getInt(name);
        if (type == Double.class)
            return json.getDouble(name);
        if (type == Boolean.class)
            return json.getBoolean(name);
        // A fresh UTC formatter is used, so 2024-03-01T14:30:00+02:00 parses to the same instant
        // as 12:30 UTC.
        if (type == Date.class)
            return dateFormat().parse(json.getString(name));
        if (type == String[].class) {
            JSONArray array = json.getJSONArray(name);
            String[] values = new String[array.length()];
            for (int i = 0; i < values.length; i++)
                values[i] = array.getString(i);
            return values;
        }
        // Accepts either a plain string, kept as a text without language, or an object of language
        // codes to strings. The map keeps the order in which the object's keys are iterated.
        if (type == TranslatedText.class) {
            JSONObject texts = json.optJSONObject(name);
            if (texts == null)
                return new TranslatedText(json.getString(name));
            Map<String, String> map = new LinkedHashMap<>();
            for (Iterator<String> it = texts.keys(); it.hasNext(); ) {
                String language = it.next();
                map.put(language, texts.getString(language));
            }
            return new TranslatedText(map);
        }
        // createInstance gives an empty target that read fills, so required-field checks apply at
        // every nesting level.
        if (SerializableObject.class.isAssignableFrom(type))
            return read(json.getJSONObject(name), parent.createInstance(mapping));
        if (type.isArray() && SerializableObject.class.isAssignableFrom(type.getComponentType())) {
            JSONArray array = json.getJSONArray(name);
            // The parent creates an array of the field's own element type, and each element gets a
            // fresh instance before it is read.
            SerializableObject[] values = parent.createArray(mapping, array.length());
            for (int i = 0; i < values.length; i++)
                values[i] = read(array.getJSONObject(i), parent.createInstance(mapping));
            return values;
        }
        // The raw JSON value goes to the shared converter, and a class with no registered
        // converter fails with UNSUPPORTED_FORMAT.
        return MergeClassConverter.SHARED.fromSerialized(type, json.get(name));
    }

    @Override
    public JSONObject write(SerializableObject source) throws SerializationException {
        // Each mapping produces a key; a null field value is written as JSON null, not left out.
        JSONObject json = new JSONObject();
        try {
            for (FieldMapping mapping : source.getMappings(this))
                json.put(mapping.FieldName, writeValue(mapping.FieldClass, source.getField(mapping)));
        } catch (JSONException e) {
            throw new SerializationException(SerializationException.ErrorCode.UNSUPPORTED_FORMAT, e.getMessage());
        }
        return json;
    }

    private Object writeValue(Class<?> type, Object value) throws JSONException, SerializationException {
        if (value == null)
            return JSONObject.NULL;
        if (type == String.class || type == Integer.class || type == Double.class || type == Boolean.class)
            return value;
        if (type == Date.class)
            return dateFormat().format((Date) value);
        if (type == String[].class)
            return new JSONArray(value);
        if (type == TranslatedText.class) {
            Map<String, String> texts = ((TranslatedText) value).getTexts();
            // A text holding only the no-language entry goes back out as a plain string, the same
            // form readValue accepts; any other text becomes an object keyed by language.
            if (texts.size() == 1 && texts.containsKey(TranslatedText.NO_LANGUAGE))
                return texts.get(TranslatedText.NO_LANGUAGE);
            return new JSONObject(texts);
        }
        if (SerializableObject.class.isAssignableFrom(type))
            return write((SerializableObject) value);
        if (type.isArray() && SerializableObject.class.isAssignableFrom(type.getComponentType())) {
            JSONArray array = new JSONArray();
            for (SerializableObject element : (SerializableObject[]) value)
                array.put(write(element));
            return array;
        }
        return MergeClassConverter.SHARED.toSerialized(type, value);
    }

    /**
     * A new formatter is built per call because SimpleDateFormat is not thread-safe; Locale.US
     * keeps the digits ASCII whatever the device locale.
     */
    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
