/*
 * Binds one recycled list row to an EditableFieldBinding. The constructor fills the label and the
 * edit text from the binding, then marks the row when validation is on. Each later edit is written
 * into the binding and then reported to the listener, until recycle detaches the row from this
 * wrapper.
 */
package com.garnotec.wireleanelib.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnotec.android.sdk.view.AutoView;
import com.garnotec.android.sdk.view.RecyclingViewWrapper;
import com.garnotec.android.sdk.view.ViewGetter;
import com.garnotec.wireleanelib.R;
import com.garnotec.wireleanelib.widget.EditableFieldBinding;

/**
 * A list row that edits one bound field: its label, an edit field and an error text. A reused row
 * shows whether its value is valid.
 */
public final class ListItemEditField extends RecyclingViewWrapper implements TextWatcher {

    // No initializers: initMemberViews() assigns these from the super constructor.
    @AutoView(resourceIdName = "list_item_edit_field_label") TextView list_item_edit_field_label;
    @AutoView(resourceIdName = "list_item_edit_field_edit") EditText list_item_edit_field_edit;
    @AutoView(resourceIdName = "list_item_edit_field_error") TextView list_item_edit_field_error;

    private final EditableFieldBinding binding;
    private final ListItemEditListener listener;

    public ListItemEditField(Context context, View convertView, EditableFieldBinding binding, boolean showValidation, ListItemEditListener listener) {
        super(context, convertView);
        this.binding = binding;
        this.listener = listener;

        String value = binding.getValue();
        list_item_edit_field_label.setText(binding.getLabel());
        list_item_edit_field_edit.setText(value);
        // The watcher is added after setText, so filling in the stored value neither writes it
        // back nor reports it as an edit.
        list_item_edit_field_edit.addTextChangedListener(this);

        // A row is invalid only when validation is shown, and then when the listener rejects the
        // value or a mandatory field is empty: a mandatory row holding "" is marked even if
        // validateValue accepts it.
        boolean invalid = showValidation && (!listener.validateValue(binding, value) || (binding.isMandatory() && value.isEmpty()));
        list_item_edit_field_error.setText(invalid ? listener.getErrorText(binding, value) : "");
        list_item_edit_field_error.setVisibility(invalid ? View.VISIBLE : View.GONE);
        // The background is set in both cases, so a reused row that was marked before turns
        // transparent again.
        view.setBackgroundColor(invalid ? context.getResources().getColor(R.color.edit_field_invalid, null) : Color.TRANSPARENT);
    }

    /**
     * Returns this so a caller can chain it after the constructor.
     */
    public ListItemEditField setEditFieldTransformationMethod(TransformationMethod method) {
        list_item_edit_field_edit.setTransformationMethod(method);
        return this;
    }

    @Override
    protected void initMemberViews() {
        try {
            ViewGetter.tagAutoViews(this, view);
        } catch (IllegalAccessException e) {
            // A failed reflective assignment is rethrown unchecked, because the row cannot work
            // without its views.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.list_item_edit_field;
    }

    /**
     * The row's view now serves another binding, so edits stop reaching this one.
     */
    @Override
    protected void recycle() {
        list_item_edit_field_edit.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        binding.setValue(s.toString());
        listener.onValueChanged(binding, s.toString());
    }
}
