package com.garnotec.android.sdk.app;

/**
 * A request that a service executes for a screen.
 */
public abstract class EMCServiceRequest {
}
