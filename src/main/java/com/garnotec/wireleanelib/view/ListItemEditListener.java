package com.garnotec.wireleanelib.view;

import com.garnotec.wireleanelib.widget.EditableFieldBinding;

import java.util.Map;

/**
 * Told of the edits in ListItemEditField rows, and asked whether a row's value is valid.
 */
public interface ListItemEditListener {

    void onValueChanged(EditableFieldBinding binding, String value);

    /**
     * For a row that picks one of a set of values: the picked key and its title.
     */
    void onMappedValueChanged(EditableFieldBinding binding, Map.Entry<String, String> value);

    boolean validateValue(EditableFieldBinding binding, String value);

    /**
     * The text an invalid row shows; may be empty.
     */
    String getErrorText(EditableFieldBinding binding, String value);
}
