package com.garnotec.wireleanelib.app.account;

import com.garnotec.android.sdk.app.EMCServiceResponse;

/**
 * Answers a request after which the server sent the account back; the service stores that account
 * as the signed-in one.
 */
public final class AccountDataResponse extends EMCServiceResponse {
}
