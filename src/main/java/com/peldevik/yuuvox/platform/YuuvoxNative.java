/*
 * Bridges the Java side of the voice-call engine to a native library loaded by name. The
 * constructor loads the library, starts a daemon timer that drains native log records into a
 * java.util.logging logger, initialises the library and fills the first device list. After that,
 * most public methods forward straight to a matching private native method. Stream playback
 * decodes audio through javax.sound.sampled and passes the whole byte array on. The call-status
 * methods notify a copied snapshot of the listener list, and callStarted starts a second timer
 * that reports call duration. The TCP methods relay between the native side and a YuuvoxNetwork
 * that holds a reference back to this object.
 */
package com.peldevik.yuuvox.platform;

import com.peldevik.common.proxy.ProxyAwareConnectionManager;
import com.peldevik.yuuvox.IYuuvoxStatusListener;
import com.peldevik.yuuvox.devices.AudioDeviceList;
import com.peldevik.yuuvox.exceptions.AudioExclusiveModeException;
import com.peldevik.yuuvox.exceptions.AudioRateMismatchException;
import com.peldevik.yuuvox.exceptions.CallInProgressException;
import com.peldevik.yuuvox.exceptions.DeviceNotFoundException;
import com.peldevik.yuuvox.exceptions.UnsupportedAudioException;
import com.peldevik.yuuvox.exceptions.YuuvoxException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/** This is the java version of the yuuvox native library.
    It's used as a bridge between the java classes and the native library
  */
public class YuuvoxNative implements IYuuvoxNative
{
	/**
	 * Receives both Java-side messages and the records drained from the native library.
	 */
	private static final Logger kLogger = Logger.getLogger( "yuuvox" );

	/**
	 * Passed to System.loadLibrary, which maps it to the platform file name such as libYuuvox.so
	 * or Yuuvox.dll.
	 */
	private static final String kNativeLibraryName = "Yuuvox";
	/**
	 * Milliseconds between call-duration updates, also used as the delay before the first one.
	 */
	private static final int kCallStatusUpdateInterval = 500;
	/**
	 * Milliseconds between drains of the native log queue.
	 */
	private static final int kNativeLoggingInterval = 100;
	
	/**
	 * Set just after loadLibrary succeeds; since the constructor throws on any failure, a
	 * constructed instance always reports true.
	 */
	private boolean itsLibraryLoaded;
	/**
	 * Replaced as a whole by rescanAudioDevices, so a reference returned earlier by
	 * listAudioDevices keeps the old devices.
	 */
	private AudioDeviceList itsAudioDevices = new AudioDeviceList();
	/**
	 * Guarded by locking on the list itself; readers take a copy through getListeners.
	 */
	private List<IYuuvoxStatusListener> itsStatusListeners = new ArrayList<IYuuvoxStatusListener>();
	private Timer itsLoggingTimer;
	private Timer itsCallStatusTimer;
	private boolean itsCallInProgress;
	/**
	 * Caller string given to callStarted, repeated in each duration update.
	 */
	private String itsCallPin;
	/**
	 * Wall-clock milliseconds at callStarted; duration updates subtract it from the current time.
	 */
	private long itsCallStartTime;
	private YuuvoxNetwork itsNetwork = new YuuvoxNetwork( this );
	/**
	 * Null until setProxyAwareConnectionManager is called; handed to the network on each
	 * connectTcp.
	 */
	private ProxyAwareConnectionManager itsConnectionManager;
	
	
	
