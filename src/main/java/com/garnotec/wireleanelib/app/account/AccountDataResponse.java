package com.garnotec.wireleanelib.app.account;

import com.garnotec.android.sdk.app.EMCServiceResponse;
import com.garnotec.wireleanelib.data.account.WirelaneAccount;

/**
 * The account as the server sent it back.
 */
public final class AccountDataResponse extends EMCServiceResponse {

    private final WirelaneAccount account;

    public AccountDataResponse(WirelaneAccount account) {
        this.account = account;
    }

    public WirelaneAccount getAccount() {
        return account;
    }
}
