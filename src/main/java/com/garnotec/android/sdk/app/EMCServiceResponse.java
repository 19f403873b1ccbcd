package com.garnotec.android.sdk.app;

/**
 * What a service answers to an EMCServiceRequest.
 */
public abstract class EMCServiceResponse {
}
