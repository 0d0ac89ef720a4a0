package com.peldevik.client.util.flashsv;

import com.peldevik.client.util.flashsv.v2.ScreenVideo2Packet;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FlvTag
{
	public static final int kScriptDataObject = 18;
	public static final int kAudio = 8;
	public static final int kVideo = 9;
	
	private byte itsType;
	private byte[] itsData;
	private long itsTimestampMsec;
	private int itsLength;
	private ScreenVideo2Packet itsScreenVideo2Packet;
	private long itsStartTimestampMsec;

	private FlvTag()
	{
		
	}

	public FlvTag(ScriptDataObject sdo)
	{
		itsType = kScriptDataObject;
		itsData = sdo.toString().getBytes();		
	}
	
	public FlvTag(ScreenVideo2Packet sv2p, long startTimestamp)
	{
		itsType = kVideo;
		itsScreenVideo2Packet = sv2p;
		itsStartTimestampMsec = startTimestamp;
	}

	public static FlvTag decode(InputStream baos) throws IOException
	{
		FlvTag flvTag = new FlvTag();
		flvTag.itsType = (byte) baos.read();
		if (flvTag.itsType == -1)
		{
			return null;
		}
		
		flvTag.itsLength = FlashUtils.readInt24(baos);
		flvTag.itsTimestampMsec = FlashUtils.readInt24(baos);
		
		byte timestampExt = (byte) baos.read();
		flvTag.itsTimestampMsec = flvTag.itsTimestampMsec | (long) ((timestampExt & 0xff) << 24);
		FlashUtils.readInt24(baos); // stream id, ignored
		
		flvTag.itsData = new byte[flvTag.itsLength];
		int read = baos.readNBytes(flvTag.itsData, 0, flvTag.itsLength);
		if (read != flvTag.itsLength)
		{
			throw new IOException("stream trucated. expected " + flvTag.itsLength + " got " + read);
		}
		return flvTag;
	}

	public int getType()
	{
		return itsType;
	}

	public long getTimestampMsec()
	{
		return itsTimestampMsec;
	}

	public byte[] getData()
	{
		return itsData;
	}

	public int encode(DataOutputStream daos)
	{
		int dataLength = 0;
		int tagLength = 11;
		itsTimestampMsec = (System.currentTimeMillis()) - itsStartTimestampMsec;
		
		switch (itsType)
		{
		case kVideo:
			dataLength = itsScreenVideo2Packet.calculateWriteSize();
			break;
		case kScriptDataObject:
			dataLength = itsData.length;
			break;
		}
		
		FlashUtils.write8(daos, itsType);
		FlashUtils.write24(daos, dataLength);
		FlashUtils.write24(daos, (int) itsTimestampMsec);
		FlashUtils.write8(daos, (byte)0);
		FlashUtils.write24(daos, 0);
		
		switch (itsType)
		{
		case kVideo:
			itsScreenVideo2Packet.encode(daos);
			break;
		case kScriptDataObject:
			FlashUtils.writeN(daos, itsData);
			break;
		}

		return tagLength + dataLength;
	}

	public boolean isEmptyImage()
	{
		return itsScreenVideo2Packet.isEmptyImage();
	}
}