	public YuuvoxNative() throws YuuvoxException
	{
		try
		{
			System.loadLibrary( kNativeLibraryName );
			itsLibraryLoaded = true;
			
			// Daemon timer, so it never keeps the JVM running on its own.
			itsLoggingTimer = new Timer( "Yuuvox Logging Timer", true );
			// Scheduled before _initLibrary, so records the library queues while initialising are
			// drained from the first tick at 100 ms.
			itsLoggingTimer.schedule( new NativeLoggingTask(), kNativeLoggingInterval, kNativeLoggingInterval);
			
			// A false result throws a plain YuuvoxException that the catch below does not
			// intercept, since that catch only handles UnsatisfiedLinkError.
			if (!_initLibrary() )
			{
				kLogger.log( Level.SEVERE, "Failed to initialise Yuuvox library" );
				throw new YuuvoxException( "Failed to initialise Yuuvox library" );
			}
			kLogger.log( Level.INFO, "Loaded Yuuvox library version [" + getLibraryVersion() + "]" );
	
			// Native code fills the list passed in; this is the list listAudioDevices returns
			// until a rescan.
			_listAudioDevices( itsAudioDevices );
		}
		catch( UnsatisfiedLinkError t )
		{
			// Covers a missing library file as well as any native method the loaded library does
			// not provide, wrapping either as a YuuvoxException.
			kLogger.log( Level.SEVERE, "Failed to load Yuuvox library", t );
			throw new YuuvoxException( "Failed to load Yuuvox library", t );
		}	
	}
	
	@Override
	public boolean isSupported()
	{
		return itsLibraryLoaded;
	}
	
	@Override
	public String getLibraryVersion()
	{
		return _getLibraryVersion();
	}
	
	@Override
	public void setProxyAwareConnectionManager( ProxyAwareConnectionManager aProxyAwareConnectionManager )
	{
		itsConnectionManager = aProxyAwareConnectionManager;
	}

	@Override
	public void addStatusListener( IYuuvoxStatusListener aStatusListener )
	{
		// Null listeners are ignored so the callback loops never meet a null entry.
		if (aStatusListener == null )
		{
			return;
		}
		
		synchronized(itsStatusListeners )
		{
			itsStatusListeners.add( aStatusListener );
		}
	}

	@Override
	public void removeStatusListener( IYuuvoxStatusListener aStatusListener )
	{
		synchronized(itsStatusListeners )
		{
			// Removes only the first matching entry; add does not reject duplicates, so a listener
			// added twice must be removed twice.
			itsStatusListeners.remove( aStatusListener );
		}
	}

	@Override
	public void changeAudioDevices( String aInputDevice, String aOutputDevice, boolean aIfPlaying )
	{
		_changeAudioDevices( aInputDevice, aOutputDevice, aIfPlaying );
	}

	@Override
	public void setCallerId( String aName )
	{
		_setCallerId( aName );
	}
	
	@Override
	public AudioDeviceList listAudioDevices()
	{
		return itsAudioDevices;
	}

	@Override
	public void rescanAudioDevices( boolean aIfPlaying ) throws CallInProgressException, YuuvoxException
	{
		// If the native rescan throws, the exception leaves before the list is touched and the old
		// device list stays in place.
		_rescanAudioDevices( aIfPlaying );
		
		// generate new list of devices
		AudioDeviceList list = new AudioDeviceList();
		// Filled into a fresh list and only then assigned, so listAudioDevices never returns a
		// partly filled list.
		_listAudioDevices( list );
		itsAudioDevices = list;
	}

	@Override
	public float getInputLevel()
	{
		return _getInputLevel();
	}

	@Override
	public void setInputLevel( float aInputLevel )
	{
		_setInputLevel( aInputLevel );
	}

	@Override
	public float getOutputLevel()
	{
		return _getOutputLevel();
	}

	@Override
	public void setOutputLevel( float aOutputLevel )
	{
		_setOutputLevel( aOutputLevel );
	}

	@Override
	public boolean isInputMuted()
	{
		return _isInputMuted();
	}
	
	@Override
	public void setInputMuted( boolean aMute )
	{
		_setInputMuted( aMute );
	}

	
	@Override
	public boolean isAecEnabled()
	{
		return _isAecEnabled();
	}

	@Override
	public void setAecEnabled( boolean aIsEnabled )
	{
		_setAecEnabled( aIsEnabled );
	}
	@Override
	public boolean isAgcEnabled()
	{
		return _isAgcEnabled();
	}

