/* Stand-in for the Yuuvox native voice library (a device driver and voice engine): see the class comment. */
package com.peldevik.yuuvox.platform.linux;

import com.peldevik.common.proxy.ProxyAwareConnectionManager;
import com.peldevik.yuuvox.IYuuvoxStatusListener;
import com.peldevik.yuuvox.devices.AudioDeviceList;
import com.peldevik.yuuvox.devices.HostAudioDevices;
import com.peldevik.yuuvox.exceptions.CallInProgressException;
import com.peldevik.yuuvox.exceptions.DeviceNotFoundException;
import com.peldevik.yuuvox.exceptions.UnsupportedAudioException;
import com.peldevik.yuuvox.exceptions.YuuvoxException;
import com.peldevik.yuuvox.platform.IYuuvoxNative;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

/**
 * STAND-IN for the Yuuvox native voice library (a device driver and voice engine, loaded on
 * Windows and Mac OS X through System.loadLibrary). It keeps the engine's state: the machine's
 * audio devices, levels, mute and processing switches, and one call at a time, whose start, end
 * and duration it reports to the listeners as the library does. No audio is carried.
 */
public class LinuxYuuvoxNative implements IYuuvoxNative
{
	private static final int kCallStatusUpdateInterval = 500;

	private final List<IYuuvoxStatusListener> itsListeners = new ArrayList<IYuuvoxStatusListener>();
	private AudioDeviceList itsDevices = HostAudioDevices.list();
	private float itsInputLevel = 1;
	private float itsOutputLevel = 1;
	private boolean itsInputMuted;
	private boolean itsAec = true;
	private boolean itsAgc = true;
	private boolean itsNoiseSuppression = true;
	private String itsCallId;
	private Timer itsCallTimer;
	private boolean itsPlaying;

	public boolean isSupported()
	{
		return true;
	}

	public String getLibraryVersion()
	{
		return "stand-in";
	}

	public void setProxyAwareConnectionManager( ProxyAwareConnectionManager aConnectionManager )
	{
		// no network is used
	}

	public synchronized void addStatusListener( IYuuvoxStatusListener aListener )
	{
		if (aListener != null )
		{
			itsListeners.add( aListener );
		}
	}

	public synchronized void removeStatusListener( IYuuvoxStatusListener aListener )
	{
		itsListeners.remove( aListener );
	}

	public void setCallerId( String aName )
	{
		// shown to the far end only
	}

	public AudioDeviceList listAudioDevices()
	{
		return itsDevices;
	}

	public void rescanAudioDevices( boolean aIfPlaying ) throws CallInProgressException, YuuvoxException
	{
		if (itsCallId != null && !aIfPlaying )
		{
			throw new CallInProgressException( "Cannot rescan devices during a call" );
		}
		itsDevices = HostAudioDevices.list();
		for( IYuuvoxStatusListener listener : listeners() )
		{
			listener.audioDevicesChanged();
		}
	}

	public void changeAudioDevices( String aInputDevice, String aOutputDevice, boolean aIfPlaying )
	{
		// the devices are chosen again at each call
	}

	public float getInputLevel()
	{
		return itsInputLevel;
	}

	public void setInputLevel( float aLevel )
	{
		itsInputLevel = aLevel;
	}

	public float getOutputLevel()
	{
		return itsOutputLevel;
	}

	public void setOutputLevel( float aLevel )
	{
		itsOutputLevel = aLevel;
	}

	public boolean isInputMuted()
	{
		return itsInputMuted;
	}

	public void setInputMuted( boolean aMute )
	{
		itsInputMuted = aMute;
	}

	public boolean isAecEnabled()
	{
		return itsAec;
	}

	public void setAecEnabled( boolean aIsEnabled )
	{
		itsAec = aIsEnabled;
	}

	public boolean isAgcEnabled()
	{
		return itsAgc;
	}

	public void setAgcEnabled( boolean aIsEnabled )
	{
		itsAgc = aIsEnabled;
	}

