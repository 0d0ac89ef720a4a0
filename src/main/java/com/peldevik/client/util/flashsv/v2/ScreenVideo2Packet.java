/*
 * Represents one screen-video frame as a grid of image blocks, built either by parsing a received
 * ByteBuffer or by comparing a new image with the previous one. Both constructors walk the grid
 * row by row, left to right, and flip y so the first row sits at the bottom of the image. The
 * block list keeps that order, which encode relies on. The PaletteInfo is shared with the caller:
 * parsing can overwrite its colours, and encoding depends on its dirty flag. calculateWriteSize
 * must precede encode whenever the palette is dirty, since it compresses the palette that encode
 * writes.
 */
package com.peldevik.client.util.flashsv.v2;

import com.peldevik.client.comms.mediarelay.image.ImageUtils;
import com.peldevik.client.util.flashsv.Decoder;
import com.peldevik.client.util.flashsv.FlashUtils;
import com.peldevik.client.util.flashsv.FlvConstants;
import com.peldevik.client.util.flashsv.ImageBlockInfo;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;

public class ScreenVideo2Packet
{
    private ImageBlockInfo  itsInfo;
    private List<ImageBlockV2> itsImageBlocks;
    private boolean            itsIsEmptyImage;
    private PaletteInfo        itsPaletteInfo;
    private Deflater           itsDeflator;
    private boolean            itsIsKeyFrame;

    /**
     * This parsing path leaves the deflater null and the frame marked as not a key frame.
     */
    public ScreenVideo2Packet(final ByteBuffer pByteBuffer, final Decoder pDecoder, final PaletteInfo pPaletteInfo) {
        this.itsImageBlocks = new ArrayList<>();
        this.itsIsEmptyImage = false;
        this.itsPaletteInfo = pPaletteInfo;
        // Each word holds the block size in its top 4 bits and the image size in the low 12 bits.
        final short widthWord = pByteBuffer.getShort();
        // A 4-bit field n gives a block side of (n + 1) * 16 pixels: 0 means 16, 15 means 256.
        final int blockWidth = (FlashUtils.read4(widthWord, 0) + 1) * 16;
        final short imageWidth = FlashUtils.read12(widthWord, 4);
        final short heightWord = pByteBuffer.getShort();
        final int blockHeight = (FlashUtils.read4(heightWord, 0) + 1) * 16;
        final short imageHeight = FlashUtils.read12(heightWord, 4);
        final byte PalleteFlag = pByteBuffer.get();
        itsInfo = new ImageBlockInfo(new Dimension(imageWidth, imageHeight), new Dimension(blockWidth, blockHeight));
        // A palette follows only when the flag is exactly 1, and its signed 16-bit length must be
        // positive. The inflated data is expected to be at most 384 bytes, 128 RGB triples.
        // Decoding writes into the shared palette, so the colours persist for later packets.
        if (PalleteFlag == 1) {
            final short PalleteLength = pByteBuffer.getShort();
            if (PalleteLength > 0) {
                final byte[] aLine = new byte[PalleteLength];
                pByteBuffer.get(aLine);
                final byte[] palleteData = pDecoder.inflate(aLine, 384);
                itsPaletteInfo.decode(palleteData);
            }
        }
        for (int y = 0; y < itsInfo.getTotalVertBlocks(); ++y) {
            final int imageY = y * itsInfo.getBlockSize().height;
            final int blockHeightForYPos = itsInfo.getHeightForBlock(y);
            // Rows are stored bottom-up: in a 100-high image with rows 64 and 36 high, row 0 gets
            // y 36 and row 1 gets y 0.
            final int inverseY = itsInfo.getImageSize().height - imageY - blockHeightForYPos;
            for (int x = 0; x < itsInfo.getTotalHozBlocks(); ++x) {
                final int imageX = x * itsInfo.getBlockSize().width;
                final int blockWidthForXPos = itsInfo.getWidthForBlock(x);
                byte[] pixelData = null;
                // The size counts the encoding byte plus the payload. A size of 0 means neither is
                // present, leaving format 0 and null pixels; a size of 1 means an encoding byte
                // with no payload.
                final int blockDataSize = pByteBuffer.getShort();
                final int dataSize = blockDataSize - 1;
                byte encodingType = 0;
                if (blockDataSize != 0) {
                    encodingType = pByteBuffer.get();
                }
                if (dataSize > 0) {
                    pixelData = new byte[dataSize];
                    pByteBuffer.get(pixelData);
                }
                final Dimension d = new Dimension(blockWidthForXPos, blockHeightForYPos);
                final Point imagePos = new Point(imageX, inverseY);
                final ImageBlockV2 aBlock = new ImageBlockV2(imagePos, d, pixelData);
                aBlock.setImageFormat(encodingType);
                itsImageBlocks.add(aBlock);
            }
        }
        itsIsEmptyImage = this.detectEmptyImage();
    }

