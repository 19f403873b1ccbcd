/*
 * Holds app feature switches read from JSON; currently there is one flag, for QR search. A
 * serializer calls getMappings to learn the single field, then calls setField or getField by key
 * name. Only JSONSerializer is accepted. The class has no nested objects, so both creation
 * callbacks always fail.
 */
package com.garnotec.wireleanelib.data.config;

import com.garnotec.android.sdk.json.JSONSerializer;
import com.garnotec.android.sdk.lang.FieldMapping;
import com.garnotec.android.sdk.lang.ObjectSerializer;
import com.garnotec.android.sdk.lang.RuntimeObjectBase;
import com.garnotec.android.sdk.lang.SerializableObject;
import com.garnotec.android.sdk.lang.SerializationException;
import com.garnotec.android.sdk.util.SafeValue;

public class AppFeatures extends RuntimeObjectBase implements SerializableObject {
	/**
	 * The single mapping is declared through Builder.opt and keyed by the same string that
	 * setField and getField switch on, so renaming the key only means changing Fields.
	 */
	private static final FieldMapping[] JSON_MAPPINGS = FieldMapping.Builder.merge(
			FieldMapping.Builder.opt(Boolean.class, Fields.QR_SEARCH));

	/**
	 * Starts as false, so an instance that never receives the key still reads as off.
	 */
	Boolean qr_search = false;

	/**
	 * Passes false to SafeValue as the fallback, together with the stored value.
	 */
	public Boolean qr_search() {
		return SafeValue.of(qr_search, false);
	}

	@Override
	public FieldMapping[] getMappings(ObjectSerializer<?> objectSerializer) throws SerializationException {
		if (!(objectSerializer instanceof JSONSerializer))
			throw new SerializationException(SerializationException.ErrorCode.UNSUPPORTED_FORMAT);
		return JSON_MAPPINGS;
	}

	@Override
	public void setField(FieldMapping fieldMapping, Object o) throws SerializationException {
		switch (fieldMapping.FieldName) {
			case Fields.QR_SEARCH:
				// A value of any other type fails this cast with ClassCastException rather than a
				// SerializationException.
				this.qr_search = (Boolean) o;
				break;
			default:
				throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD,
						fieldMapping.FieldName);
		}
	}

	@Override
	public Object getField(FieldMapping fieldMapping) throws SerializationException {
		switch (fieldMapping.FieldName) {
			case Fields.QR_SEARCH:
				return this.qr_search;
			default:
				throw new SerializationException(SerializationException.ErrorCode.UNDEFINED_FIELD,
						fieldMapping.FieldName);
		}
	}

	@Override
	public SerializableObject createInstance(FieldMapping fieldMapping) throws SerializationException {
		throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE,
				fieldMapping.FieldName);
	}

	@Override
	public SerializableObject[] createArray(FieldMapping fieldMapping, int i) throws SerializationException {
		throw new SerializationException(SerializationException.ErrorCode.CANT_CREATE_INSTANCE,
				fieldMapping.FieldName);
	}

	public static final class Fields {
		public static final String QR_SEARCH = "qr_search";
	}
}
