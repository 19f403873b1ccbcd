/*
 * Screen where the signed-in user changes the account password. A three-row list of masked edit
 * fields (old, new and repeated new) is bound to an in-memory PasswordToken through
 * ChangePasswordAdapter. Editing any row reveals an edit bar; discard replaces the adapter, which
 * throws away the typed values, and save runs validateData before sending a ChangePasswordRequest.
 * While the request runs, the loader shows and the list ignores touch. Success returns RESULT_OK
 * with a localized message, and failure shows the error and restores empty fields.
 */
package com.garnotec.wireleanelib.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garnotec.android.sdk.animation.AnimationUtils;
import com.garnotec.android.sdk.app.EMCServiceRequest;
import com.garnotec.android.sdk.app.EMCServiceResponse;
import com.garnotec.android.sdk.content.res.ResourceUtils;
import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.ObjectSerializer;
import com.garnotec.android.sdk.lang.RuntimeObjectBase;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.lang.SerializationException;
import com.garnotec.android.sdk.view.AutoView;
import com.garnotec.android.sdk.widget.CIImageView;
import com.garnotec.android.sdk.widget.CIProgressBar;
import com.garnotec.android.sdk.widget.CITextView;
import com.garnotec.wireleanelib.R;
import com.garnotec.wireleanelib.app.account.AccountDataResponse;
import com.garnotec.wireleanelib.app.account.ChangePasswordRequest;
import com.garnotec.wireleanelib.app.account.WirelaneAccountService;
import com.garnotec.wireleanelib.view.ListItemEditField;
import com.garnotec.wireleanelib.view.ListItemEditListener;
import com.garnotec.wireleanelib.widget.EditableFieldBinding;
import com.garnotec.wireleanelib.widget.ExtendedListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public final class ActivityAccountChangePassword extends ActivityAccountCriticalBase {

    /**
     * Each field names its view id through the AutoView annotation, the by-name lookup ViewGetter
     * performs, so ids with these names are expected in the layout.
     */
    @AutoView(resourceIdName = "activity_account_change_password_discard_button") View activity_account_change_password_discard_button;
    @AutoView(resourceIdName = "activity_account_change_password_save_button") View activity_account_change_password_save_button;
    @AutoView(resourceIdName = "activity_account_change_password_editbar") View activity_account_change_password_editbar;
    @AutoView(resourceIdName = "activity_account_change_password_list") ExtendedListView activity_account_change_password_list;
    @AutoView(resourceIdName = "activity_account_change_password_account_name") CITextView activity_account_change_password_account_name;
    @AutoView(resourceIdName = "toolbar_button_back") CIImageView toolbar_button_back;
    @AutoView(resourceIdName = "toolbar_loader") CIProgressBar loader;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_account_change_password;
    }

    @Override
    protected void onCreateAfterAccountValidation(Bundle savedInstanceState) {
        // In right-to-left layouts the back button shows the logout glyph instead of its default.
        if (ResourceUtils.isRTLText())
            toolbar_button_back.setCiGlyph("logout");
        toolbar_button_back.setVisibility(View.VISIBLE);
        toolbar_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The toolbar loader stays hidden until onRequestBegin, and the edit bar stays hidden
        // until the adapter first calls valueChanged.
        loader.setVisibility(View.INVISIBLE);

        activity_account_change_password_account_name.setText(WirelaneAccountService.shared().getCurrentAccount().getAccountName());
        activity_account_change_password_list.setAdapter(new ChangePasswordAdapter(this));
        activity_account_change_password_editbar.setVisibility(View.INVISIBLE);

        activity_account_change_password_discard_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtils.blendOut(activity_account_change_password_editbar);
                // A fresh adapter carries a new empty PasswordToken, so this both clears the typed
                // values and redraws the rows.
                activity_account_change_password_list.setAdapter(new ChangePasswordAdapter(ActivityAccountChangePassword.this));
            }
        });
        activity_account_change_password_save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordAdapter cpa = (ChangePasswordAdapter) activity_account_change_password_list.getAdapter();
                ArrayList<Integer> invalidPositions = cpa.validateData();
                if (!invalidPositions.isEmpty()) {
                    // Only the first invalid row drives scrolling; setSelection is skipped when
                    // that row already lies between the first and last visible positions, e.g. row
                    // 2 while rows 0 to 2 are on screen.
                    int position = invalidPositions.get(0);
                    if (position < activity_account_change_password_list.getFirstVisiblePosition() || position > activity_account_change_password_list.getLastVisiblePosition()) {
                        // Scroll to first invalid item
                        activity_account_change_password_list.setSelection(position);
                    }
                }
                else {
                    AnimationUtils.blendOut(activity_account_change_password_editbar);
                    // The request takes the old and new passwords from the token; the repeated
                    // value only served the match check.
                    executeEMCRequest(WirelaneAccountService.shared(), new ChangePasswordRequest(cpa.token.old_pass, cpa.token.new_pass));
                    // Clearing the adapter empties the list while the request runs;
                    // handleFailedRequestOnMainThread sets a fresh adapter again, and success
                    // finishes the screen.
                    activity_account_change_password_list.setAdapter(null);
                }
            }
        });
    }

    /**
     * Called by the adapter on every edit, so the save and discard bar appears after the first
     * change.
     */
    void valueChanged() {
        AnimationUtils.blendIn(activity_account_change_password_editbar);
    }

    @Override
    protected void onRequestBegin() {
        super.onRequestBegin();
        loader.setVisibility(View.VISIBLE);
        activity_account_change_password_list.setUserTouchEnabled(false);
    }

    @Override
    protected void onRequestEnd() {
        super.onRequestEnd();
        loader.setVisibility(View.INVISIBLE);
        activity_account_change_password_list.setUserTouchEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only a ChangePasswordRequest answered with an AccountDataResponse finishes the screen,
     * passing the success text to the caller under EXTRA_DISPLAY_MESSAGE.
     */
    @Override
    public void handleFinishedRequestOnMainThread(EMCServiceRequest request, EMCServiceResponse response) {
        super.handleFinishedRequestOnMainThread(request, response);

        if(request instanceof ChangePasswordRequest && response instanceof AccountDataResponse) {
            Intent dataIntent = new Intent().putExtra(ActivityExtras.EXTRA_DISPLAY_MESSAGE, ResourceUtils.getLocalizedString("account_text_password_success"));
            setResult(RESULT_OK, dataIntent);
            finish();
        }
    }


    @Override
    public void handleFailedRequestOnMainThread(EMCServiceRequest request, IOException exception) {
        super.handleFailedRequestOnMainThread(request, exception);
        showCommonCommunicationError(exception);
        // The adapter was set to null on save, so a new one brings back the three empty fields for
        // another attempt.
        activity_account_change_password_list.setAdapter(new ChangePasswordAdapter(this));
    }

    /**
     * Adapts the three PasswordToken mappings to list rows, binding each row to token, and acts as
     * the edit listener that validates values and reports every change back to the activity.
     */
    private static final class ChangePasswordAdapter extends BaseAdapter implements ListItemEditListener {

        final PasswordToken token = new PasswordToken();
        final ActivityAccountChangePassword activity;

        ChangePasswordAdapter(ActivityAccountChangePassword activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return PasswordToken.MAPPINGS.length;
        }

        @Override
        public Object getItem(int position) {
            return PasswordToken.MAPPINGS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String label;
            switch (PasswordToken.MAPPINGS[position].FieldName) {
                case PasswordToken.Fields.OLD_PASS: label = ResourceUtils.getLocalizedString("account_text_old_password"); break;
                case PasswordToken.Fields.NEW_PASS: label = ResourceUtils.getLocalizedString("account_text_new_password"); break;
                case PasswordToken.Fields.NEW_PASS_REPEAT: label = ResourceUtils.getLocalizedString("account_text_repeat_password"); break;
                default: throw new RuntimeException("Invalid adapter data");
            }

            // Whether convertView is non-null is passed as the reuse flag, and every field is
            // marked mandatory; the password transformation masks the typed text.
            ListItemEditField li = new ListItemEditField(activity, convertView, new EditableFieldBinding(token, PasswordToken.MAPPINGS[position], label).setMandatory(true), (convertView != null), this);
            return li.setEditFieldTransformationMethod(PasswordTransformationMethod.getInstance()).getView();
        }

        @Override
        public void onValueChanged(EditableFieldBinding binding, String value) {
            activity.valueChanged();
        }

        @Override
        public void onMappedValueChanged(EditableFieldBinding binding, Map.Entry<String, String> value) {
            activity.valueChanged();
        }

        /**
         * The new password and its repeat each need at least 8 characters and must equal the other
         * stored value, while the old password is accepted as is. Example: new "abcdefgh" against
         * a stored repeat "abcdefgi" fails the compare, and "abc" fails on length first.
         */
        @Override
        public boolean validateValue(EditableFieldBinding binding, String value) {
            switch (binding.getMapping().FieldName) {
                case PasswordToken.Fields.NEW_PASS: {
                    if (value.length() < 8)
                        return false;
                    else if (value.compareTo(token.new_pass_repeat) != 0)
                        return false;

                    break;
                }
                case PasswordToken.Fields.NEW_PASS_REPEAT: {
                    if (value.length() < 8)
                        return false;
                    else if (value.compareTo(token.new_pass) != 0)
                        return false;

                    break;
                }
            }
            return true;
        }

        /**
         * Returns the message for the first failing rule of a row, or an empty string when none
         * applies; for the new-password row only the length rule has a message, so a mismatch
         * there yields an empty string.
         */
        @Override
        public String getErrorText(EditableFieldBinding binding, String value) {
            switch (binding.getMapping().FieldName) {
                case PasswordToken.Fields.NEW_PASS: {
                    if (value.length() < 8)
                        return ResourceUtils.getLocalizedString("account_text_pass_min_length");
                    break;
                }
                case PasswordToken.Fields.NEW_PASS_REPEAT: {
                    if (value.length() < 8)
                        return ResourceUtils.getLocalizedString("account_text_pass_min_length");
                    else if (value.compareTo(token.new_pass) != 0)
                        return ResourceUtils.getLocalizedString("account_text_password_missmatch");
                    break;
                }
            }
            return "";
        }

        /**
         * Checks the whole token at save time and returns the failing row indexes in ascending
         * order, empty when all rows pass. The indexes 0, 1 and 2 must stay in step with the
         * MAPPINGS order, since getView labels rows by MAPPINGS[position]. Example: old "x", new
         * "password1" and repeat "password2" give [1, 2].
         */
        ArrayList<Integer> validateData() {
            ArrayList<Integer> invalidPositions = new ArrayList<Integer>();

            if (token.old_pass.isEmpty()) {
                invalidPositions.add(0);
            }
            if (token.new_pass.isEmpty() || token.new_pass.length() < 8 || token.new_pass.compareTo(token.new_pass_repeat) != 0) {
                invalidPositions.add(1);
            }
            if (token.new_pass_repeat.isEmpty() || token.new_pass_repeat.length() < 8 || token.new_pass_repeat.compareTo(token.new_pass) != 0) {
                invalidPositions.add(2);
            }

            // Update views for invalid properties
            if (!invalidPositions.isEmpty())
                notifyDataSetChanged();
            return invalidPositions;
        }
    }

    /**
     * Holds the three typed values, each starting as an empty string so the checks have a string
     * before any edit, and exposes them to the serializer framework through MAPPINGS and the name
     * switches in setField and getField.
     */
    private static final class PasswordToken extends RuntimeObjectBase implements SerializableObject {

        String old_pass = "";
        String new_pass = "";
        String new_pass_repeat = "";

        /**
         * These names key the mappings and every switch in this file; renaming one means changing
         * the Builder call and all the switches together.
         */
        static class Fields {
            static final String OLD_PASS = "old_pass";
            static final String NEW_PASS = "new_pass";
            static final String NEW_PASS_REPEAT = "new_pass_repeat";
        }

        static final FieldMapping[] MAPPINGS = FieldMapping.Builder.merge(
                FieldMapping.Builder.opt(String.class, Fields.OLD_PASS, Fields.NEW_PASS, Fields.NEW_PASS_REPEAT)
        );

        static final Map<String, FieldMapping> MAPPINGS_MAP = FieldMapping.Builder.map(MAPPINGS);


        @Override
        public FieldMapping[] getMappings(ObjectSerializer<?> serializer) throws SerializationException {
            return MAPPINGS;
        }

        /**
         * Values are cast to String, matching the String type given to every mapping; an unknown
         * name raises UNDEFINED_FIELD.
         */
        @Override
        public void setField(FieldMapping mapping, Object value) throws SerializationException {
            switch (mapping.FieldName) {
                case Fields.OLD_PASS: old_pass = (String) value; break;
                case Fields.NEW_PASS: new_pass = (String) value; break;
                case Fields.NEW_PASS_REPEAT: new_pass_repeat = (String) value; break;
                default: throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, mapping.FieldName);
            }
        }

        @Override
        public Object getField(FieldMapping mapping) throws SerializationException {
            switch (mapping.FieldName) {
                case Fields.OLD_PASS: return old_pass;
                case Fields.NEW_PASS: return new_pass;
                case Fields.NEW_PASS_REPEAT: return new_pass_repeat;
                default: throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD, mapping.FieldName);
            }
        }

        /**
         * The token has no nested serializable objects, so instance and array creation both always
         * fail with CANT_CREATE_INSTANCE.
         */
        @Override
        public SerializableObject createInstance(FieldMapping mapping) throws SerializationException {
            throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE, mapping.FieldName);
        }

        @Override
        public SerializableObject[] createArray(FieldMapping mapping, int arrayLength) throws SerializationException {
            throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE, mapping.FieldName);
        }
    }
}
