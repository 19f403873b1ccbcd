package com.garnotec.android.sdk.lang;

/**
 * Base class of the models that are built at runtime from serialized data.
 */
public abstract class RuntimeObjectBase {
}
