package com.peldevik.client.util.flashsv.v2;

import com.peldevik.client.util.flashsv.ImageBlockInfo;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.zip.Deflater;

public class EncoderV2
{
	private Deflater itsDeflater = new Deflater();
	private Dimension itsBlockSize;
	private BufferedImage itsPreviousImage;
	private Dimension itsPreviousImageSize = new Dimension(0, 0);
	private int itsFrameCount = 0;
	private int itsMaxInterFrames;
	private PaletteInfo itsPalette;
	private Dimension itsPreviousBlockSize = new Dimension(0, 0);
	private boolean itsIs157BitLastFrame;

	public EncoderV2(int blockWidth, int blockHeight, int maxInterFrames)
	{
		itsBlockSize = new Dimension(blockWidth, blockHeight);
		itsMaxInterFrames = maxInterFrames;
		itsPalette = new PaletteInfo();
	}

	public void setBlockSize(Dimension blockSize)
	{
		itsBlockSize = blockSize;
	}

	public ScreenVideo2Packet encode(BufferedImage image, SV2EncodeQuality quality)
	{
		Dimension imageSize = new Dimension(image.getWidth(), image.getHeight());
		
		boolean is157Bit = quality.is157Bit();
		itsPalette.setApproximationProximityThreshold(quality.getMaxColourDistanceFor7BitPaletteMatch());
		
		boolean isKeyFrame = itsFrameCount == 0 || itsFrameCount % itsMaxInterFrames == 0 || !itsPreviousImageSize.equals(imageSize) || !itsPreviousBlockSize.equals(itsBlockSize) || itsPalette.isDirty() || is157Bit!=itsIs157BitLastFrame;
		ImageBlockInfo blockInfo = new ImageBlockInfo(imageSize, itsBlockSize);
		ScreenVideo2Packet sv2p = new ScreenVideo2Packet(itsPalette, itsDeflater, blockInfo, itsPreviousImage, image, isKeyFrame, is157Bit);
		
		if (itsPreviousImage != null)
			itsPreviousImage.flush();
		
		itsPreviousImage = image;
		itsPreviousImageSize = imageSize;
		itsPreviousBlockSize = itsBlockSize;
		itsIs157BitLastFrame = is157Bit;
		itsFrameCount++;
		return sv2p;
	}

	public PaletteInfo getPalette()
	{
		return itsPalette;
	}
}