	public boolean isNoiseSuppressionEnabled()
	{
		return itsNoiseSuppression;
	}

	public void setNoiseSuppressionEnabled( boolean aIsEnabled )
	{
		itsNoiseSuppression = aIsEnabled;
	}

	public void playTestTone( String aDeviceName ) throws DeviceNotFoundException, CallInProgressException, YuuvoxException
	{
		checkOutput( aDeviceName );
		if (itsCallId != null )
		{
			throw new CallInProgressException( "Cannot play a test tone during a call" );
		}
	}

	public synchronized boolean isCallInProgress()
	{
		return itsCallId != null;
	}

	/**
	 * The callers pass the call id first; the call is reported started at once and its duration
	 * every half second, until endCall.
	 */
	public synchronized void startCall( String aCallId, String aServerAddress, short aPort, String aServiceName,
			String aInputDevice, String aOutputDevice, boolean aIsAccepting )
		throws DeviceNotFoundException, CallInProgressException, YuuvoxException
	{
		if (itsCallId != null )
		{
			throw new CallInProgressException( "A call is already in progress" );
		}
		if (aInputDevice != null && aInputDevice.length() > 0 && itsDevices.getInputDevice( aInputDevice ) == null )
		{
			throw new DeviceNotFoundException( "No input device " + aInputDevice );
		}
		checkOutput( aOutputDevice );
		final String callId = aCallId;
		final long start = System.currentTimeMillis();
		itsCallId = callId;
		for( IYuuvoxStatusListener listener : listeners() )
		{
			listener.callStarted( callId );
		}
		itsCallTimer = new Timer( "Yuuvox Call Status", true );
		itsCallTimer.schedule( new TimerTask()
		{
			@Override
			public void run()
			{
				for( IYuuvoxStatusListener listener : listeners() )
				{
					listener.callDurationUpdated( callId, System.currentTimeMillis() - start );
				}
			}
		}, kCallStatusUpdateInterval, kCallStatusUpdateInterval );
	}

	public void endCall()
	{
		String callId;
		synchronized( this )
		{
			callId = itsCallId;
			if (callId == null )
			{
				return;
			}
			itsCallId = null;
			itsCallTimer.cancel();
		}
		for( IYuuvoxStatusListener listener : listeners() )
		{
			listener.callEnded( callId );
		}
	}

	public void playAudioFile( String aDeviceName, InputStream aSoundStream ) throws YuuvoxException
	{
		readAudio( aSoundStream );
	}

	public void startContinuousAudioPlaying( String aDeviceName, InputStream aInputStream )
		throws UnsupportedAudioException, DeviceNotFoundException, CallInProgressException, YuuvoxException
	{
		checkOutput( aDeviceName );
		AudioFormat format = readAudio( aInputStream );
		if (format.getEncoding() != AudioFormat.Encoding.PCM_SIGNED || format.getSampleSizeInBits() != 16 )
		{
			throw new UnsupportedAudioException( "Unsupported audio format [" + format + "] only 16-bit PCM is supported" );
		}
		itsPlaying = true;
	}

	public void stopContinuousAudioPlaying() throws YuuvoxException
	{
		itsPlaying = false;
	}

	private void checkOutput( String aDevice ) throws DeviceNotFoundException
	{
		if (aDevice != null && aDevice.length() > 0 && itsDevices.getOutputDevice( aDevice ) == null )
		{
			throw new DeviceNotFoundException( "No output device " + aDevice );
		}
	}

	private AudioFormat readAudio( InputStream aStream ) throws YuuvoxException
	{
		try
		{
			return AudioSystem.getAudioInputStream( new BufferedInputStream( aStream ) ).getFormat();
		}
		catch(Exception t)
		{
			throw new YuuvoxException( "Failed to load audio file", t );
		}
	}

	private synchronized List<IYuuvoxStatusListener> listeners()
	{
		return new ArrayList<IYuuvoxStatusListener>( itsListeners );
	}
}
