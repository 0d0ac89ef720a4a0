package com.peldevik.common.guid;

import java.util.UUID;

/**
 * Random (type 4) UUIDs in their usual text form, e.g. "0f8fad5b-d9cb-469f-a165-70867728950e".
 */
public class GuidFactory implements IGuidFactory {

	public String getGuid() {
		return UUID.randomUUID().toString();
	}
}