	@Override
	public void setAgcEnabled( boolean aIsEnabled )
	{
		_setAgcEnabled( aIsEnabled );
	}
	@Override
	public boolean isNoiseSuppressionEnabled()
	{
		return _isNoiseSuppressionEnabled();
	}

	@Override
	public void setNoiseSuppressionEnabled( boolean aIsEnabled )
	{
		_setNoiseSuppressionEnabled( aIsEnabled );
	}
	
	@Override
	public void playTestTone( String aDeviceName ) throws DeviceNotFoundException, CallInProgressException, YuuvoxException
	{
		_playTestTone( aDeviceName );
	}
	
	@Override
	public boolean isCallInProgress()
	{
		// Answers from the native side, not from itsCallInProgress.
		return _isCallInProgress();
	}
	
	@Override
	public void startCall( String aHost, String aPin, short aPort, String aInputDevice, String aOutputDevice, String aRingingDevice, boolean aIsAccepting ) 
		throws DeviceNotFoundException, CallInProgressException, AudioRateMismatchException, AudioExclusiveModeException, YuuvoxException
	{
		_startCall( aHost, aPin, aPort, aInputDevice, aOutputDevice, aRingingDevice, aIsAccepting );
	}
	
	@Override
	public void endCall()
	{
		_endCall();
	}
	
	@Override
	public void playAudioFile( String aDeviceName, InputStream aSoundStream ) throws YuuvoxException
	{
		try
		{
			// Wrapped because AudioSystem.getAudioInputStream needs a stream that supports mark
			// and reset to probe the file format.
			AudioInputStream audioInput = AudioSystem.getAudioInputStream( new BufferedInputStream( aSoundStream ) );
			
			// this isn't very efficient, it would be better to make this underlying system able to take chunks of the stream at a time
			float sampleRate = audioInput.getFormat().getSampleRate();
			// The whole decoded stream is collected in memory first; ten seconds of 44.1 kHz
			// 16-bit stereo is 44100 × 2 × 2 × 10 = 1,764,000 bytes.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] dataBuffer = new byte[8196];
			int read;
			// read returns -1 only at end of stream, and only the bytes actually read on each pass
			// are copied.
			while( (read = audioInput.read( dataBuffer )) != -1 )
			{
				out.write( dataBuffer, 0, read );
			}
			// The sample rate is truncated to int, so 44100.0 becomes 44100; unlike
			// startContinuousAudioPlaying, the encoding and sample size are not checked here.
			_playAudioFile( aDeviceName, out.toByteArray(), (int)sampleRate );
		}
		catch(UnsupportedAudioFileException t)
		{
			// Unrecognised formats and I/O errors both surface as a YuuvoxException that keeps the
			// original cause.
			throw new YuuvoxException( "Failed to play sound", t );
		}
		catch(IOException t)
		{
			throw new YuuvoxException( "Failed to play sound", t );
		}
	}
	
	@Override
	public void startContinuousAudioPlaying( String aDeviceName, InputStream aInputStream ) 
		throws UnsupportedAudioException, DeviceNotFoundException, CallInProgressException, YuuvoxException
	{
		// Filled inside the try but used after it, once decoding has fully succeeded.
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		int sampleRate;
		
		try
		{
			AudioInputStream pcmStream = AudioSystem.getAudioInputStream( new BufferedInputStream( aInputStream ) );
			// Only signed 16-bit PCM passes the check below; channels, byte order and rate are not
			// checked, and an 8-bit or float file is refused before any data is read.
			AudioFormat pcmFormat = pcmStream.getFormat();
		
			// check encoding and bit size
			if (	(pcmFormat.getEncoding() != AudioFormat.Encoding.PCM_SIGNED)
				||	(pcmFormat.getSampleSizeInBits() != 16) )
			{
				// Not caught by the handlers below, which only take UnsupportedAudioFileException
				// and IOException, so it reaches the caller unchanged.
				throw new UnsupportedAudioException( "Unsupported audio format [" + pcmFormat + "] only 16-bit PCM is supported" );
			}


			// Truncated to int the same way as in playAudioFile.
			sampleRate = (int)pcmStream.getFormat().getSampleRate();
			
			// this isn't very efficient, it would be better to make this underlying system able to take chunks of the stream at a time
			byte[] dataBuffer = new byte[8196];
			int read;
			while( (read = pcmStream.read( dataBuffer )) != -1 )
			{
				out.write( dataBuffer, 0, read );
			}
		}
		catch(UnsupportedAudioFileException t)
		{
			// Files AudioSystem cannot parse become UnsupportedAudioException, while read errors
			// become a plain YuuvoxException.
			throw new UnsupportedAudioException( "Unsupported audio file format", t );
		}
		catch(IOException t)
		{
			throw new YuuvoxException( "Failed to load audio file", t );
		}
		
		byte[] pcmData = out.toByteArray();
		// Every catch path throws, so sampleRate is always assigned by this point; the native call
		// can still throw DeviceNotFoundException or CallInProgressException.
		_startPlayingSound( aDeviceName, pcmData, sampleRate );
	}

