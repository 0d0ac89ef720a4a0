/*
 * Connects the UI to the shared YuuvoxClient. Most commands run on a freshly started background
 * thread, and results and client status events reach listeners through SwingUtilities.invokeLater.
 * Per-call listeners live in itsCallCallbacks, keyed by the attendee call id passed to the
 * client's startCall. The status callbacks look listeners up by the PIN the client reports, so
 * they find one only when that PIN equals the id. startCall adds an entry. callEnded, callFailed
 * and the startCall failure paths remove it on the Swing thread. setApplication must be called
 * before a call starts, because startCall's thread reads the current user from it.
 */
package com.peldevik.client.comms.yuuvox.real;

import com.peldevik.client.comms.yuuvox.IYuuvoxCallStatusCallback;
import com.peldevik.client.comms.yuuvox.IYuuvoxCommsManager;
import com.peldevik.client.comms.yuuvox.IYuuvoxDevicesCallback;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.impl.call.yuuvox.YuuvoxCallDetails;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.proxy.ProxyAwareConnectionManager;
import com.peldevik.yuuvox.IYuuvoxStatusListener;
import com.peldevik.yuuvox.YuuvoxClient;
import com.peldevik.yuuvox.devices.AudioDeviceList;
import com.peldevik.yuuvox.exceptions.AudioExclusiveModeException;
import com.peldevik.yuuvox.exceptions.AudioRateMismatchException;
import com.peldevik.yuuvox.exceptions.CallInProgressException;
import com.peldevik.yuuvox.exceptions.DeviceNotFoundException;
import com.peldevik.yuuvox.exceptions.YuuvoxException;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class YuuvoxCommsManager implements IYuuvoxCommsManager, IYuuvoxStatusListener
{
	private static final Logger kLogger = PeldevikLogger.getLogger();

	/**
	 * Null until setApplication. It is read only on startCall's background thread.
	 */
	private IApplication itsApplication;

	/**
	 * Shared client instance. The constructor registers this manager as its status listener, so
	 * the IYuuvoxStatusListener methods below are driven by it.
	 */
	private YuuvoxClient itsYuuvoxClient;

	/**
	 * The put happens on whichever thread calls startCall. Every get and remove happens inside
	 * Runnables posted with invokeLater.
	 */
	private Map< String, IYuuvoxCallStatusCallback > itsCallCallbacks = new HashMap<String, IYuuvoxCallStatusCallback>();


	public YuuvoxCommsManager()
	{
		itsYuuvoxClient = YuuvoxClient.getInstance();
		// Registration happens at construction, so status events can arrive before setApplication
		// is called. Those events touch only itsCallCallbacks, which already exists at that point.
		itsYuuvoxClient.addStatusListener( this );
	}


	public void setApplication( final IApplication aApplication )
	{
		itsApplication = aApplication;
	}


	public void setProxyAwareConnectionManager( final ProxyAwareConnectionManager aProxyAwareConnectionManager )
	{
		itsYuuvoxClient.setProxyAwareConnectionManager( aProxyAwareConnectionManager );
	}


	@Override
	public boolean isYuuvoxSupported()
	{
		return itsYuuvoxClient.isSupported();
	}


	/**
	 * Fire-and-forget: no result or failure comes back. Repeated calls run on separate threads
	 * with no ordering between them.
	 */
	@Override
	public void changeAudioDevices( final String aInputDeviceKey, final String aOutputDeviceKey )
	{
		new Thread()
		{
			@Override
			public void run()
			{
				itsYuuvoxClient.changeAudioDevices( aInputDeviceKey, aOutputDeviceKey );
			};
		}.start();
	}


	/**
	 * Rescans the devices, then lists them, on a background thread. The outcome reaches aCallback
	 * on the Swing thread: exactly one of yuuvoxDevicesReceived or yuuvoxDevicesFailed is invoked.
	 */
	@Override
	public void listAudioDevices( final IYuuvoxDevicesCallback aCallback, final boolean aForceRescan )
	{
		new Thread()
		{
			// Stays false unless the rescan completes. It is captured for the Swing-thread
			// Runnable below.
			private boolean itsDevicesRefreshed = false;


			@Override
			public void run()
			{
				try
				{
					itsYuuvoxClient.rescanAudioDevices( aForceRescan );
					itsDevicesRefreshed = true;
				}
				catch( final CallInProgressException e )
				{
					kLogger.warning( "Failed to refresh audio devices as a call is in progress" );
				}
				catch( final YuuvoxException e )
				{
					kLogger.log( Level.SEVERE, "Failed to refresh audio devices", e );
					SwingUtilities.invokeLater( new Runnable()
					{
						@Override
						public void run()
						{
							aCallback.yuuvoxDevicesFailed();
						}
					} );
					// After any other Yuuvox failure, the method returns here, so the device list
					// is never read.
					return;
				}

				final AudioDeviceList deviceList = itsYuuvoxClient.listAudioDevices();
				SwingUtilities.invokeLater( new Runnable()
				{
					@Override
					public void run()
					{
						aCallback.yuuvoxDevicesReceived( deviceList, itsDevicesRefreshed );
					}
				} );

			};
		}.start();
	}


	/**
	 * Both levels are applied in order on one background thread. Nothing confirms that they were
	 * applied.
	 */
	@Override
	public void setAudioLevels( final float aInputLevel, final float aOutputLevel )
	{
		new Thread()
		{
			@Override
			public void run()
			{
				itsYuuvoxClient.setInputLevel( aInputLevel );
				itsYuuvoxClient.setOutputLevel( aOutputLevel );
			};
		}.start();
	}


	@Override
	public void setAutoGainControlEnabled( final boolean aEnabled )
	{
		new Thread()
		{
			@Override
			public void run()
			{
				itsYuuvoxClient.setAgcEnabled( aEnabled );
			};
		}.start();
	}


	/**
	 * Every failure is only logged. The caller gets no notification, whether a call was in
	 * progress or the device was missing.
	 */
	@Override
	public void playTestTone( final String aOutputDeviceKey )
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					itsYuuvoxClient.playTestTone( aOutputDeviceKey );
				}
				catch( final CallInProgressException e )
				{
					kLogger.log( Level.WARNING, "Failed to play test tone - call in progress" );
				}
				catch( final DeviceNotFoundException e )
				{
					kLogger.log( Level.WARNING, "Failed to play test tone - audio device not found" );
				}
				catch( final YuuvoxException e )
				{
					kLogger.log( Level.SEVERE, "Failed to play test tone", e );
				}
			};
		}.start();
	}


	/**
	 * The listener is stored before the thread starts, so that client status events for this call
	 * can find it. Starting a second call with the same attendee call id replaces the earlier
	 * listener.
	 */
	@Override
	public void startCall( final YuuvoxCallDetails aCallDetails, final IYuuvoxCallStatusCallback aCallListener,
			final String aInputDeviceKey, final String aOutputDeviceKey )
	{
		itsCallCallbacks.put( aCallDetails.getAttendeeCallId(), aCallListener );
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					final ICurrentUser currentUser = itsApplication.getCurrentUser();
					// The caller id is set to the current user's id immediately before each start,
					// on the same thread.
					itsYuuvoxClient.setCallerId( currentUser.getUserId().toString() );
					itsYuuvoxClient.startCall( aCallDetails.getAttendeeCallId(),
							                   aCallDetails.getServerAddress(),
							                   aCallDetails.getServerPort(),
							                   aCallDetails.getServiceName(),
							                   aInputDeviceKey,
							                   aOutputDeviceKey );
				}
				catch( final DeviceNotFoundException e )
				{
					kLogger.log( Level.WARNING, "Audio device not found", e );
					// Failures in startCall itself reach the listener on the Swing thread, and
					// remove the entry from itsCallCallbacks.
					SwingUtilities.invokeLater( new Runnable()
					{
						@Override
						public void run()
						{
							itsCallCallbacks.remove( aCallDetails.getAttendeeCallId() );
							aCallListener.callFailedAudioDeviceNotFound( aCallDetails.getAttendeeCallId() );
						}
					} );
				}
				catch( final AudioRateMismatchException e )
				{
					kLogger.log( Level.WARNING, "Sample rate mismatch in audio devices", e );
					SwingUtilities.invokeLater( new Runnable()
					{
						@Override
						public void run()
						{
							itsCallCallbacks.remove( aCallDetails.getAttendeeCallId() );
							aCallListener.callFailedAudioRateMismatch( aCallDetails.getAttendeeCallId() );
						}
					} );
				}
				catch( final AudioExclusiveModeException e )
				{
					kLogger.log( Level.WARNING, "Failed to grab audio devices in exclusive mode", e );
					SwingUtilities.invokeLater( new Runnable()
					{
						@Override
						public void run()
						{
							itsCallCallbacks.remove( aCallDetails.getAttendeeCallId() );
							aCallListener.callFailedAudioExclusiveMode( aCallDetails.getAttendeeCallId() );
						}
					} );
				}
				catch( final YuuvoxException e )
				{
					kLogger.log( Level.SEVERE, "Call failed", e );
					SwingUtilities.invokeLater( new Runnable()
					{
						@Override
						public void run()
						{
							itsCallCallbacks.remove( aCallDetails.getAttendeeCallId() );
							aCallListener.callFailed( aCallDetails.getAttendeeCallId() );
						}
					} );
				}
			};
		}.start();
	}


	/**
	 * The call is ended on a background thread. The listener entry stays in itsCallCallbacks until
	 * the client reports callEnded or callFailed.
	 */
	@Override
	public void endCall( final YuuvoxCallDetails aCallDetails )
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					itsYuuvoxClient.endCall();
				}
				catch( final YuuvoxException e )
				{
					kLogger.log( Level.WARNING, "Error occurred while ending call", e );
				}
			};
		}.start();
	}


	@Override
	public void audioDevicesChanged()
	{}


	/**
	 * Logs on the client's thread, then dispatches on the Swing thread. The entry is kept, so
	 * later duration, end and failure events still reach the same listener.
	 */
	@Override
	public void callStarted( final String aPin )
	{
		kLogger.fine( "Call started [" + aPin + "]" );
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				final IYuuvoxCallStatusCallback callback = itsCallCallbacks.get( aPin );
				if( callback == null )
				{
					kLogger.warning( "No callback for call with PIN [" + aPin + "]" );
					return;
				}
				callback.callStarted( aPin );
			}
		} );
	}


	/**
	 * Events for an unknown PIN are dropped silently. For a known PIN, the listener is notified
	 * before its entry is removed.
	 */
	@Override
	public void callEnded( final String aPin )
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				final IYuuvoxCallStatusCallback callback = itsCallCallbacks.get( aPin );
				if( callback == null )
				{
					return;
				}
				callback.callEnded( aPin );
				itsCallCallbacks.remove( aPin );
			}
		} );
	}


	/**
	 * The failure reason is only logged. The listener receives just the PIN, through its generic
	 * callFailed.
	 */
	@Override
	public void callFailed( final String aPin, final String aReason )
	{
		kLogger.log( Level.SEVERE, "Yuuvox call [" + aPin + "] failed [" + aReason + "]" );
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				final IYuuvoxCallStatusCallback callback = itsCallCallbacks.get( aPin );
				if( callback == null )
				{
					return;
				}
				callback.callFailed( aPin );
				itsCallCallbacks.remove( aPin );
			}
		} );
	}


	/**
	 * aDuration is passed through unchanged. Updates for PINs with no listener are dropped.
	 */
	@Override
	public void callDurationUpdated( final String aPin, final long aDuration )
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			@Override
			public void run()
			{
				final IYuuvoxCallStatusCallback callback = itsCallCallbacks.get( aPin );
				if( callback == null )
				{
					return;
				}
				callback.callDurationUpdated( aPin, aDuration );
			}
		} );
	}


	/**
	 * Unlike the other commands, the mute state is read and set synchronously on the caller's
	 * thread.
	 */
	@Override
	public boolean isMuted()
	{
		return itsYuuvoxClient.isInputMuted();
	}


	@Override
	public void setMuted( boolean aEnabled )
	{
		itsYuuvoxClient.setInputMuted( aEnabled );
	}

}
