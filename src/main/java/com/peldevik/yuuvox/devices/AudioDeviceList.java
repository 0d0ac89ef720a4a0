/*
 * Keeps the known audio devices split into an input map and an output map, both keyed by each
 * device's key, plus the last-seen default device for each direction. Package code fills it
 * through addDevice and resetDeviceList, while outside callers only read it through copied lists
 * or single lookups.
 */
package com.peldevik.yuuvox.devices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioDeviceList
{
	/**
	 * A device flagged as both input and output is stored in both maps under the same key.
	 */
	private Map<String, AudioDevice> itsInputDevices = new HashMap<String, AudioDevice>();
	private Map<String, AudioDevice> itsOutputDevices = new HashMap<String, AudioDevice>();
	private AudioDevice itsDefaultInputDevice;
	private AudioDevice itsDefaultOutputDevice;

	
	
	/**
	 * Swaps in new empty maps; the two default device fields are not touched.
	 */
	void resetDeviceList()
	{
		itsInputDevices = new HashMap<String, AudioDevice>();
		itsOutputDevices = new HashMap<String, AudioDevice>();
	}
	
	/**
	 * A second device with the same key replaces the first, and when several devices are flagged
	 * default for a direction the last one added wins.
	 */
	void addDevice( AudioDevice device )
	{
		if (device.isInput() )
		{
			itsInputDevices.put( device.getKey(), device );
			if (device.isDefaultInput() )
			{
				itsDefaultInputDevice = device;
			}
		}
		
		if (device.isOutput() )
		{
			itsOutputDevices.put( device.getKey(), device );
			if (device.isDefaultOutput() )
			{
				itsDefaultOutputDevice = device;
			}			
		}
	}
	
	public List<AudioDevice> getInputDevices()
	{
		// Returns a new list on each call, so changing it does not affect the map; the order
		// follows the HashMap and is not fixed.
		return new ArrayList<AudioDevice>( itsInputDevices.values() );
	}

	public List<AudioDevice> getOutputDevices()
	{
		return new ArrayList<AudioDevice>( itsOutputDevices.values() );
	}
	
	public AudioDevice getDefaultInputDevice()
	{
		return itsDefaultInputDevice;
	}
	
	public AudioDevice getDefaultOutputDevice()
	{
		return itsDefaultOutputDevice;
	}
	
	/**
	 * Returns null for a key that no input device was added under.
	 */
	public AudioDevice getInputDevice( String key )
	{
		return itsInputDevices.get( key );
	}
	
	public AudioDevice getOutputDevice( String key )
	{
		return itsOutputDevices.get( key );
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		
		builder.append( "AudioDeviceList=[\n" );
		builder.append( "  InputDevices={\n" );
		for ( AudioDevice device : itsInputDevices.values() )
		{
			builder.append( "    [" ).append( device.toString() ).append( "    ]\n" );
		}
		builder.append( "  }\n" );
		
		builder.append( "  OutputDevices={\n" );
		for ( AudioDevice device : itsOutputDevices.values() )
		{
			builder.append( "    [" ).append( device.toString() ).append( "    ]\n" );
		}
		builder.append( "  }\n]" );
		
		return builder.toString();
	}
}
