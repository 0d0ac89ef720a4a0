/*
 * Builds a conversation tab name for an external contact from the first word of its nickname and a
 * localised service name, which is looked up by the contact's network type.
 */
package com.peldevik.client.gui.person;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.externalaccounts.ExternalContact;
import com.peldevik.client.util.resources.IResources;

public class ExternalContactNameConverter extends PersonToFirstNameConverter {
  private IResources itsResources;

  public ExternalContactNameConverter(final IResources theResources) {
    itsResources = theResources;
  }

  @Override
  public String convert(final IPerson theContact) {
    // Callers must pass an ExternalContact, because this cast throws for any other kind of person.
    final ExternalContact contact = (ExternalContact) theContact;
    final String nickname = super.convert(theContact);
    final String service = itsResources.getString("federation.protocols." + contact.getType().getName());
    return itsResources.formatString("federation.conversation.tab.name", nickname, service);
  }
}
