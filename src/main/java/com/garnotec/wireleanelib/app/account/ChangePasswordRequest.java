/*
 * Carries the old and new password for a password change; WirelaneAccountService sends them as
 * old_password and new_password in the JSON body.
 */
package com.garnotec.wireleanelib.app.account;

import com.garnotec.android.sdk.app.EMCServiceRequest;

public final class ChangePasswordRequest extends EMCServiceRequest {

    private final String oldPassword;
    private final String newPassword;

    public ChangePasswordRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }
}
