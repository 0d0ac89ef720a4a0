/*
 * Registers and unregisters the user's account on an external gateway. Both operations build a
 * Registration SET through ExternalAccountUtils. Each sends it with a RegistrationResponseHandler
 * that accepts only results or errors from that gateway. Both report through the same success and
 * error callbacks. The three setters must be called before either operation.
 */
package com.peldevik.client.comms.xmpp.external;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.async.IPacketResponseHandler;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IVoidCallback;
import com.peldevik.client.model.externalaccounts.IExternalAccount;

import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Registration;

public class ExternalAcountRegisterer
{
	private XmppCommsManager itsCommsManager;

	private IVoidCallback itsSuccessCallback;
	private IErrorCallback itsErrorCallback;

	public void setCommsManager(XmppCommsManager commsManager)
	{
		itsCommsManager = commsManager;
	}

	public void setSuccessCallback(IVoidCallback successCallback)
	{
		itsSuccessCallback = successCallback;
	}

	public void setErrorCallback(IErrorCallback errorCallback)
	{
		itsErrorCallback = errorCallback;
	}

	public void registerAccount(IExternalAccount accountDetails)
	{
		Registration packet = ExternalAccountUtils.buildRegistrationPacket(accountDetails, itsCommsManager.getServerDomain());
		IPacketResponseHandler packetResponseHandler = new RegistrationResponseHandler(packet.getTo());
		// The stored error is cleared only after the packet is sent, not when the gateway
		// confirms. The clear removes one recorded error whose JID equals the gateway name in the
		// packet's to address.
		itsCommsManager.sendPacket(packet, packetResponseHandler);
		
		// Clear any errors that the server may have already told us about
		ExternalAccountUtils.clearExternalAccountError(packet.getTo());
	}

	public void unregisterAccount(IExternalAccount accountDetails)
	{
		Registration packet = ExternalAccountUtils.buildUnregisterPacket(accountDetails, itsCommsManager.getServerDomain());
		IPacketResponseHandler packetResponseHandler = new RegistrationResponseHandler(packet.getTo());
		// Unregistering leaves any recorded gateway error in place.
		itsCommsManager.sendPacket(packet, packetResponseHandler);
	}

	private class RegistrationResponseHandler implements IPacketResponseHandler
	{
		private PacketFilter itsFilter;

		public RegistrationResponseHandler(String gatewayName)
		{
			PacketFilter fromFilter = new FromMatchesFilter(gatewayName);
			PacketFilter resultFilter = new IQTypeFilter(IQ.Type.RESULT);
			PacketFilter errorFilter = new IQTypeFilter(IQ.Type.ERROR);
			itsFilter = new AndFilter(fromFilter, new OrFilter(resultFilter, errorFilter));
		}

		public PacketFilter getFilter()
		{
			return itsFilter;
		}

		public void onResponse(Packet packet)
		{
			IQ iqPacket = (IQ)packet;
			// A result from the gateway counts as success. An IQ error becomes a generic exception
			// whose text does not come from the packet.
			if (iqPacket.getType().equals(IQ.Type.RESULT))
			{
				itsSuccessCallback.onResponse();
			}
			else
			{
				itsErrorCallback.onError(new Exception("Error while registering account"));
			}
		}

		public void onTimeout()
		{
			// A timeout goes to the error callback's onTimeout, so the success callback runs only
			// for a result.
			itsErrorCallback.onTimeout();
		}
	}
}
