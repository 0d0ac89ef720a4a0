package com.peldevik.client.util.flashsv.v2;

import com.peldevik.client.util.flashsv.FlashUtils;
import com.peldevik.client.util.flashsv.ImageBlockInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ImageBlockV2
{
	private Dimension itsBlockSize;
	private Point itsLocation;
	private byte[] itsData;
	private int itsSize;
	private int itsDeflatedSize;
	private PaletteInfo itsPalette;
	private int itsImageFormat; // upper bits of the format byte
	private boolean itsIs157Bit;

	public ImageBlockV2(Point location, Dimension blockSize, byte[] data)
	{
		itsLocation = location;
		itsBlockSize = blockSize;
		itsData = data;
	}
	
	public ImageBlockV2(boolean is157Bit, PaletteInfo palette, Deflater deflater, ImageBlockInfo blockInfo, Point currentBlockCoordinate, Point previousBlockCoordinate, int[] newPixels)
	{
		init(is157Bit, palette, blockInfo, currentBlockCoordinate);
		deflateBlock(deflater, blockInfo, newPixels);
	}

	/**
	 * Constructor
	 * 
	 * @param deflater
	 *            the deflater to use
	 * @param blockInfo
	 *            the block layout of the image
	 * @param currentBlockCoordinate
	 *            current Nth column,Nth row
	 * @param previousBlockCoordinate
	 *            previous Nth column,Nth row
	 * @param oldPixels
	 *            the previous block image for this block
	 * @param newPixels
	 *            the current block image for this block
	 */
	public ImageBlockV2(boolean is157Bit, PaletteInfo palette, Deflater deflater, ImageBlockInfo blockInfo, Point currentBlockCoordinate, Point previousBlockCoordinate,
			int[] newPixels, int[] oldPixels)
	{
		init(is157Bit, palette, blockInfo, currentBlockCoordinate);

		// See if there is any point continuing
		if (!hasBlockChanged(blockInfo, newPixels, oldPixels))
			return;

		deflateBlock(deflater, blockInfo, newPixels);
	}

	private void deflateBlock(Deflater deflater, ImageBlockInfo blockInfo, int[] newPixels)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] tmp = new byte[itsBlockSize.width * itsBlockSize.height * 4];
		deflater.setLevel(Deflater.BEST_COMPRESSION);
		deflater.reset();
		deflater.setInput(copyBlockFromImage(blockInfo, newPixels));
		deflater.finish();
		itsDeflatedSize = 0;
		while (!deflater.finished()) {
			int bytesDeflated = deflater.deflate(tmp);
			baos.write(tmp, 0, bytesDeflated);
			itsDeflatedSize += bytesDeflated;
		}
		itsData = new byte[itsDeflatedSize];
		itsData = baos.toByteArray();
	}

	private byte[] copyBlockFromImage(ImageBlockInfo blockInfo, int[] pixels)
	{
		// Access all pixels in block and add to the dynamic buffer
		if (itsIs157Bit)
		{
			return copyBlockFromImage157(blockInfo, pixels);
		}
		else
		{
			return copyBlockFromImage24(blockInfo, pixels);
		}
	}

	private byte[] copyBlockFromImage157(ImageBlockInfo blockInfo, int[] pixels)
	{
		byte[] data = createBufferForBlock();
		int offsetToFirstLineInBlock = getOffsetToFirstBlockRowInImage(blockInfo.getImageSize());
		itsSize = 0;
		for (int y = 0, j = offsetToFirstLineInBlock; y < itsBlockSize.width * itsBlockSize.height; y += itsBlockSize.width, j -= blockInfo.getImageSize().width)
		{
			for (int i = 0, k = j; i < itsBlockSize.width; i++, k++)
			{
				Color color = new Color(pixels[k]);
				int r = condense(color.getRed());
				int g = condense(color.getGreen());
				int b = condense(color.getBlue());
				int entry = 128;
				int paletteRef = getPaletteEntryFromPixel((r << 16) | (g << 8) | b);
				if (paletteRef != -1)
				{
					data[itsSize++] = (byte) paletteRef;
				} else
				{
					int upperByte = entry | (r << 2) | (g >> 3);
					int lowerByte = (b | ((g & 7) << 5));
					data[itsSize++] = (byte) upperByte;
					data[itsSize++] = (byte) lowerByte;
				}
			}
		}

		byte[] tmp = new byte[itsSize];
		System.arraycopy(data, 0, tmp, 0, itsSize);
		return tmp;
	}

	private byte[] copyBlockFromImage24(ImageBlockInfo blockInfo, int[] pixels)
	{
		byte[] data = createBufferForBlock();
		int offsetToFirstLineInBlock = getOffsetToFirstBlockRowInImage(blockInfo.getImageSize());
		for (int y = 0, j = offsetToFirstLineInBlock; y < itsBlockSize.width * itsBlockSize.height; y += itsBlockSize.width, j -= blockInfo.getImageSize().width)
		{
			int counter = y * 3;
			for (int i = 0, k = j; i < itsBlockSize.width; i++, k++)
			{
				Color color = new Color(pixels[k]);
				int r = color.getRed();
				int g = color.getGreen();
				int b = color.getBlue();

				data[counter++] = (byte) b;
				data[counter++] = (byte) g;
				data[counter++] = (byte) r;
			}
		}

		return data;
	}

	private int getPaletteEntryFromPixel(int pixel)
	{
		return itsPalette.findColourMatch(pixel);
	}

	int condense(int value)
	{
		return value>>3;
	}

	public int getPaletteEntryFromPixel(byte r, byte g, byte b)
	{
		return itsPalette.findColourMatch((r << 16) | (g << 8) | b);
	}

	/**
	 * Maps a channel value to the nearest of six levels (0 to 5)
	 */
	public static int findChannelEntry(int colour)
	{
		int entry = (colour + 25) / 51;
		if (entry < 0)
			entry = 0;
		if (entry > 5)
			entry = 5;
		return (entry & 127);
	}

	/**
	 * Compares new and old pixels within the same block and returns false if no
	 * differences exist
	 * 
	 * @param oldPixels
	 *            the previous block image for this block
	 * @param newPixels
	 *            the current block image for this block
	 */
	private boolean hasBlockChanged(ImageBlockInfo blockInfo, int[] newPixels, int[] oldPixels)
	{
		int offsetToFirstLineInBlock = getOffsetToFirstBlockRowInImage(blockInfo.getImageSize());
		itsSize=0;
		for (int y = 0, j = offsetToFirstLineInBlock; y < itsBlockSize.width * itsBlockSize.height; y += itsBlockSize.width, j -= blockInfo.getImageSize().width)
		{
			for (int i = 0, k = j; i < itsBlockSize.width; i++, k++)
			{
				if (newPixels[k] != oldPixels[k])
				{
					return true;
				}
			}
		}
		return false;
	}

	private void init(boolean is157Bit, PaletteInfo palette, ImageBlockInfo blockInfo, Point currentBlockCoordinate)
	{		
		itsIs157Bit = is157Bit;
		itsLocation = currentBlockCoordinate;
		itsPalette = palette;
		
		int imageWidth = blockInfo.getWidth();
		int imageHeight = blockInfo.getHeight();
		
		if ((blockInfo.getImageSize().height - currentBlockCoordinate.y)%imageHeight != 0) {
			imageHeight = blockInfo.getPartialHeight();
		}
		
		if ((itsLocation.x+imageWidth)>blockInfo.getImageSize().width) {
			imageWidth = (blockInfo.getImageSize().width-itsLocation.x);
		}
		itsBlockSize = new Dimension(imageWidth, imageHeight);
		
	}

	public boolean isChanged()
	{
		return itsData != null;
	}

	private byte[] getDecompressedPixels(Inflater inflater) 
	{
		byte[] imageBuffer = createBufferForBlock();
		inflater.reset();
		inflater.setInput(itsData);
		try
		{
			inflater.inflate(imageBuffer);
		}
		catch (DataFormatException e)
		{
			throw new RuntimeException("Invalid data block "+e.getMessage());
		}
		return imageBuffer;
	}
	
	private byte[] createBufferForBlock()
	{
		if (itsIs157Bit)
		{
			return new byte[itsBlockSize.width * itsBlockSize.height * 2];
		}
		else
		{
			return new byte[itsBlockSize.width * itsBlockSize.height * 3];
		}
	}

	public boolean addToImage(Inflater inflater, PaletteInfo palette, byte[] imageByteArray, Dimension currentImageDimensions)
	{
		if (itsIs157Bit)
		{
			return addToImage157(inflater, palette, imageByteArray, currentImageDimensions);
		}
		else
		{
			return addToImage24(inflater, imageByteArray, currentImageDimensions);
		}

	}
	
	public boolean addToImage24(Inflater inflater, byte[] imageByteArray, Dimension currentImageDimensions)
	{
		if (!isChanged())
		{
			return false;
		}
		byte[] blockBuffer;
		blockBuffer = getDecompressedPixels(inflater);
		int bytesPerLine = itsBlockSize.width * 3; // 3 bytes per pixel
		int bytesTotal = itsBlockSize.height * bytesPerLine;
		int bytesPerLineInImage = getImageWidthInBytes(currentImageDimensions);
		int offsetInBytes = getByteOffsetToFirstBlockRowInImage(currentImageDimensions);

		for (int r = 0, q = offsetInBytes; r < bytesTotal; r += bytesPerLine, q -= bytesPerLineInImage)
		{
			System.arraycopy(blockBuffer, r, imageByteArray, q, bytesPerLine);
		}
		
		return true;
	}
	
	public boolean addToImage157(Inflater inflater, PaletteInfo palette, byte[] imageByteArray, Dimension currentImageDimensions)
	{
		if (!isChanged())
		{
			return false;
		}
		byte[] blockBuffer = null;
		blockBuffer = getDecompressedPixels(inflater);
		int byteLineLength = itsBlockSize.width * 3; // 3 bytes per pixel
		int blockLength = getBlockSizeInBytes();
		int imageLineLength = getImageWidthInBytes(currentImageDimensions);
		int q = getByteOffsetToFirstBlockRowInImage(currentImageDimensions);

		if (itsImageFormat == 0)
		{
			// Raw copy, 2 bytes per pixel
			int sourceLineLength = getBlockWidthInBytes();
			for (int r = 0; r < blockLength; r += sourceLineLength, q -= imageLineLength)
			{
				System.arraycopy(blockBuffer, r, imageByteArray, q, sourceLineLength);
			}
		} else
		{
			//15 bit
			int i=0;
			for (int yy = 0; yy<itsBlockSize.height; yy++, q -= imageLineLength)
			{
				byte[] lineBuffer = new byte[byteLineLength]; // 3 bytes per pixel
				for (int a = 0; a<byteLineLength;)
				{
					int b0 = (blockBuffer[i++] & 0xFF);
					if (b0 < 128) {
						Color colour = palette.getColour(b0);
						lineBuffer[a++] = (byte) (colour.getBlue()<<3);
						lineBuffer[a++] = (byte) (colour.getGreen()<<3);
						lineBuffer[a++] = (byte) (colour.getRed()<<3);
					} else {
						byte b1 = blockBuffer[i++];
						int r = ((b0 & 0x7C) >> 2);
						int g = ((b1 & 0xE0) >> 5) | ((b0 & 0x3) << 3);
						int b = (b1 & 0x1F);
						lineBuffer[a++] = (byte) (b<<3);
						lineBuffer[a++] = (byte) (g<<3);
						lineBuffer[a++] = (byte) (r<<3);
					}
				}
				System.arraycopy(lineBuffer, 0, imageByteArray, q, byteLineLength);
			}
		}

		return true;
	}

	private int getBlockSizeInBytes()
	{
		return itsBlockSize.height * getBlockWidthInBytes();
	}

	private int getBlockWidthInBytes()
	{
		return itsBlockSize.width * 2;
	}
	
	private int getImageWidthInBytes(Dimension currentImageSize)
	{
		return currentImageSize.width * 3;
	}
	
	private int getByteOffsetToFirstBlockRowInImage(Dimension currentImageSize)
	{
		int imageLineLength = getImageWidthInBytes(currentImageSize);
		return itsLocation.y * imageLineLength + itsLocation.x * 3 + (itsBlockSize.height - 1) * imageLineLength;
	}
	
	private int getOffsetToFirstBlockRowInImage(Dimension currentImageSize)
	{
		return itsLocation.y * currentImageSize.width + itsLocation.x + (itsBlockSize.height - 1) * currentImageSize.width;
	}

	@Override
	public String toString()
	{
		return "Pos=" + itsLocation.x + "," + itsLocation.y + " Size=" + itsBlockSize.width + "," + itsBlockSize.height + (isChanged() ? " Len=" + itsData.length : "Unchanged");
	}

	public int calculateWriteSize() 
	{
		//Length
		if (isChanged()) {
			return 2 + 1 + itsDeflatedSize;
		} else {
			//Just the Length
			return 3;
		}
	}

	public void encode(DataOutputStream dos) 
	{
		int imageFormat = (itsIs157Bit?(byte)16:(byte)0);
		
		if (isChanged()) {
			FlashUtils.write16(dos, (short) (itsDeflatedSize+1));
			FlashUtils.write8(dos, (byte)imageFormat);
			FlashUtils.writeN(dos, itsData);
		} else {			
			FlashUtils.write16(dos, (short)1);
			FlashUtils.write8(dos, (byte)0);
		}
	}
	
	public void setImageFormat(byte format)
	{
		itsImageFormat = (byte) (format>>4);
		if (itsImageFormat==0)
			itsIs157Bit = false;
		else
			itsIs157Bit = true;
	}
}
