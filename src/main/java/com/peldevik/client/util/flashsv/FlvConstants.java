/*
 * Numeric codes for the FLV video frame types and codec IDs.
 */
package com.peldevik.client.util.flashsv;

public class FlvConstants {
	// Frame types
	public static final int kKeyFrame = 1;
	/**
	 * Both groups start at 1, so 0 matches no frame type or codec here.
	 */
	public static final int kInterFrame = 2;
	public static final int kDisposableInterFrame = 3;
	public static final int kGeneratedKeyFrame = 4;
	public static final int kInfoCommandFrame = 5;

	// Codecs
	public static final int kJpegCodec = 1;
	public static final int kSorensonH263Codec = 2;
	public static final int kScreenVideoV1Codec = 3;
	public static final int kOn2Vp6Codec = 4;
	public static final int kOn2Vp6AlphaCodec = 5;
	public static final int kScreenVideoV2Codec = 6;
	public static final int kAvcCodec = 7;
}
