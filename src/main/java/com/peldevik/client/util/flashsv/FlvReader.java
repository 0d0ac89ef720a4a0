/*
 * Plays an FLV stream to a listener at real-time pace: first the header, then each tag, then end.
 * Video and script tags are also parsed and passed on with their timestamps. Each pass reads the
 * four-byte previous-tag-size field, decodes a tag, and waits until wall-clock time since the
 * start catches up with the tag's offset from the first tag.
 */
package com.peldevik.client.util.flashsv;

import java.io.IOException;
import java.io.InputStream;

public class FlvReader {
	private IFlvEventListener itsEventListener;

	public FlvReader(IFlvEventListener listener) {
		itsEventListener = listener;
	}

	public void read(InputStream istream) throws IOException {
		FlvHeader header = FlvHeader.decode(istream);
		itsEventListener.header(header);

		long startTimeMsec = System.currentTimeMillis();
		long firstTagMsec = 0;

		do {
			FlashUtils.readInt32(istream); // Previous tag size

			// Read tag
			FlvTag tag = FlvTag.decode(istream);
			// A null tag ends the loop and leads to end(); an IOException leaves the method
			// without calling end().
			if (tag == null)
				break;
			itsEventListener.tag(tag);
			long msec = tag.getTimestampMsec();
			// Zero also means "not set yet", so if the first tag's timestamp is 0, the next
			// non-zero timestamp becomes the base.
			if (firstTagMsec == 0)
				firstTagMsec = msec;
			long playbackMsec = msec - firstTagMsec;

			// Wait for real-time
			while (System.currentTimeMillis() - startTimeMsec < playbackMsec) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Parse tag data depending on type
			switch (tag.getType()) {
			case 9: // video
				VideoData video = new VideoData(tag.getData());
				itsEventListener.videoTag(video, msec);
				break;
			case 18: // script data
				ScriptDataObject script = new ScriptDataObject(tag.getData());
				itsEventListener.scriptTag(script, msec);
				break;
			}
		} while (true);
		itsEventListener.end();
	}
}
