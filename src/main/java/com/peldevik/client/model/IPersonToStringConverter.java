/*
 * Turns one person into text for IParticipantList's converter-based toString.
 */
package com.peldevik.client.model;

public interface IPersonToStringConverter {
    String convert(IPerson person);
}
