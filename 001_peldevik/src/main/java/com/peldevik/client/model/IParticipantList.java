/*
 * People in a conversation: group versus one-to-one checks, size, nickname lookup, membership
 * tests, text output with a delimiter or a custom converter, and adding or removing participants.
 */
package com.peldevik.client.model;

import java.util.Collection;
import java.util.List;

public interface IParticipantList {
    Collection getParticipants();
    
    boolean isGroup();
    boolean isOneToOne();
    boolean isEmpty();
    int size();
    
    List getContacts();
    
    IPerson findByNickName(String nickName);
    boolean contains(IPerson person);
    
    String toString();
    String toString(String delimeter);
    String toString(IPersonToStringConverter personToStringConverter, String delimiter);
    
    void add(Collection partipants);
    void add(IPerson person);
    void remove(IPerson person);
}