	@Override
	public void stopContinuousAudioPlaying() throws YuuvoxException
	{
		_stopPlayingSound();
	}
	
	/////////////////////////////////////
	// Call status and network methods
	/////////////////////////////////////
	/** passes data received on the TCP network connection to the native code */
	void receivedTcpPacket( byte[] aPacketData, int aPacketLength )
	{
		// The array and the count of valid bytes go to the native side unchanged.
		_tcpPacketReceived( aPacketData, aPacketLength );
	}
	
	/** tells the native code that an error has occurred on the TCP connection */
	void receivedTcpError()
	{
		_tcpReadError();
	}

	/** notifies observers that the call has started and starts the call duration updates */
	protected void callStarted( String aCaller )
	{
		// Listeners hear of the call before the start time is recorded and the timer begins, so
		// the first duration update follows 500 ms later.
		for( IYuuvoxStatusListener listener : getListeners() )
		{
			listener.callStarted( aCaller );
		}

		itsCallStartTime = System.currentTimeMillis();
		itsCallPin = aCaller;
		itsCallInProgress = true;
		// Daemon timer firing every 500 ms, so a listener sees durations of about 500, 1000, 1500
		// and so on.
		itsCallStatusTimer = new Timer( "Yuuvox Call Status", true );
		itsCallStatusTimer.schedule( new CallProgressTask(), kCallStatusUpdateInterval, kCallStatusUpdateInterval );
	}
	
	/** notifies observers that the call has ended */
	protected void callEnded( String aCaller )
	{
		itsCallInProgress = false;
		// Guards against an end arriving before any callStarted created the timer; a task already
		// running when cancel is called can still deliver one last update.
		if (itsCallStatusTimer != null )
		{
			itsCallStatusTimer.cancel();
		}
		
		for( IYuuvoxStatusListener listener : getListeners() )
		{
			listener.callEnded( aCaller );
		}		
	}
	
	/** notifies observers that the call has failed */
	protected void callFailed( String aCaller, String aReason )
	{
		// Same teardown as callEnded, but listeners receive callFailed with the reason.
		itsCallInProgress = false;
		if (itsCallStatusTimer != null )
		{
			itsCallStatusTimer.cancel();
		}
		
		for( IYuuvoxStatusListener listener : getListeners() )
		{
			listener.callFailed( aCaller, aReason );
		}		}

	/** disconnects the network */
	protected void disconnectNetwork()
	{
		itsNetwork.disconnect();
	}
	
	/** checks if the network is still connected */
	protected boolean isTcpConnected()
	{
		return itsNetwork.isConnected();
	}
	
	/** connects the network */
	protected void connectTcp( String aHost, short aPort ) throws YuuvoxException
	{
		try
		{
			// Uses whatever connection manager was last set, possibly null.
			itsNetwork.connect( aHost, aPort, itsConnectionManager );
		}
		catch(YuuvoxException t)
		{
			// Logged here and rethrown so the caller still sees the failure.
			kLogger.log( Level.SEVERE, "Failed to connect to TCP", t );
			throw t;
		}
	}
	
