/*
 * Checks JSONSerializer's reading and writing against the app's data types and a bare Holder:
 * required keys, null versus absent values, classes handled by registered converters, and values
 * of the wrong kind. Each failure case asserts the SerializationException code rather than the
 * message.
 */
package com.garnotec.android.sdk.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.ObjectSerializer;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.lang.SerializationException;
import com.garnotec.wireleanelib.data.account.Tenant;
import com.garnotec.wireleanelib.data.account.WirelaneAccount;
import com.garnotec.wireleanelib.data.poi.POIStatusList;
import com.garnotec.wireleanelib.data.poi.POIStatusMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JSONSerializerTest {

    private final JSONSerializer serializer = new JSONSerializer();

    /**
     * Keeps whatever the serializer hands it, under the mappings it is given.
     */
    private static final class Holder implements SerializableObject {
        final FieldMapping[] mappings;
        final Map<String, Object> values = new HashMap<>();

        Holder(FieldMapping[] mappings) {
            this.mappings = mappings;
        }

        public FieldMapping[] getMappings(ObjectSerializer<?> serializer) {
            return mappings;
        }

        public void setField(FieldMapping mapping, Object value) {
            values.put(mapping.FieldName, value);
        }

        public Object getField(FieldMapping mapping) {
            return values.get(mapping.FieldName);
        }

        public SerializableObject createInstance(FieldMapping mapping) throws SerializationException {
            throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE, mapping.FieldName);
        }

        public SerializableObject[] createArray(FieldMapping mapping, int arrayLength) throws SerializationException {
            throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE, mapping.FieldName);
        }
    }


    @Test
    public void missingRequiredKeyFails() {
        // The document carries only a name, so a required key of Tenant is missing and the read
        // fails with MISSING_REQUIRED_FIELD.
        assertEquals(SerializationException.ErrorCode.MISSING_REQUIRED_FIELD, assertThrows(SerializationException.class,
                () -> serializer.read("{\"name\": \"Garnotec\"}", new Tenant())).getCode());
    }

    @Test
    public void nullClearsAFieldWhileAnAbsentKeyKeepsIt() throws Exception {
        // "email": null sets the field to null, the unknown key is ignored, and the absent
        // username keeps its "" default; writing then emits JSONObject.NULL for the null email.
        WirelaneAccount account = serializer.read("{\"email\": null, \"unknown\": 1}", new WirelaneAccount());
        assertNull(account.getField(WirelaneAccount.JSON_MAPPINGS_MAP.get(WirelaneAccount.Fields.EMAIL)));
        assertEquals("", account.getField(WirelaneAccount.JSON_MAPPINGS_MAP.get(WirelaneAccount.Fields.USERNAME)));
        assertEquals(JSONObject.NULL, serializer.write(account).get(WirelaneAccount.Fields.EMAIL));
    }

    @Test
    public void otherClassesGoThroughTheAppsConverters() throws Exception {
        // POIStatusMap and POIStatusList are not plain JSON types, so reading and writing them
        // depends on the converters the app registers at start, which Robolectric runs before the
        // test.
        Holder holder = serializer.read("{\"statuses\": {\"poi-1\": [\"free\"]}, \"list\": [\"busy\"]}", new Holder(FieldMapping.Builder.merge(
                FieldMapping.Builder.req(POIStatusMap.class, "statuses"),
                FieldMapping.Builder.req(POIStatusList.class, "list"))));
        POIStatusMap statuses = (POIStatusMap) holder.values.get("statuses");
        assertEquals(Arrays.asList("free"), statuses.get("poi-1"));
        assertEquals(Arrays.asList("busy"), holder.values.get("list"));
        // The expected text fixes the written key order as statuses, then list, the order of the
        // mappings.
        assertEquals("{\"statuses\":{\"poi-1\":[\"free\"]},\"list\":[\"busy\"]}", serializer.write(holder).toString());

        // Locale has no converter, so even a valid string for it fails with UNSUPPORTED_FORMAT.
        assertEquals(SerializationException.ErrorCode.UNSUPPORTED_FORMAT, assertThrows(SerializationException.class,
                () -> serializer.read("{\"locale\": \"de\"}", new Holder(FieldMapping.Builder.opt(Locale.class, "locale")))).getCode());
    }

    @Test
    public void valueOfTheWrongKindFails() {
        // The text "many" cannot become an Integer, so even an optional key fails with
        // UNSUPPORTED_FORMAT instead of being skipped.
        assertEquals(SerializationException.ErrorCode.UNSUPPORTED_FORMAT, assertThrows(SerializationException.class,
                () -> serializer.read("{\"amount\": \"many\"}", new Holder(FieldMapping.Builder.opt(Integer.class, "amount")))).getCode());
    }
}
