/* Stand-in for the Yuuvox native library's audio device listing (a device driver): see the class comment. */
package com.peldevik.yuuvox.devices;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

/**
 * STAND-IN for the device listing of the Yuuvox native library, which fills AudioDeviceList
 * from inside this package. Lists the machine's Java Sound mixers: one that can capture is an
 * input, one that can play is an output, and the first of each kind is the default.
 */
public final class HostAudioDevices
{
	private HostAudioDevices()
	{
	}

	public static AudioDeviceList list()
	{
		AudioDeviceList list = new AudioDeviceList();
		boolean haveInput = false;
		boolean haveOutput = false;
		Mixer.Info[] mixers = AudioSystem.getMixerInfo();
		for( int i = 0; i < mixers.length; i++ )
		{
			Mixer mixer = AudioSystem.getMixer( mixers[i] );
			boolean input = mixer.isLineSupported( new Line.Info( TargetDataLine.class ) );
			boolean output = mixer.isLineSupported( new Line.Info( SourceDataLine.class ) );
			if (!input && !output )
			{
				continue;
			}
			AudioDevice device = new AudioDevice();
			device.setId( i );
			device.setName( mixers[i].getName() );
			device.setKey( mixers[i].getName() );
			device.setInput( input );
			device.setOutput( output );
			device.setDefaultInput( input && !haveInput );
			device.setDefaultOutput( output && !haveOutput );
			haveInput |= input;
			haveOutput |= output;
			list.addDevice( device );
		}
		return list;
	}
}
