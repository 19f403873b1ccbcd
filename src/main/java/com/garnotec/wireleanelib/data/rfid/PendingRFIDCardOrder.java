/*
 * Models an RFID card order that has not been placed yet, holding a delivery address and a card
 * count, and plugs into the SDK's field-mapping serialization. A serializer asks getMappings for
 * the field list, then writes each value through setField or reads it through getField, matching
 * on the field name. It calls createInstance to get an empty AccountAddress to fill for the nested
 * address. Only a JSONSerializer is accepted, and any other serializer gets UNSUPPORTED_FORMAT.
 * PlacedRFIDCardOrder extends this class and hands these two keys back to it.
 */
package com.garnotec.wireleanelib.data.rfid;

import com.garnotec.android.sdk.json.JSONSerializer;
import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.ObjectSerializer;
import com.garnotec.android.sdk.lang.RuntimeObjectBase;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.lang.SerializationException;
import com.garnotec.android.sdk.util.SafeValue;
import com.garnotec.wireleanelib.data.account.AccountAddress;
import com.garnotec.wireleanelib.data.account.WirelaneAccount;

import java.util.Map;

public class PendingRFIDCardOrder extends RuntimeObjectBase implements SerializableObject {

    /**
     * These constants are the JSON keys, and the switch cases below match on them, so changing a
     * value changes the key on the wire.
     */
    public static final class Fields {
        public static final String DELIVERY_ADDRESS = "delivery_address";
        public static final String AMOUNT = "amount";
    }

    /**
     * The address and amount are registered through req. PlacedRFIDCardOrder merges this array
     * into its own, so a field added here also shows up for placed orders.
     */
    public static final FieldMapping[] FIELD_MAPPINGS = FieldMapping.Builder.merge(
            FieldMapping.Builder.req(AccountAddress.class, Fields.DELIVERY_ADDRESS),
            FieldMapping.Builder.req(Integer.class, Fields.AMOUNT)
    );

    public static final Map<String, FieldMapping> FIELD_MAPPINGS_MAP = FieldMapping.Builder.map(FIELD_MAPPINGS);

    @Override
    public FieldMapping[] getMappings(ObjectSerializer<?> serializer) throws SerializationException {
        if (serializer instanceof JSONSerializer) {
            return FIELD_MAPPINGS;
        } else {
            throw new SerializationException(SerializationException.ErrorCode.UNSUPPORTED_FORMAT);
        }
    }

    @Override
    public void setField(FieldMapping mapping, Object value) throws SerializationException {
        // The value is cast to the type given in the mapping, so it must already be an
        // AccountAddress or an Integer. Unknown names throw UNDEFINED_FIELD, and the subclass
        // relies on that as its last fallback.
        switch (mapping.FieldName) {
            case Fields.DELIVERY_ADDRESS:
                this.address = (AccountAddress) value;
                break;
            case Fields.AMOUNT:
                this.amount = (Integer) value;
                break;
            default:
                throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, mapping.FieldName);
        }
    }

    @Override
    public Object getField(FieldMapping mapping) throws SerializationException {
        switch (mapping.FieldName) {
            case Fields.DELIVERY_ADDRESS: return this.address;
            case Fields.AMOUNT: return this.amount;
            default:
                throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, mapping.FieldName);
        }
    }

    /**
     * Only the address key yields a fresh AccountAddress; any other key, including amount, throws
     * CANT_CREATE_INSTANCE.
     */
    @Override
    public SerializableObject createInstance(FieldMapping mapping) throws SerializationException {
        switch (mapping.FieldName) {
            case Fields.DELIVERY_ADDRESS:
                return new AccountAddress();
            default:
                throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE, mapping.FieldName);
        }
    }

    /**
     * No field of this class is a list, so every call throws.
     */
    @Override
    public SerializableObject[] createArray(FieldMapping mapping, int size) throws SerializationException {
        throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE, mapping.FieldName);
    }

    /**
     * Leaves address null and amount 0 until setField fills them.
     */
    public PendingRFIDCardOrder() {

    }

    /**
     * The account must be non-null, since getAddress is called on it; the order starts with a
     * count of one card.
     */
    public PendingRFIDCardOrder(WirelaneAccount account) {
        address = new AccountAddress(account.getAddress());
        amount = 1;
    }

    private AccountAddress address = null;
    private Integer amount = 0;

    /**
     * setField can store a null amount, so 0 is passed to SafeValue.of as the fallback.
     */
    public Integer getAmount() {
        return SafeValue.of(this.amount, 0);
    }

    /**
     * Can be null on an instance built by the no-arg constructor before deserialization.
     */
    public AccountAddress getAddress() {
        return address;
    }
}