    /**
     * Each block reads the full new image, and inter frames also receive the old image so the
     * block can compare against it. Image and block positions are the same point, with the same
     * bottom-up y as the parser.
     */
    public ScreenVideo2Packet(final PaletteInfo paletteInfo, final Deflater deflator, final ImageBlockInfo info, final BufferedImage pOldImage, final BufferedImage pNewImage,
            final boolean isKeyFrame, final boolean pUseLessAccurateColours) {
        this.itsImageBlocks = new ArrayList<>();
        this.itsIsEmptyImage = false;
        final int[] oldImageData = ImageUtils.getImageData(pOldImage);
        final int[] newImageData = ImageUtils.getImageData(pNewImage);
        itsIsKeyFrame = isKeyFrame;
        itsInfo = info;
        itsPaletteInfo = paletteInfo;
        itsDeflator = deflator;
        for (int y = 0; y < itsInfo.getTotalVertBlocks(); ++y) {
            final int originY = y * itsInfo.getBlockSize().height;
            final int blockHeightForYPos = itsInfo.getHeightForBlock(y);
            final int imageY = itsInfo.getImageSize().height - originY - blockHeightForYPos;
            for (int x = 0; x < itsInfo.getTotalHozBlocks(); ++x) {
                final int imageX = x * itsInfo.getBlockSize().width;
                final Point blockPos = new Point(imageX, imageY);
                final Point imagePos = new Point(imageX, imageY);
                ImageBlockV2 aBlock;
                if (itsIsKeyFrame) {
                    aBlock = new ImageBlockV2(pUseLessAccurateColours, paletteInfo, deflator, info, imagePos, blockPos, newImageData);
                }
                else {
                    aBlock = new ImageBlockV2(pUseLessAccurateColours, paletteInfo, deflator, info, imagePos, blockPos, newImageData, oldImageData);
                }
                itsImageBlocks.add(aBlock);
            }
        }
        itsIsEmptyImage = this.detectEmptyImage();
    }

    /**
     * Six header bytes: the codec/frame byte, the two 16-bit size words and the palette flag. A
     * dirty palette adds its 2-byte length prefix and compressed bytes, and this call is what
     * compresses it, so it has to run before encode.
     */
    public int calculateWriteSize() {
        int blockDetailsWriteSize = 0;
        for (final ImageBlockV2 block : itsImageBlocks) {
            blockDetailsWriteSize += block.calculateWriteSize();
        }
        if (itsPaletteInfo.isDirty()) {
            blockDetailsWriteSize += 2;
            blockDetailsWriteSize += itsPaletteInfo.calculateWriteSize(itsDeflator);
        }
        return blockDetailsWriteSize + 6;
    }

    public boolean isEmptyImage() {
        return itsIsEmptyImage;
    }

    /**
     * After a leading codec/frame byte, writes the fields in the order the parsing constructor
     * reads them.
     */
    public void encode(final DataOutputStream pDataOutputStream) {
        byte headerByte = 0;
        final byte aCodecId = FlvConstants.kScreenVideoV2Codec;
        byte aFrameType = FlvConstants.kKeyFrame;
        if (!itsIsKeyFrame) {
            aFrameType = FlvConstants.kInterFrame;
        }
        headerByte |= this.encodeCodecId(aCodecId);
        headerByte |= this.encodeFrameType(aFrameType);
        FlashUtils.write8(pDataOutputStream, headerByte);
        final int blockWidth = itsInfo.getBlockSize().width;
        final int blockHeight = itsInfo.getBlockSize().height;
        final int imageWidth = itsInfo.getImageSize().width;
        final int imageHeight = itsInfo.getImageSize().height;
        short widthWordWord = 0;
        short heightWordWord = 0;
        // Block sizes return to the 4-bit form size / 16 - 1, the inverse of parsing: 64 becomes
        // 3.
        widthWordWord = FlashUtils.pack4IntoShort(widthWordWord, 0, (byte) (blockWidth / 16 - 1));
        widthWordWord = FlashUtils.pack12IntoShort(widthWordWord, 4, (short) imageWidth);
        heightWordWord = FlashUtils.pack4IntoShort(heightWordWord, 0, (byte) (blockHeight / 16 - 1));
        heightWordWord = FlashUtils.pack12IntoShort(heightWordWord, 4, (short) imageHeight);
        byte palleteFlag = 0;
        if (itsPaletteInfo.isDirty()) {
            palleteFlag = 1;
        }
        FlashUtils.write16(pDataOutputStream, widthWordWord);
        FlashUtils.write16(pDataOutputStream, heightWordWord);
        FlashUtils.write8(pDataOutputStream, palleteFlag);
        // PaletteInfo.encode clears the dirty flag, so later packets sharing the palette omit it
        // until it is regenerated.
        if (palleteFlag == 1) {
            itsPaletteInfo.encode(pDataOutputStream);
        }
        final List<ImageBlockV2> imageBlocks = this.getImageBlocks();
        for (final ImageBlockV2 aBlock : imageBlocks) {
            aBlock.encode(pDataOutputStream);
        }
    }

    /**
     * Puts the frame type in bits 4..7 of the header byte; the mask drops anything wider.
     */
    private int encodeFrameType(final byte pFrameType) {
        int out = 0;
        out |= pFrameType << 4 & 0xF0;
        return out;
    }

    /**
     * Keeps the codec id in bits 0..3, clear of the frame type's bits.
     */
    private int encodeCodecId(final byte pCodecId) {
        int out = 0;
        out |= pCodecId << 0 & 0xF;
        return out;
    }

    public Dimension getImageSize() {
        return itsInfo.getImageSize();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ImageBlockV2> getImageBlocks() {
        return itsImageBlocks;
    }

    /**
     * True only when no block reports a change, including the case of no blocks.
     */
    private boolean detectEmptyImage() {
        for (final ImageBlockV2 block : itsImageBlocks) {
            if (block.isChanged()) {
                return false;
            }
        }
        return true;
    }

    public PaletteInfo getPaletteInfo() {
        return itsPaletteInfo;
    }
}
