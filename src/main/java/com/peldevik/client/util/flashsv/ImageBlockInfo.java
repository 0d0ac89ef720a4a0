package com.peldevik.client.util.flashsv;

import java.awt.Dimension;

public class ImageBlockInfo
{
	private Dimension itsImageSize;
	private Dimension itsBlockSize;
	private int itsNumFullVertBlocks;
	private int itsNumFullHozBlocks;
	private int itsPartialBlockHeight;
	private int itsPartialBlockWidth;
	private int itsTotalHozBlocks;
	private int itsTotalVertBlocks;
	
	public ImageBlockInfo(Dimension imageSize, Dimension blockSize)
	{
		itsBlockSize = blockSize;
		itsImageSize = imageSize;
		
		itsNumFullHozBlocks = itsImageSize.width / itsBlockSize.width;
		itsPartialBlockWidth = itsImageSize.width % itsBlockSize.width;
		itsTotalHozBlocks = itsNumFullHozBlocks;
		if (itsPartialBlockWidth>0) {
			itsTotalHozBlocks++;
		}
		
		itsNumFullVertBlocks = itsImageSize.height / itsBlockSize.height;
		itsPartialBlockHeight = itsImageSize.height % itsBlockSize.height;
		itsTotalVertBlocks = itsNumFullVertBlocks;
		if (itsPartialBlockHeight>0) {
			itsTotalVertBlocks++;
		}
		
	}
	
	/**
	 * The image size that these blocks represent
	 */
	public Dimension getImageSize()
	{
		return itsImageSize;
	}
	
	/**
	 * The block size (except for partial blocks)
	 */
	public Dimension getBlockSize()
	{
		return itsBlockSize;
	}

	/**
	 * The total number of blocks in the horizontal direction
	 */
	public int getTotalHozBlocks() {
		return itsTotalHozBlocks;
	}
		
	/**
	 * The total number of blocks in the vertical direction
	 */
	public int getTotalVertBlocks() {
		return itsTotalVertBlocks;
	}

	/**
	 * The block height for a specific row of blocks
	 */
	public int getHeightForBlock(int blockRow)
	{
		int imageHeight = itsBlockSize.height;
		if (blockRow == itsNumFullVertBlocks) {
			imageHeight = itsPartialBlockHeight;
		}
		return imageHeight;
	}
	
	/**
	 * The block width for a specific column of blocks
	 */
	public int getWidthForBlock(int blockColumn)
	{
		int imageWidth = itsBlockSize.width;
		if (blockColumn == itsNumFullHozBlocks) {
			imageWidth = itsPartialBlockWidth;
		}
		return imageWidth;
	}
	
	public int getPartialHeight()
	{
		return itsPartialBlockHeight;
	}
	
	public int getPartialWidth()
	{
		return itsPartialBlockWidth;
	}
	
	public int getHeight()
	{
		return itsBlockSize.height;
	}
	
	public int getWidth()
	{
		return itsBlockSize.width;
	}
}
