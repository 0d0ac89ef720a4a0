/*
 * Resolves a user id to a person that can be addressed over XMPP.
 */
package com.peldevik.client.comms.xmpp;

import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.common.model.UserId;

public interface IPersonLookupStrategy
{
  public IXmppAddressablePerson lookup(UserId userId);
}
