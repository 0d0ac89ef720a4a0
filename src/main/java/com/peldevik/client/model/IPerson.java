/*
 * Declares a person with a nickname, a Smack presence, client features and validity, self and
 * favourite flags, ordered through Comparable and passed to an IContactVisitor by visit.
 */
package com.peldevik.client.model;

import com.peldevik.client.gui.person.IContactVisitor;
import com.peldevik.client.model.clientfeatures.IClientFeatures;

import org.jivesoftware.smack.packet.Presence;

public interface IPerson extends Comparable<IPerson> {

	String getNickname();
   
	Presence getPresence();
	
	boolean isValid();
	
	boolean isMe();
	
	boolean isFavourite();
	
	void visit(IContactVisitor aVisitor);

	IClientFeatures getClientFeatures();
}
