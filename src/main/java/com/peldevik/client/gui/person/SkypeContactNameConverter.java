/*
 * Builds a conversation tab name for a Skype contact from the first word of its nickname and the
 * fixed label Skype. It uses the same resource format as the external-contact converter and needs
 * no cast.
 */
package com.peldevik.client.gui.person;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.util.resources.IResources;

public class SkypeContactNameConverter extends PersonToFirstNameConverter {
  final private IResources itsResources;

  public SkypeContactNameConverter(final IResources theResources) {
    itsResources = theResources;
  }

  @Override
  public String convert(final IPerson theContact) {
    final String nickname = super.convert(theContact);
    final String service = "Skype";
    return itsResources.formatString("federation.conversation.tab.name", nickname, service);
  }
}
