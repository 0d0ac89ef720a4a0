package com.peldevik.client.model.impl.call;

import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.call.IConferenceCall;
import com.peldevik.client.model.call.IVoiceConferencingNumberCallback;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.currentuser.PreferedConferenceCallLocation;
import com.peldevik.client.model.impl.meeting.IMeetingInfoManager;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;
import com.peldevik.common.model.UserId;

/**
 * A conference call provides the user with the number they need to call in order
 * to join the meeting.
 * 
 */
public class ConferenceCall implements IConferenceCall
{
    /**
     * This constant is passed to fetchNumber() to tell the method not to
     * override the meeting's number type with any type.
     */
    private static final String kDontOverrideType = null;

    /**
     * Replaced wholesale by setDetails(); until then it holds only the user's own voice
     * conferencing package and no host, so isHost() stays false.
     */
    private MeetingVoiceConferencing itsDetails;
    private IUserProfile itsUserProfile;
    private IMeetingInfoManager itsMeetingInfoManager;
    private ContactStore itsContactStore;
    private boolean itsIsHost;

    public ConferenceCall(IUserProfile aUserProfile, IMeetingInfoManager aMeetingInfoManager,
            ContactStore aContactStore)
    {
        itsIsHost = false;
        itsMeetingInfoManager = aMeetingInfoManager;
        itsUserProfile = aUserProfile;
        itsContactStore = aContactStore;
        itsDetails = new MeetingVoiceConferencing();
        // The profile's package is read once here; later changes to the profile do not reach this
        // object until setDetails() replaces the details.
        itsDetails.setPackage( itsUserProfile.getVoiceConferencingPackage() );
    }

    public void setDetails( MeetingVoiceConferencing aMeetingVoiceConferencingDetails )
    {
        itsDetails = aMeetingVoiceConferencingDetails;

        // now we know which call it is, determine if this is the host
        UserId host = itsDetails.getHost();

        // The host is resolved through the contact store, so it must hold a contact for the host's
        // id before this call; the flag is then cached and not refreshed.
        itsIsHost = itsContactStore.findByUserId( host ).isMe();
    }

    public MeetingVoiceConferencing getDetails()
    {
        return itsDetails;
    }

    public boolean isHost()
    {
        return itsIsHost;
    }

    /**
     * Fetches the conference call number and passes the result to aCallback.
     */
    public void getNumber( IVoiceConferencingNumberCallback aCallback )
    {
        // Computed before wrapping the callback; both steps test isTollFreeHost(), so they agree
        // as long as the details are not replaced between them.
        String overrideType = useLocalNumbersForTollFreeHost();

        fetchNumber( useTollFreeNumberIfNoLocalNumberForTollFreeHost( aCallback ), overrideType );
    }

    /**
     * We force the use of local dial in numbers when the host has a toll free
     * meeting.
     */
    private String useLocalNumbersForTollFreeHost()
    {
        if ( isTollFreeHost() )
        {
            // A toll-free host is steered to a local dial-in number first, whatever location type
            // the user prefers.
            return "local-dial-in";
        }

        // Null means the user's preferred location type applies unchanged.
        return kDontOverrideType;
    }

    /**
     * if the meeting host has a toll-free meeting and if there is no local-dial
     * in number for the conference call location, then use the toll-free number
     */
    private IVoiceConferencingNumberCallback useTollFreeNumberIfNoLocalNumberForTollFreeHost( final IVoiceConferencingNumberCallback aCallback )
    {
        // Only a toll-free host needs the fallback, so every other caller gets the callback back
        // untouched.
        if ( !isTollFreeHost() )
        {
            return aCallback;
        }

        IVoiceConferencingNumberCallback newCallback = new IVoiceConferencingNumberCallback()
        {
            public void voiceConferencingNumberQueryResult( VoiceConferencingNumber aVoiceConferencingNumber )
            {
                // An international result means no local dial-in number exists for the location,
                // so the query is repeated without the override; the second fetch uses the plain
                // callback, so it cannot loop.
                if ( aVoiceConferencingNumber.isInternational() )
                {
                    fetchNumber( aCallback, kDontOverrideType );
                }
                else
                {
                    aCallback.voiceConferencingNumberQueryResult( aVoiceConferencingNumber );
                }
            }

            public void voiceConferencingNumberQueryFailed()
            {
                // Failure of the first query is passed straight on; no fallback query is tried.
                aCallback.voiceConferencingNumberQueryFailed();
            }
        };

        return newCallback;
    }

    private boolean isTollFreeHost()
    {
        boolean isTollFreeVoiceConferencing = "toll-free".equals( itsDetails.getType() );

        // Both conditions are required: a guest in a toll-free meeting keeps the normal number
        // lookup.
        return (isTollFreeVoiceConferencing && isHost());
    }

    /**
     * @param aNumberTypeToOverride
     *            if not null, this is the preference value we want to use, thus
     *            override any preference from the user
     */
    private void fetchNumber( IVoiceConferencingNumberCallback aCallback, String aNumberTypeToOverride )
    {
        // The preferred location is read at each fetch, so the retry in the fallback sees any
        // change made in between.
        PreferedConferenceCallLocation pref = itsUserProfile.getPreferedConferenceCallLocation();

        itsMeetingInfoManager.getPreferredVoiceConferencingNumberOverridingNumberType( aNumberTypeToOverride,
                itsDetails, pref, aCallback );
    }

}
