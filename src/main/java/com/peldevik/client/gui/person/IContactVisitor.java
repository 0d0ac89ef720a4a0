/*
 * Declares one callback for each kind of person. ContactGroupAnalyser implements it and passes
 * itself to each person's visit method, so that each kind of contact reaches its own accept
 * method.
 */
package com.peldevik.client.gui.person;

import com.peldevik.client.model.PeldevikContact;
import com.peldevik.client.model.impl.NonContactConversationParticipant;
import com.peldevik.client.model.impl.externalaccounts.ExternalContact;
import com.peldevik.client.model.impl.skype.SkypeContact;

public interface IContactVisitor {
  public void acceptSkypeContact(SkypeContact theContact);

  public void acceptExternalContact(ExternalContact theContact);

  public void acceptPeldevikContact(PeldevikContact theContact);

  public void acceptNonContact(NonContactConversationParticipant theContact);
}
