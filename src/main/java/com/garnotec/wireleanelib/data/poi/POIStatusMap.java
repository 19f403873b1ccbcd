/*
 * Keeps status lists keyed by POI id and converts them to and from a JSON object whose values are
 * arrays. Its converter hands each value to one shared POIStatusList converter, so the map and its
 * lists use the same array format and error codes.
 */
package com.garnotec.wireleanelib.data.poi;

import com.garnotec.android.sdk.lang.MergeClassConverter;
import com.garnotec.android.sdk.lang.SerializationException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The status lists of POIs by POI id; in JSON an object of id to status array.
 */
public class POIStatusMap extends HashMap<String, POIStatusList> {

    public static class SerializationConverter implements MergeClassConverter.ClassConverter<POIStatusMap> {

        private final POIStatusList.SerializationConverter listConverter = new POIStatusList.SerializationConverter();

        @Override
        public Class<POIStatusMap> getConvertedClass() {
            return POIStatusMap.class;
        }

        @Override
        public Object toSerialized(POIStatusMap value) throws SerializationException {
            try {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, POIStatusList> entry : value.entrySet())
                    json.put(entry.getKey(), listConverter.toSerialized(entry.getValue()));
                return json;
            } catch (JSONException e) {
                throw new SerializationException(SerializationException.ErrorCode.UNSUPPORTED_FORMAT, e.getMessage());
            }
        }

        @Override
        public POIStatusMap fromSerialized(Object serialized) throws SerializationException {
            try {
                JSONObject json = (JSONObject) serialized;
                POIStatusMap map = new POIStatusMap();
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String poiId = it.next();
                    // A value that is not an array makes the list converter throw
                    // UNSUPPORTED_FORMAT, which passes through this catch unchanged;
                    // {"poi-1":["free"]} yields poi-1 mapped to a list holding "free".
                    map.put(poiId, listConverter.fromSerialized(json.get(poiId)));
                }
                return map;
            } catch (JSONException | ClassCastException e) {
                throw new SerializationException(SerializationException.ErrorCode.UNSUPPORTED_FORMAT, e.getMessage());
            }
        }
    }
}
