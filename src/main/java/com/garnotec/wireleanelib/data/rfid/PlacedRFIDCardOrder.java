/*
 * Extends the pending order with the server-assigned id, state and order time, and adds them to
 * the parent's JSON mappings. setField and getField handle the three new keys and pass every other
 * key to PendingRFIDCardOrder, which throws UNDEFINED_FIELD for unknown names. createInstance and
 * createArray are inherited, so the delivery address is still the only nested object that can be
 * created. Two display helpers format the date and the address, returning "-" when either is
 * missing.
 */
package com.garnotec.wireleanelib.data.rfid;

import com.garnotec.android.sdk.json.JSONSerializer;
import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.ObjectSerializer;
import com.garnotec.android.sdk.lang.SerializationException;
import com.garnotec.wireleanelib.data.account.AccountAddress;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

public class PlacedRFIDCardOrder extends PendingRFIDCardOrder {

    public static final class PlacedRFIDCardOrderFields {
        public static final String ID = "id";
        /**
         * The order date is read from and written to the JSON key "time", not "date".
         */
        public static final String DATE = "time";
        public static final String STATE = "state";
    }

    /**
     * The parent's address and amount come first, followed by id and state as optional strings and
     * time as an optional Date.
     */
    public static final FieldMapping[] PLACED_FIELD_MAPPINGS = FieldMapping.Builder.merge(
            PendingRFIDCardOrder.FIELD_MAPPINGS,
            FieldMapping.Builder.opt(String.class, PlacedRFIDCardOrderFields.ID, PlacedRFIDCardOrderFields.STATE),
            FieldMapping.Builder.opt(Date.class, PlacedRFIDCardOrderFields.DATE)
    );

    public static final Map<String, FieldMapping> PLACED_FIELD_MAPPINGS_MAP = FieldMapping.Builder.map(PLACED_FIELD_MAPPINGS);

    @Override
    public FieldMapping[] getMappings(ObjectSerializer<?> serializer) throws SerializationException {
        if (serializer instanceof JSONSerializer) {
            return PLACED_FIELD_MAPPINGS;
        } else {
            throw new SerializationException(SerializationException.ErrorCode.UNSUPPORTED_FORMAT);
        }
    }

    @Override
    public void setField(FieldMapping mapping, Object value) throws SerializationException {
        // The new keys are checked first, and anything else falls to the parent, so both levels
        // stay reachable through one call.
        switch (mapping.FieldName) {
            case PlacedRFIDCardOrderFields.ID:
                this.id = (String) value;
                break;
            case PlacedRFIDCardOrderFields.DATE:
                this.date = (Date) value;
                break;
            case PlacedRFIDCardOrderFields.STATE:
                this.state = (String) value;
                break;
            default:
                super.setField(mapping, value);
        }
    }

    @Override
    public Object getField(FieldMapping mapping) throws SerializationException {
        switch (mapping.FieldName) {
            case PlacedRFIDCardOrderFields.ID: return this.id;
            case PlacedRFIDCardOrderFields.DATE: return this.date;
            case PlacedRFIDCardOrderFields.STATE: return this.state;
            default:
                return super.getField(mapping);
        }
    }

    /**
     * These defaults hold until deserialization, and setField may replace them with null.
     */
    private String id = "";
    private String state = "";
    private Date date = null;

    public String getFormattedDate(){
        // The MEDIUM style uses the device's default locale, so the text differs between locales.
        return date != null ? DateFormat.getDateInstance(DateFormat.MEDIUM).format(date) : "-";
    }

    public String getFormattedAddress(){
        final AccountAddress address = getAddress();
        // Goes through getAddress because the address field is private to the parent class.
        return address != null ? address.getShortFomatted() : "-";
    }
}
