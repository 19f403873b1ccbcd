/*
 * Reads and writes one String field of a SerializableObject through the mapping it was given, with
 * a label and a mandatory flag for the row that shows it. Both accessors turn a
 * SerializationException, such as UNDEFINED_FIELD for a mapping the target does not know, into an
 * IllegalStateException.
 */
package com.garnotec.wireleanelib.widget;

import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.lang.SerializationException;
import com.garnotec.android.sdk.util.SafeValue;

/**
 * Binds an editable row to one field of a SerializableObject, read and written through its
 * getField and setField.
 */
public final class EditableFieldBinding {

    private final SerializableObject target;
    private final FieldMapping mapping;
    private final String label;
    /**
     * False until setMandatory is called.
     */
    private boolean mandatory;

    public EditableFieldBinding(SerializableObject target, FieldMapping mapping, String label) {
        this.target = target;
        this.mapping = mapping;
        this.label = label;
    }

    public EditableFieldBinding setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
        return this;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public FieldMapping getMapping() {
        return mapping;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        try {
            // The cast requires the mapped field to hold a String, so a binding to an Integer
            // field cannot be read here.
            return SafeValue.ofString((String) target.getField(mapping));
        } catch (SerializationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setValue(String value) {
        try {
            target.setField(mapping, value);
        } catch (SerializationException e) {
            throw new IllegalStateException(e);
        }
    }
}
