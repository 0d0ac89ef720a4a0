/*
 * Abstract video call that drives the call's lifecycle by sending VideoCallIq packets to the
 * registration service through the comms manager and reporting each change to the call manager and
 * its listener notifier. The setters inject the collaborators, and the action methods dereference
 * those fields without null checks, so the setters must run first. requestToCall, joinCall and
 * switchToConversation send start requests whose replies arrive later in inner handler classes,
 * which then call callStartSuccess, callStartFailure or the subclass's performClientActions.
 * itsStatus moves between Idle, Starting and InProgress, and the session id taken from a start
 * reply is stamped on every packet built afterwards by createVideoIq.
 */
package com.peldevik.client.model.impl.call.video;

import com.peldevik.client.comms.xmpp.IXmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.comms.xmpp.packet.registation.video.VideoCallAction;
import com.peldevik.client.comms.xmpp.packet.registation.video.VideoCallIq;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.call.video.IInternalVideoCall;
import com.peldevik.client.model.call.video.IVideoCallManagerApiToCall;
import com.peldevik.client.model.call.video.VideoCallStatus;
import com.peldevik.client.util.resources.IResources;

import java.util.Date;

import org.jivesoftware.smack.packet.IQ;

/**
 * Subclasses supply getBackendKey, whose value becomes each packet's call type and the suffix of
 * the chat-history resource keys, and performClientActions.
 */
public abstract class BaseVideoCall implements IInternalVideoCall
{
    protected IXmppCommsManager itsCommsManager;
    protected IVideoCallManagerApiToCall itsCallManager;
    protected IConversation itsConversation;
    protected IPerson itsHost;

    protected ICurrentUser itsCurrentUser;
    protected IResources itsResources;

    /**
     * Stays null until a lifecycle method assigns it; while null, isStarting returns false and
     * isInProgress returns true.
     */
    protected VideoCallStatus itsStatus;
    /**
     * Changed only when the person joining or leaving is the current user.
     */
    protected boolean itsIsParticipating;
    /**
     * Flipped only when the server acknowledges a start or stop recording request.
     */
    private boolean itsRecording;
    /**
     * Overwritten from each CallStartHandler reply, so packets built before the first reply carry
     * whatever was set through setSessionId, or null.
     */
    protected String itsSessionId;
    protected Date itsStartTime = new Date(); // default to now
    /**
     * Neither download field is ever changed in this class, so both getters return -1 unless a
     * subclass assigns them.
     */
    protected int itsDownloadProgress = -1;
    protected int itsDownloadSize = -1;
    /**
     * Null means no recording is available; hasRecordingUrl tests exactly this.
     */
    private String itsRecordingUrl = null;

    @Override
    public void setCallManager( IVideoCallManagerApiToCall aCallManager )
    {
        itsCallManager = aCallManager;
    }

    @Override
    public void setCommsManager( IXmppCommsManager aCommsManager )
    {
        itsCommsManager = aCommsManager;
    }

    @Override
    public void setConversation( IConversation aConversation )
    {
        itsConversation = aConversation;
    }

    @Override
    public void setHost( IPerson aHost )
    {
        itsHost = aHost;
    }

    @Override
    public String getSessionId()
    {
        return itsSessionId;
    }

    @Override
    public void setSessionId( String aSessionId )
    {
        itsSessionId = aSessionId;
    }

    @Override
    public void setCurrentUser( ICurrentUser aCurrentUser )
    {
        itsCurrentUser = aCurrentUser;
    }

    @Override
    public void setResources( IResources aResources )
    {
        itsResources = aResources;
    }

    @Override
    public void requestToCall()
    {
        // No session id is set here, because the server assigns one and CallStartHandler stores it
        // from the reply.
        VideoCallIq iq = new VideoCallIq();
        iq.setAction( VideoCallAction.StartCall );
        iq.setCallType( getBackendKey() );
        iq.setParticipants( itsConversation.getRecipients().getParticipants() );
        iq.addressToRegistrationService( itsCommsManager.getServerDomain() );
        itsCommsManager.sendIq( iq, new CallStartHandler() );

        // Listeners and the manager are told before the reply arrives; CallStartHandler later
        // moves the status on to InProgress or back to Idle.
        itsCallManager.getListenerNotifier().fireCallStarting( itsConversation, this );
        itsStatus = VideoCallStatus.Starting;
        itsCallManager.callStarted( this );
    }

    @Override
    public void switchToConversation( IConversation aConversation, boolean aSendStartRequest )
    {
        // notify the current conversation the call is no longer in progress
        itsCallManager.getListenerNotifier().fireCallEnded( itsConversation, this );

        // Must come after the fireCallEnded above, which has to reach the old conversation.
        itsConversation = aConversation;

        if ( aSendStartRequest )
        {
            VideoCallIq iq = new VideoCallIq();
            iq.setAction( VideoCallAction.StartCall );
            iq.setCallType( getBackendKey() );
            iq.setParticipants( itsConversation.getRecipients().getParticipants() );
            // Reusing the existing session id keeps the same call going under the new
            // conversation's participants.
            iq.setSessionId( itsSessionId );
            iq.addressToRegistrationService( itsCommsManager.getServerDomain() );

            itsCommsManager.sendIq( iq, new SwitchConversationCallStartHandler() );
        }
        else
        {
            // Without a new start request, the new conversation is told the call has started if
            // the user is already in it, otherwise that a call is being requested.
            if ( isParticipating() )
            {
                itsCallManager.getListenerNotifier().fireCallStarted( itsConversation, this );
            }
            else
            {
                itsCallManager.getListenerNotifier().fireCallRequested( itsConversation, this );
            }
        }
    }

