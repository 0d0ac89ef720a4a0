package com.peldevik.client.util.flashsv;

public interface IFlvEventListener
{
	void header(FlvHeader flvHeader);
	void tag(FlvTag tag);
	void videoTag(VideoData data, long timestampMsec);
	void scriptTag(ScriptDataObject sdo, long timestampMsec);
	void end();
}