	/** sends data to the network */
	protected void sendTcpPacket( byte[] aDataToSend ) throws YuuvoxException
	{
		// Exceptions from the network pass to the caller without logging.
		itsNetwork.sendPacket( aDataToSend );
	}
	
	/////////////////////////////////////
	// Native methods
	/////////////////////////////////////
	private native boolean _initLibrary();
	/**
	 * Each of these binds to a function in the library loaded by the constructor; calling one the
	 * library lacks throws UnsatisfiedLinkError.
	 */
	private native String _getLibraryVersion();
	private native void _setCallerId( String aName );
	private native void _listAudioDevices( AudioDeviceList aOutList );
	private native void _rescanAudioDevices( boolean aIfPlaying ) throws CallInProgressException, YuuvoxException;
	private native void _changeAudioDevices( String aInputDevice, String aOutputDevice, boolean aIfPlaying );
	private native float _getInputLevel();
	private native void _setInputLevel( float aLevel );
	private native float _getOutputLevel();
	private native void _setOutputLevel( float aLevel );
	private native boolean _isInputMuted();
	private native void _setInputMuted( boolean aIsMuted );
	private native void _playTestTone( String aDeviceName ) throws DeviceNotFoundException, CallInProgressException, YuuvoxException;
	private native boolean _isCallInProgress();
	private native void _startCall( String aHost, String aPin, short aPort, String aInputDevice, String aOutputDevice, String aRingingDevice, boolean aIsAccepting ) throws DeviceNotFoundException, CallInProgressException, YuuvoxException;
	private native void _endCall();
	private native void _playAudioFile( String aDeviceName, byte[] aSoundWaveFile, int aSampleRate );
	private native void _startPlayingSound( String aDeviceName, byte[] aData, int aSampleRate ) throws DeviceNotFoundException, CallInProgressException, YuuvoxException;
	private native void _stopPlayingSound() throws YuuvoxException;
	private native void _tcpPacketReceived( byte[] aPacketContent, int aPacketLength );
	private native void _tcpReadError();
	private native boolean _isAecEnabled();
	private native void _setAecEnabled( boolean aIsEnabled );
	private native boolean _isAgcEnabled();
	private native void _setAgcEnabled( boolean aIsEnabled );
	private native boolean _isNoiseSuppressionEnabled();
	private native void _setNoiseSuppressionEnabled( boolean aIsEnabled );
	/**
	 * Returns null when no record is waiting, which ends the drain loop.
	 */
	private native LogRecord _getNextLogEntry();
	
	/////////////////////////////////////
	// Helper Methods
	/////////////////////////////////////
	private List<IYuuvoxStatusListener> getListeners()
	{
		// Copies under the lock so callbacks run without holding it, and a listener may add or
		// remove listeners during a callback without breaking the loop.
		synchronized( itsStatusListeners )
		{
			return new ArrayList<IYuuvoxStatusListener>( itsStatusListeners );
		}
	}

	/////////////////////////////////////
	// Helper Classes
	/////////////////////////////////////
	private class CallProgressTask extends TimerTask
	{
		@Override
		public void run()
		{
			// Elapsed milliseconds since callStarted, for example 1503 when the third tick runs
			// 1503 ms after the start.
			long duration = System.currentTimeMillis() - itsCallStartTime;
			for ( IYuuvoxStatusListener listener : getListeners() )
			{
				listener.callDurationUpdated( itsCallPin, duration );
			}
		}
	}

	private class NativeLoggingTask extends TimerTask
	{
		@Override
		public void run()
		{
			LogRecord logRecord;
			// Drains every queued record on each tick rather than one per tick.
			while( (logRecord = _getNextLogEntry()) != null )
			{
				// Overrides the source so records show this class and the method name native.
				logRecord.setSourceClassName( YuuvoxNative.class.getName() );
				logRecord.setSourceMethodName( "native" );
				kLogger.log( logRecord );
			}
		}
	}
}