    @Override
    public void incomingCallRequest()
    {
        // An incoming request goes straight to InProgress, skipping Starting.
        itsStatus = VideoCallStatus.InProgress;
        itsCallManager.getListenerNotifier().fireCallRequested( itsConversation, this );
    }

    @Override
    public void callEnded()
    {
        // Handles an end reported from elsewhere; unlike endCall it sends no packet and adds no
        // chat message.
        itsStatus = VideoCallStatus.Idle;
        itsCallManager.callEnded( this );
        itsCallManager.getListenerNotifier().fireCallEnded( itsConversation, this );
    }

    @Override
    public void personJoinedCall( IPerson aPerson )
    {
        // Joins and leaves by other people are ignored here.
        if ( aPerson.isMe() )
        {
            itsIsParticipating = true;
            itsCallManager.getListenerNotifier().fireCallJoined( itsConversation, this );
        }
    }

    @Override
    public void personLeftCall( IPerson aPerson )
    {
        if ( aPerson.isMe() )
        {
            itsIsParticipating = false;
            itsCallManager.getListenerNotifier().fireCallLeft( itsConversation, this );
        }
    }

    @Override
    public void personRejectedCall( IPerson aPerson )
    {
        // NOP
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public boolean isStarting()
    {
        return (itsStatus == VideoCallStatus.Starting);
    }

    @Override
    public boolean isInProgress()
    {
        return (itsStatus != VideoCallStatus.Idle && itsStatus != VideoCallStatus.Starting);
    }

    @Override
    public IPerson getHost()
    {
        return itsHost;
    }

    @Override
    public IConversation getConversation()
    {
        return itsConversation;
    }

    @Override
    public Date getStartTime()
    {
        return itsStartTime;
    }

    @Override
    public boolean isParticipating()
    {
        return itsIsParticipating;
    }

    @Override
    public void joinCall()
    {
        // Started is fired at once, before the server replies; if the reply fails,
        // callStartFailure resets the status to Idle.
        itsStatus = VideoCallStatus.Starting;
        itsCallManager.getListenerNotifier().fireCallStarted( itsConversation, this );

        VideoCallIq iq = createVideoIq( VideoCallAction.JoinCall );
        itsCommsManager.sendIq( iq, new CallStartHandler() );
        itsCallManager.callStarted( this );
    }

    @Override
    public void leaveCall()
    {
        // Sent without a reply handler and changes no local state; itsIsParticipating clears only
        // when personLeftCall reports the current user.
        VideoCallIq iq = createVideoIq( VideoCallAction.LeaveCall );
        itsCommsManager.sendPacket( iq );
    }

    @Override
    public void endCall()
    {
        VideoCallIq iq = createVideoIq( VideoCallAction.EndCall );
        itsCommsManager.sendPacket( iq );

        // The local state is reset straight after sending, without waiting for any server reply.
        itsStatus = VideoCallStatus.Idle;
        itsCallManager.callEnded( this );
        itsCallManager.getListenerNotifier().fireCallEnded( itsConversation, this );
        addMessageToChatHistory( Message.MessageType.VideoCallEnded, "messages.info.video.call.ended." + getBackendKey() );
    }

    @Override
    public void rejectCall()
    {
        VideoCallIq iq = createVideoIq( VideoCallAction.RejectCall );
        itsCommsManager.sendPacket( iq );
    }

    @Override
    public void startRecording()
    {
        // A request made in any other status is dropped silently; stopRecording has no such check.
        if ( itsStatus == VideoCallStatus.InProgress )
        {
            VideoCallIq iq = createVideoIq( VideoCallAction.StartRecording );
            itsCommsManager.sendIq( iq, new StartRecordingHandler() );
        }
    }

    @Override
    public void stopRecording()
    {
        VideoCallIq iq = createVideoIq( VideoCallAction.StopRecording );
        itsCommsManager.sendIq( iq, new StopRecordingHandler() );
    }

    @Override
    public boolean hasRecordingUrl()
    {
        if ( itsRecordingUrl == null )
        {
            return false;
        }

        return true;
    }

    @Override
    public String getRecordingUrl()
    {
        return itsRecordingUrl;
    }

    @Override
    public void setRecordingUrl( String aUrl )
    {
        itsRecordingUrl = aUrl;
    }

    @Override
    public VideoCallStatus getStatus()
    {
        return itsStatus;
    }

    @Override
    public int getDownloadProgress()
    {
        return itsDownloadProgress;
    }

    @Override
    public int getDownloadSize()
    {
        return itsDownloadSize;
    }

    @Override
    public boolean isRecording()
    {
        return itsRecording;
    }

    protected void addMessageToChatHistory( Message.MessageType aMessageType, String aMessage )
    {
        // aMessage is a resource key, resolved through itsResources; the message is attributed to
        // the current user and timestamped now.
        Message message = new Message( itsCurrentUser, itsResources.getString( aMessage ), new Date(), true,
                aMessageType );
        itsConversation.addMessage( message );
    }

    /**
     * Called with the callback value from a start reply when it is present; in that case
     * callStartSuccess is not called by the handler, so the subclass decides what follows.
     */
    protected abstract void performClientActions( String aVidyoCallback );

    protected void callStartSuccess()
    {
        itsStatus = VideoCallStatus.InProgress;

        // Only the host adds the chat message and fires started; for everyone else the status
        // simply becomes InProgress.
        if ( itsHost.isMe() )
        {
            addMessageToChatHistory( Message.MessageType.VideoCallStarted, "messages.info.video.call.started." + getBackendKey() );
            itsCallManager.getListenerNotifier().fireCallStarted( itsConversation, this );
        }
    }

    protected void callStartFailure()
    {
        // The status is always reset and the call handed back to the manager, but only the host
        // gets the failure event.
        itsStatus = VideoCallStatus.Idle;
        itsCallManager.callEnded( this );

        if ( itsHost.isMe() )
        {
            itsCallManager.getListenerNotifier().fireStartCallFailed( itsConversation, this );
        }
    }

    protected void callStartTimeout()
    {
        // Same steps as callStartFailure, but the host is sent the timeout event instead.
        itsStatus = VideoCallStatus.Idle;
        itsCallManager.callEnded( this );

        if ( itsHost.isMe() )
        {
            itsCallManager.getListenerNotifier().fireStartCallTimeout( itsConversation, this );
        }
    }

    private VideoCallIq createVideoIq( VideoCallAction aAction )
    {
        // Builder for the packets that follow a start; it carries the session id but no
        // participant list.
        VideoCallIq iq = new VideoCallIq();
        iq.setAction( aAction );
        iq.setSessionId( itsSessionId );
        iq.setCallType( getBackendKey() );
        iq.addressToRegistrationService( itsCommsManager.getServerDomain() );
        return iq;
    }

    /**
     * Shared by requestToCall and joinCall; both error and timeout end in callStartFailure.
     */
    private class CallStartHandler implements IIqResultHandler
    {
        @Override
        public void onResult( IQ aPacket )
        {
            VideoCallIq callIq = (VideoCallIq) aPacket;
            // Stored before the branch so that both paths, and every later packet, use the
            // server's session id.
            itsSessionId = callIq.getSessionId();
            String vidyoCallBack = callIq.getVidyoCallback();
            if ( vidyoCallBack == null )
            {
                callStartSuccess();
            }
            else
            {
                performClientActions( vidyoCallBack );
            }
        }

        @Override
        public void onError( IQ aPacket )
        {
            callStartFailure();
        }

        @Override
        public void onTimeout()
        {
            callStartFailure();
        }
    }

    /**
     * On success it leaves the status and session id untouched and, unlike callStartSuccess, adds
     * the message and fires started without checking whether the user is the host.
     */
    private class SwitchConversationCallStartHandler implements IIqResultHandler
    {
        @Override
        public void onResult( IQ aPacket )
        {
            addMessageToChatHistory( Message.MessageType.VideoCallStarted, "messages.info.video.call.started." + getBackendKey() );
            itsCallManager.getListenerNotifier().fireCallStarted( itsConversation, BaseVideoCall.this );
        }

        @Override
        public void onError( IQ aPacket )
        {
            callStartFailure();
        }

        @Override
        public void onTimeout()
        {
            callStartFailure();
        }

    }

    /**
     * Error and timeout both report a failed start and leave itsRecording unchanged.
     */
    private class StartRecordingHandler implements IIqResultHandler
    {
        @Override
        public void onResult( IQ aPacket )
        {
            itsRecording = true;
            itsCallManager.getListenerNotifier().fireCallRecordingStarted( itsConversation, BaseVideoCall.this );
        }

        @Override
        public void onError( IQ aPacket )
        {
            itsCallManager.getListenerNotifier().fireCallRecordingStartFailed( itsConversation, BaseVideoCall.this );
        }

        @Override
        public void onTimeout()
        {
            itsCallManager.getListenerNotifier().fireCallRecordingStartFailed( itsConversation, BaseVideoCall.this );
        }

    }

    /**
     * An error is ignored without any event, while a timeout reports a failed stop; itsRecording
     * stays true in both cases.
     */
    private class StopRecordingHandler implements IIqResultHandler
    {
        @Override
        public void onResult( IQ aPacket )
        {
            itsRecording = false;
            itsCallManager.getListenerNotifier().fireCallRecordingStopped( itsConversation, BaseVideoCall.this );
        }

        @Override
        public void onError( IQ aPacket )
        {
            // NOP
        }

        @Override
        public void onTimeout()
        {
            itsCallManager.getListenerNotifier().fireCallRecordingStopFailed( itsConversation, BaseVideoCall.this );
        }

    }
}
