/*
 * Keeps a POI's status texts as a list of strings and supplies a converter between that list and a
 * JSON array, so the serializer can map fields of this class.
 */
package com.garnotec.wireleanelib.data.poi;

import com.garnotec.android.sdk.lang.MergeClassConverter;
import com.garnotec.android.sdk.lang.SerializationException;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The status texts of a POI; in JSON an array of strings.
 */
public class POIStatusList extends ArrayList<String> {

    public static class SerializationConverter implements MergeClassConverter.ClassConverter<POIStatusList> {

        @Override
        public Class<POIStatusList> getConvertedClass() {
            return POIStatusList.class;
        }

        @Override
        public Object toSerialized(POIStatusList value) {
            // JSONArray takes the strings in list order; an empty list becomes [].
            return new JSONArray(value);
        }

        @Override
        public POIStatusList fromSerialized(Object serialized) throws SerializationException {
            try {
                // A value that is not an array fails this cast, and the catch turns it into
                // UNSUPPORTED_FORMAT, the same as a JSON error from getString.
                JSONArray array = (JSONArray) serialized;
                POIStatusList list = new POIStatusList();
                for (int i = 0; i < array.length(); i++)
                    list.add(array.getString(i));
                return list;
            } catch (JSONException | ClassCastException e) {
                throw new SerializationException(SerializationException.ErrorCode.UNSUPPORTED_FORMAT, e.getMessage());
            }
        }
    }
}
