package com.peldevik.client.util.flashsv;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ScriptDataObject
{
	private Map<CharSequence, Object> itsValues = new LinkedHashMap<CharSequence, Object>();
	
	public ScriptDataObject(byte[] data)
	{
		ByteBuffer bb = ByteBuffer.wrap(data);
		while (bb.hasRemaining())
		{
			AmfObject nameAmf = AmfObject.decode(bb);
			if (!nameAmf.isValid())
				break;
			AmfObject valueAmf = AmfObject.decode(bb);
			if (!valueAmf.isValid())
				break;
			itsValues.put(nameAmf.getStringValue(), valueAmf);
		}
	}
	
	public ScriptDataObject(String source)
	{
		String[] split = source.substring(source.indexOf("[")+1, source.indexOf("]")).split(" ");
		for (int i=0; i<split.length; i++)
		{
			int indexOf = split[i].indexOf('=');
			itsValues.put(split[i].subSequence(0, indexOf), split[i].subSequence(indexOf+1, split[i].length()));
		}
	}
	
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("onMetaData=[");
		Set<Entry<CharSequence, Object>> entrySet = itsValues.entrySet();
		for (Entry<CharSequence, Object> entry : entrySet)
		{
			buffer.append(entry.getKey()+"="+entry.getValue().toString()+" ");
		}
		buffer.append("]");
		return buffer.toString();
	}
}
