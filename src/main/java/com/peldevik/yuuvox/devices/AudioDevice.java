/*
 * Holds the description of one audio device: a numeric id, a name, a key, whether it can record or
 * play, and whether it is the default for either direction. Getters are public while setters are
 * protected, so only code in this package or a subclass fills an instance in. AudioDeviceList then
 * reads the input, output and default flags to file the device. Equality and hashing use the name
 * alone.
 */
package com.peldevik.yuuvox.devices;

public class AudioDevice
{
	private int itsId;
	private String itsName;
	/**
	 * Lookup key under which AudioDeviceList files this device; it is not part of equals or
	 * toString.
	 */
	private String itsKey;
	private boolean itsIsInput;
	private boolean itsIsOutput;
	private boolean itsIsDefaultInput;
	private boolean itsIsDefaultOutput;
	
	public int getId()
	{
		return itsId;
	}
	
	protected void setId( int id )
	{
		itsId = id;
	}
	
	public String getName()
	{
		return itsName;
	}
	
	protected void setName( String name )
	{
		itsName = name;
	}
	
	public String getKey()
	{
		return itsKey;
	}

	protected void setKey(String key)
	{
		itsKey = key;
	}
	
	public boolean isInput()
	{
		return itsIsInput;
	}
	
	protected void setInput( boolean isInput )
	{
		itsIsInput = isInput;
	}
	
	public boolean isOutput()
	{
		return itsIsOutput;
	}
	
	protected void setOutput( boolean isOutput )
	{
		itsIsOutput = isOutput;
	}
	
	public boolean isDefaultInput()
	{
		return itsIsDefaultInput;
	}
	
	protected void setDefaultInput(boolean isDefaultInput)
	{
		itsIsDefaultInput = isDefaultInput;
	}

	public boolean isDefaultOutput()
	{
		return itsIsDefaultOutput;
	}
	
	protected void setDefaultOutput(boolean isDefaultOutput)
	{
		itsIsDefaultOutput = isDefaultOutput;
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append( "[" ).append( itsId ).append( "][" ).append( itsName ).append( "]" );
		builder.append( " isInput? " ).append( itsIsInput );
		builder.append( " isOutput? " ).append( itsIsOutput );
		builder.append( " isDefaultInput? " ).append( itsIsDefaultInput );
		builder.append( " isDefaultOutput? " ).append( itsIsDefaultOutput );
		builder.append( "}" );
		return builder.toString();
	}
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Hashes the name alone to stay consistent with equals; a null name hashes as 0, giving a
		// result of 31 * 1 + 0 = 31.
		result = prime * result + ((itsName == null) ? 0 : itsName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AudioDevice other = (AudioDevice) obj;
		// Two devices with null names count as equal, and ids, keys and flags never affect the
		// result.
		if (itsName == null)
		{
			if (other.itsName != null)
				return false;
		}
		else if (!itsName.equals(other.itsName))
			return false;
		return true;
	}
}
