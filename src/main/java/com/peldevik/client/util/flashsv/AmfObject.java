/*
 * Decodes a subset of AMF-style typed values from a ByteBuffer: strings, booleans and ECMA arrays,
 * which become ordered maps from names to nested values. decode reads a type byte and dispatches
 * on it, and decodeMap calls back into decode for each entry. isEndMarker peeks for the three-byte
 * 0, 0, 9 terminator and consumes it only when it matches. Any other type consumes only its type
 * byte and yields an object with a null value.
 */
package com.peldevik.client.util.flashsv;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

public class AmfObject {
	public static final byte kDataTypeNumber = 0;
	public static final byte kDataTypeBoolean = 1;
	public static final byte kDataTypeString = 2;
	public static final byte kDataTypeObject = 3;
	public static final byte kDataTypeMovieClip = 4;
	public static final byte kDataTypeNull = 5;
	public static final byte kDataTypeUndefined = 6;
	public static final byte kDataTypeReferenceObject = 7;
	public static final byte kDataTypeEmcaArray = 8;
	public static final byte kDataTypeObjectEnd = 9;
	public static final byte kDataTypeStrictArray = 10;
	public static final byte kDataTypeDate = 11;
	public static final byte kDataTypeLongString = 12;
	public static final byte kDataTypeAsObject = 13;
	public static final byte kDataTypeRecordSet = 14;
	public static final byte kDataTypeXml = 15;
	public static final byte kDataTypeCustomClass = 16;

	/**
	 * Holds a String, a Boolean or a Map<String, AmfObject>, depending on the decoded type; null
	 * means the type is not handled.
	 */
	private Object itsValue;

	public static AmfObject decode(ByteBuffer data) {
		// At an end marker the three bytes are consumed and null is returned in place of an
		// object.
		if (isEndMarker(data))
			return null;
		AmfObject result = new AmfObject();
		byte type = data.get();
		switch (type) {
		case kDataTypeString:
			result.itsValue = decodeString(data);
			break;

		case kDataTypeBoolean:
			// The byte is signed, so only the values 1 to 127 give true.
			result.itsValue = new Boolean(data.get() > 0);
			break;

		case kDataTypeEmcaArray:
			data.getInt(); // Array length (4 bytes). Generally useless info
			// because the end marker is actually required.
			result.itsValue = decodeMap(data);
			break;

		default:
			// TODO Add support for parsing other types.
			break;
		}
		return result;
	}

	private static Map<String, AmfObject> decodeMap(ByteBuffer data) {
		Map<String, AmfObject> map = new LinkedHashMap<String, AmfObject>();
		boolean done = false;
		while (!done) {
			String key = decodeString(data);
			// A null key means the end marker was found and consumed, which closes this array.
			if (key == null) {
				done = true;
			} else {
				AmfObject value = AmfObject.decode(data);
				// An unhandled value ends the map early, keeping the entries read so far.
				if (value.isValid()) {
					map.put(key, value);
				} else
					done = true;
			}
		}
		return map;
	}

	private static String decodeString(ByteBuffer data) {
		if (isEndMarker(data))
			return null;

		// A two-byte length prefix, read in the buffer's byte order (big-endian unless changed),
		// followed by that many UTF-8 bytes.
		short len = data.getShort();
		byte[] str = new byte[len];
		data.get(str);
		try {
			return new String(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private static boolean isEndMarker(ByteBuffer data) {
		// With fewer than three bytes left, nothing is consumed and no marker is reported.
		if (data.remaining() < 3)
			return false;
		data.mark();
		// The check stops at the first mismatch, and reset rewinds to the mark so the caller reads
		// the peeked bytes again. For example, bytes 0, 5 reset after the second read.
		if ((data.get() != 0) || (data.get() != 0) || (data.get() != kDataTypeObjectEnd)) {
			data.reset();
			return false;
		}
		return true;
	}

	public boolean isValid() {
		return itsValue != null;
	}

	public String getStringValue() {
		return (String) itsValue;
	}

	public Double getDoubleValue() {
		return (Double) itsValue;
	}

	@Override
	public String toString() {
		if (itsValue instanceof Map<?, ?>) {
			Map<?, ?> map = (Map<?, ?>) itsValue;
			StringBuffer str = new StringBuffer();
			for (Map.Entry<?, ?> entry : map.entrySet()) {
				// Nested values print through their own toString, so nested arrays appear as
				// bracketed key=value lists.
				str.append(entry.getKey() + "=" + entry.getValue().toString() + " ");
			}
			return "[" + str.toString() + "]";
		}
		return itsValue.toString();
	}
}
