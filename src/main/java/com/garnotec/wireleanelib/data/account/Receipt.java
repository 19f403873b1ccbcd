/*
 * Holds one receipt record that a JSON serializer fills and reads through the field-mapping hooks,
 * and formats its date and price for display. The serializer gets the mapping list from
 * getMappings, then calls setField or getField with each mapping, dispatched by field name. Only
 * the id is required. The other fields may stay at their defaults, which the formatting getters
 * handle. No field holds a nested object, so creating instances or arrays always fails.
 */
package com.garnotec.wireleanelib.data.account;

import com.garnotec.android.sdk.json.JSONSerializer;
import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.ObjectSerializer;
import com.garnotec.android.sdk.lang.RuntimeObjectBase;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.lang.SerializationException;
import com.garnotec.android.sdk.util.SafeValue;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;

@SuppressWarnings("WeakerAccess")
public final class Receipt extends RuntimeObjectBase implements SerializableObject {

    /**
     * The classes given here must match the casts in setField, for example PRICE as Double, or the
     * cast there throws ClassCastException.
     */
    public final static FieldMapping[] JSON_MAPPINGS = FieldMapping.Builder.merge(
            FieldMapping.Builder.req(String.class,/**/Fields.ID),
            FieldMapping.Builder.opt(String.class,/**/Fields.CURRENCY, Fields.TYPE, Fields.PAYMENT_METHOD_TYPE),
            FieldMapping.Builder.opt(Date.class,/**/Fields.DATE),
            FieldMapping.Builder.opt(Double.class,/**/Fields.PRICE)
    );

    @Override
    public FieldMapping[] getMappings(ObjectSerializer<?> os) throws SerializationException {
        // Only the JSON serializer has mappings; any other serializer gets UNSUPPORTED_FORMAT.
        if (os instanceof JSONSerializer) {
            return JSON_MAPPINGS;
        }
        throw new SerializationException(SerializationException.ErrorCode.UNSUPPORTED_FORMAT);
    }

    // FIELDS
    private String id = "";
    /**
     * Stays null when the JSON has no date, which getFormattedDate renders as "-".
     */
    private Date date = null;
    private Double price = 0d;
    private String currency = "";
    private String type = "";
    private String payment_method_type = "";

    /**
     * These names are both the JSON keys and the switch labels below, so they must stay
     * compile-time String constants.
     */
    public final class Fields {
        public static final String ID = "id";
        public static final String DATE = "date";
        public static final String PRICE = "price";
        public static final String CURRENCY = "currency";
        public static final String TYPE = "type";
        public static final String PAYMENT_METHOD_TYPE = "payment_method_type";
    }

    @Override
    public void setField(FieldMapping f, Object value) throws SerializationException {
        // A mapping name without a case here throws UNDEFINED_FIELD, so a new mapping needs a
        // matching case in both setField and getField.
        switch (f.FieldName) {
            case Fields.ID: /**/                    id = (String) value; break;
            case Fields.DATE: /**/                  date = (Date) value; break;
            case Fields.PRICE: /**/                 price = (Double) value; break;
            case Fields.CURRENCY: /**/              currency = (String) value; break;
            case Fields.TYPE: /**/                  type = (String) value; break;
            case Fields.PAYMENT_METHOD_TYPE: /**/   payment_method_type = (String) value; break;
            default: throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, f.FieldName);
        }
    }

    @Override
    public Object getField(FieldMapping f) throws SerializationException {
        switch (f.FieldName) {
            case Fields.ID: /**/                    return id;
            case Fields.DATE: /**/                  return date;
            case Fields.PRICE: /**/                 return price;
            case Fields.CURRENCY: /**/              return currency;
            case Fields.TYPE: /**/                  return type;
            case Fields.PAYMENT_METHOD_TYPE: /**/   return payment_method_type;
            default: throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, f.FieldName);
        }
    }

    /**
     * Nothing in this class needs a nested object, so any request is rejected with
     * CANT_CREATE_INSTANCE.
     */
    @Override
    public SerializableObject createInstance(FieldMapping f) throws SerializationException {
        throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE, f.FieldName);
    }

    @Override
    public SerializableObject[] createArray(FieldMapping f, int len) throws SerializationException {
        throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE, f.FieldName);
    }

    public String getId() {
        return id;
    }

    public String getFormattedDate() {
        if(date != null){
            // Uses the device's default locale with short date and short time styles.
            return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
        } else {
            return "-";
        }
    }

    /**
     * Truncates to two decimals with a comma separator and no grouping, then appends the currency
     * after a space. For example, 1234.567 with "EUR" gives "1234,56 EUR", and 0.5 gives "0,50".
     */
    public String getFormattedPrice() {
        // Starts from the default locale's symbols but forces the decimal separator to ',',
        // whatever the locale.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(',');
        DecimalFormat decimalFormat = new DecimalFormat("0.00", symbols);
        // DOWN cuts off extra digits instead of rounding, so 9.999 shows as "9,99".
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        return decimalFormat.format(SafeValue.of(price, 0d)) + " " + SafeValue.ofString(currency);
    }
}
