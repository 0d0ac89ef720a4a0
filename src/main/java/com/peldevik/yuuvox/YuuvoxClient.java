/*
 * Exposes the voice engine through a single shared instance whose methods delegate to an
 * IYuuvoxNative back end. That back end is chosen once, when the class is initialised, by
 * operating system. When no engine can be loaded it falls back to UnsupportedPlatformYuuvoxClient,
 * so callers check isSupported instead of handling load errors. The facade itself adds only
 * argument checks for starting calls and converts volume levels between the callers' linear scale
 * and the exponential scale used by the back end.
 */
package com.peldevik.yuuvox;

import com.peldevik.common.proxy.ProxyAwareConnectionManager;
import com.peldevik.yuuvox.devices.AudioDeviceList;
import com.peldevik.yuuvox.exceptions.AudioExclusiveModeException;
import com.peldevik.yuuvox.exceptions.AudioRateMismatchException;
import com.peldevik.yuuvox.exceptions.CallInProgressException;
import com.peldevik.yuuvox.exceptions.DeviceNotFoundException;
import com.peldevik.yuuvox.exceptions.UnsupportedAudioException;
import com.peldevik.yuuvox.exceptions.YuuvoxException;
import com.peldevik.yuuvox.platform.IYuuvoxNative;
import com.peldevik.yuuvox.platform.UnsupportedPlatformYuuvoxClient;
import com.peldevik.yuuvox.platform.YuuvoxNative;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class YuuvoxClient {

	private final static Logger kLogger = Logger.getLogger("yuuvox");
	private final static String kLinuxNativeClassName = "com.peldevik.yuuvox.platform.linux.LinuxYuuvoxNative";
	/**
	 * Creating kInstance runs createNativeLibrary, which may log. Static fields are initialised in
	 * textual order, so kLogger must be declared above this line or it would still be null then.
	 */
	private final static YuuvoxClient kInstance = new YuuvoxClient();
	/**
	 * Set once, while the singleton is built, and never replaced, so every call in the process
	 * reaches the same back end.
	 */
	private final IYuuvoxNative itsYuuvoxNative = createNativeLibrary();
	
	public static YuuvoxClient getInstance() {
		return kInstance;
	}
	
	private YuuvoxClient() {
	}
	
	/**
	 * Answers for the back end chosen in createNativeLibrary, which may be the fallback used after
	 * a failed load.
	 */
	public boolean isSupported() {
		return itsYuuvoxNative.isSupported();
	}
	
	public String getLibraryVersion() {
		return itsYuuvoxNative.getLibraryVersion();
	}
	
	public void setProxyAwareConnectionManager(ProxyAwareConnectionManager manager) {
		itsYuuvoxNative.setProxyAwareConnectionManager(manager);
	}
	
    public void addStatusListener(IYuuvoxStatusListener callback) {
		itsYuuvoxNative.addStatusListener(callback);
	}
	
	public void removeStatusListener(IYuuvoxStatusListener listener) {
		itsYuuvoxNative.removeStatusListener(listener);
	}
	
	public void setCallerId(String name) {
		itsYuuvoxNative.setCallerId(name);
	}
	
	public AudioDeviceList listAudioDevices() {
		return itsYuuvoxNative.listAudioDevices();
	}
	
	public void rescanAudioDevices(boolean async) throws CallInProgressException, YuuvoxException {
		itsYuuvoxNative.rescanAudioDevices(async);
	}

	/**
	 * Same as the three-argument form with force set to false.
	 */
	public void changeAudioDevices(String newInput, String newOutput) {
		changeAudioDevices(newInput, newOutput, false);
	}
	
	/**
	 * Change the input and/or output devices.
	 */
	public void changeAudioDevices(String newInput, String newOutput, boolean force) {
		itsYuuvoxNative.changeAudioDevices(newInput, newOutput, force);
	}
	
	public boolean isCallInProgress() {
		return itsYuuvoxNative.isCallInProgress();
	}
	
	public void startCall(String callerId, String xmppServerAddress,
			short xmppServerPort, String xmppServerName, String xmppFromJid, String xmppJidPassword)
	throws CallInProgressException, DeviceNotFoundException, AudioRateMismatchException, AudioExclusiveModeException, YuuvoxException
	{
		// Same as the seven-argument form with TLS disabled.
		startCall(callerId, xmppServerAddress, xmppServerPort, xmppServerName, xmppFromJid, xmppJidPassword, false);
	}
	
	public void startCall(String callerId, String xmppServerAddress,
			short xmppServerPort, String xmppServerName, String xmppFromJid, String xmppJidPassword, boolean enableTls)
	throws CallInProgressException, DeviceNotFoundException, AudioRateMismatchException, AudioExclusiveModeException, YuuvoxException
	{
		// Only the caller id, server address and service name are checked for null or empty. The
		// port, sender JID and password go to the back end as given, and a failed check throws
		// before the back end is called.
		if (callerId == null || callerId.equals(""))
		{
			throw new YuuvoxException("Call ID is required");
		}
		if (xmppServerAddress == null || xmppServerAddress.equals(""))
		{
			throw new YuuvoxException("Server address is required");
		}
		if (xmppServerName == null || xmppServerName.equals(""))
		{
			throw new YuuvoxException("Service name is required");
		}
		
		itsYuuvoxNative.startCall(callerId, xmppServerAddress, xmppServerPort, xmppServerName, xmppFromJid, xmppJidPassword, enableTls);
	}
	
	public void endCall() throws YuuvoxException {
		itsYuuvoxNative.endCall();
	}
	
	public void playTestTone(String deviceId) throws CallInProgressException, DeviceNotFoundException, YuuvoxException {
		itsYuuvoxNative.playTestTone(deviceId);
	}

	public boolean isInputMuted() {
		return itsYuuvoxNative.isInputMuted();
	}

	public void setInputMuted(boolean muted) {
		itsYuuvoxNative.setInputMuted(muted);
	}

	public float getInputLevel() {
		// ln(level*(e-1)+1) is the inverse of convertSoundLevelToNonLinear, so the caller gets
		// back the linear value it set; 0 and 1 map to themselves.
		return convertSoundLevelFromNonLinear(itsYuuvoxNative.getInputLevel());
	}

	public void setInputLevel(float level) {
		itsYuuvoxNative.setInputLevel(convertSoundLevelToNonLinear(level));
	}

	public float getOutputLevel() {
		return convertSoundLevelFromNonLinear(itsYuuvoxNative.getOutputLevel());
	}

	public void setOutputLevel(float level) {
		itsYuuvoxNative.setOutputLevel(convertSoundLevelToNonLinear(level));
	}
	
	public boolean isAecEnabled() {
		return itsYuuvoxNative.isAecEnabled();
	}
	
	public void setAecEnabled(boolean enabled) {
		itsYuuvoxNative.setAecEnabled(enabled);
	}
	
	public boolean isAgcEnabled() {
		return itsYuuvoxNative.isAgcEnabled();
	}
	
	public void setAgcEnabled(boolean enabled) {
		itsYuuvoxNative.setAgcEnabled(enabled);
	}
	
	public boolean isNoiseSuppressionEnabled() {
		return itsYuuvoxNative.isNoiseSuppressionEnabled();
	}
	
	public void setNoiseSuppressionEnabled(boolean enabled) {
		itsYuuvoxNative.setNoiseSuppressionEnabled(enabled);
	}
	
	
	public void playAudioFile(String deviceId, InputStream wavStream) throws YuuvoxException  {
		itsYuuvoxNative.playAudioFile(deviceId, wavStream);
	}
	
	public void startContinuousAudioPlaying(String deviceId, InputStream wavStream) 
	throws UnsupportedAudioException, DeviceNotFoundException, CallInProgressException, YuuvoxException  {
		itsYuuvoxNative.startContinuousAudioPlaying(deviceId, wavStream);
	}
	
	public void stopContinuousAudioPlaying() throws YuuvoxException  {
		itsYuuvoxNative.stopContinuousAudioPlaying();
	}

	private IYuuvoxNative createNativeLibrary() {
		// The checks run in order: Mac OS X 10.5 first, then Linux, and any other system tries
		// YuuvoxNative.
		if (System.getProperty("os.name").toLowerCase().startsWith("mac os x")
				&& System.getProperty("os.version").startsWith("10.5")) {
			// This operating system is not supported in this version
			return new UnsupportedPlatformYuuvoxClient();
		}
		// Linux has no native library; its voice engine class is loaded by name, as the Skype
		// connectors are, and is absent unless installed.
		if (System.getProperty("os.name").toLowerCase().startsWith("linux")) {
			try {
				// Any exception from finding, casting or instantiating the named class is logged
				// and answered with the fallback.
				return Class.forName(kLinuxNativeClassName).asSubclass(IYuuvoxNative.class).newInstance();
			}
			catch (Exception e) {
				kLogger.log(Level.WARNING, "No Yuuvox voice engine for Linux", e);
				return new UnsupportedPlatformYuuvoxClient();
			}
		}
		try {
			// Only YuuvoxException is caught here, so any other exception escapes the static
			// initialisation of the class.
			return new YuuvoxNative();
		}
		catch (YuuvoxException e) {
			kLogger.log(Level.WARNING, "Failed to load Yuuvox library", e);
			return new UnsupportedPlatformYuuvoxClient();
		}
	}
	
	private float convertSoundLevelToNonLinear(float linearLevel) {
		// Maps a linear level x in 0..1 to (e^x-1)/(e-1), which keeps 0 and 1 fixed but lowers the
		// middle: 0.5 becomes about 0.3775, and convertSoundLevelFromNonLinear turns 0.3775 back
		// into 0.5.
		return (float) ((Math.exp(linearLevel) - 1) / (Math.E - 1));
	}
	
	private float convertSoundLevelFromNonLinear(float nonLinearLevel) {
		return (float) (Math.log(nonLinearLevel * (Math.E - 1) + 1));
	}
	
}
