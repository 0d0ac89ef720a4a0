package com.peldevik.client.util.flashsv;

import java.nio.ByteBuffer;

public class VideoData
{
	private int itsFrameType;
	private int itsCodecId;
	private ByteBuffer itsData;

	public VideoData(byte[] data)
	{
		itsFrameType = FlashUtils.read4(data[0], true);
		itsCodecId = FlashUtils.read4(data[0], false);
		itsData = ByteBuffer.wrap(data, 1, data.length-1);
	}

	public int getFrameType()
	{
		return itsFrameType;
	}

	public boolean isKeyFrame()
	{
		return itsFrameType == FlvConstants.kKeyFrame;
	}

	public int getCodecId()
	{
		return itsCodecId;
	}

	public ByteBuffer getData()
	{
		return itsData.asReadOnlyBuffer();
	}
	
	@Override
	public String toString()
	{
		String frameType = "unknown";
		switch (itsFrameType)
		{
		case 1:
			frameType = "Key";
			break;
		case 2:
			frameType = "Inter";
			break;
		case 3:
			frameType = "DisposableInter";
			break;
		case 4:
			frameType = "GeneratedKey";
			break;
		case 5:
			frameType = "Info/Command";
			break;
		}
		
		String codec = "unknown";
		switch (itsCodecId)
		{
		case 1:
			codec = "Jpeg";
			break;
		case 2:
			codec = "SorensonH263";
			break;
		case 3:
			codec = "ScreenVideoV1";
			break;
		case 4:
			codec = "On2Vp6Codec";
			break;
		case 5:
			codec = "On2Vp6Alpha";
			break;
		case 6:
			codec = "ScreenVideoV2";
			break;
		case 7:
			codec = "Avc";
			break;
		}
		
		
		return "Codec="+codec+" FrameType="+frameType+" Len="+itsData.remaining();
	}
	
}
