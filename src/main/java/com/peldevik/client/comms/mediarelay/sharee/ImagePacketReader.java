/*
 * Reads screen share image packets one at a time from a media relay connection and decodes each
 * into a BufferedImage. blockUntilFullPacketRead must run first. It fills the header and body
 * buffers, sets the packet flags, picks the image format and reports progress to the event handler
 * as bytes arrive. getImage then decodes the stored body as a screen video tag, a PNG or a
 * deflated 8-bit palette image, and records the tag timestamp that FeedbackSender later sends
 * back.
 */
package com.peldevik.client.comms.mediarelay.sharee;

import com.peldevik.application.logic.screensharing.ScreenSharingConstants;
import com.peldevik.application.logic.screensharing.ScreenSharingUtils;
import com.peldevik.client.comms.mediarelay.MediaRelayConnection;
import com.peldevik.client.comms.mediarelay.image.FastestScreenSharing8BitImageUtils;
import com.peldevik.client.comms.mediarelay.image.ImageUtils;
import com.peldevik.client.util.flashsv.Decoder;
import com.peldevik.client.util.flashsv.FlvConstants;
import com.peldevik.client.util.flashsv.FlvTag;
import com.peldevik.client.util.flashsv.VideoData;
import com.peldevik.client.util.flashsv.v2.PaletteInfo;
import com.peldevik.client.util.flashsv.v2.ScreenVideo2Packet;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.imageio.ImageIO;

public class ImagePacketReader {
    
    private static final int kReadChunkSize = 1000;
    private InputStream itsInputStream;
    private IShareeEventHandler itsShareeEventHandler;
    private byte[] itsImageBuffer;
    private byte[] itsHeaderBytes;
    private int itsImageFormatType;
    /**
     * Only blockUntilFullPacketRead sets these flags and nothing clears them, so once a packet
     * sets one it stays true for later packets on the same reader.
     */
    private boolean itsIsFullScreenPacket = false;
    private boolean itsIsSVPacket = false;
    private Decoder itsDecoder;
    private PaletteInfo itsPaletteInfo;
    /**
     * Updated only by getImage for screen video packets; it holds the tag's timestamp in
     * milliseconds.
     */
    private long itsLastTimestamp;

    public ImagePacketReader(
            MediaRelayConnection connection, IShareeEventHandler eventHandler,
            Decoder decoder, PaletteInfo paletteInfo) {
        this.itsInputStream = connection.getInputStream();
        this.itsShareeEventHandler = eventHandler;
        this.itsDecoder = decoder;
        this.itsPaletteInfo = paletteInfo;
    }

    public byte[] getImageBuffer() {
        return itsImageBuffer;
    }

    public byte[] getPacketHeader() {
        return itsHeaderBytes;
    }

    public long getLastTimestamp() {
        return itsLastTimestamp;
    }

    public boolean isFullScreenPacket() {
        return itsIsFullScreenPacket;
    }

    public boolean isSVPacket() {
        return itsIsSVPacket;
    }

    /**
     * Every path converts its result to TYPE_INT_RGB except the palette path, which returns the
     * palette helper's image unchanged.
     */
    public BufferedImage getImage() throws IOException, DataFormatException {
        if(itsIsSVPacket) {
            FlvTag tag = FlvTag.decode(new ByteArrayInputStream(itsImageBuffer));
            itsLastTimestamp = tag.getTimestampMsec();
            // A tag other than video leaves the switch without returning and ends in the
            // IOException below.
            switch (tag.getType()) {
                
            case FlvTag.kVideo:
                return ImageUtils.convertImageToAcceleratedRgbImage(
                        decodeVideoData(new VideoData(tag.getData()), itsLastTimestamp));
            }
        } else {
            if(ScreenSharingConstants.kImageFormatType24BitRgbPng == itsImageFormatType) {
                return ImageUtils.convertImageToAcceleratedRgbImage(
                        ImageIO.read(new ByteArrayInputStream(itsImageBuffer)));
            } 
            if(ScreenSharingConstants.kImageFormatType8BitPeldevikPalette == itsImageFormatType) {
                // Bytes 4 to 7 hold the width and height as unsigned big-endian 16-bit values.
                // Example: bytes 01 40 00 F0 give width 320 and height 240.
                int width = ((itsImageBuffer[4] & 0xFF) << 8) | (itsImageBuffer[5] & 0xFF);
                int height = ((itsImageBuffer[6] & 0xFF) << 8) | (itsImageBuffer[7] & 0xFF);
                int newDataLength = itsImageBuffer.length - 8;
                Inflater decompresser = new Inflater();
                // The deflated image data starts at offset 8, after the width and height.
                decompresser.setInput(itsImageBuffer, 8, newDataLength);
                ByteArrayOutputStream outstream = new ByteArrayOutputStream(newDataLength);
                int kByteBufferSize = 8196;
                byte[] buf = new byte[kByteBufferSize];
                while (!decompresser.finished()) {
                    try {
                        int count = decompresser.inflate(buf);
                        // Zero output while the inflater wants more input or a dictionary means
                        // the data was cut short. Without this check the loop would spin forever
                        // on truncated data.
                        if (0 == count && (decompresser.needsInput() || decompresser.needsDictionary())) {
                            throw new DataFormatException("Screen share image data incomplete.");
                        }
                        outstream.write(buf, 0, count);
                    } catch (DataFormatException e) {
                        throw e;
                    }
                }
                // The inflated bytes go, with the width and height, to the shared palette helper
                // to build the image.
                return FastestScreenSharing8BitImageUtils.getPalette().getImageFromPaletteValueArray(
                        width, height, outstream.toByteArray());
            }
        }
        throw new IOException("Error: Unable to read image.  Unknown image format.");
    }

    /**
     * Only the Screen Video 2 codec is handled. The payload is wrapped with the shared decoder and
     * palette info, decoded at the tag's timestamp, and the decoder's current image is returned.
     * Any other codec is logged and gives null.
     */
    private BufferedImage decodeVideoData(VideoData videoData, long lastTimestamp) {
        if(videoData.getCodecId() == FlvConstants.kScreenVideoV2Codec) {
            ScreenVideo2Packet sv2p = new ScreenVideo2Packet(
                    videoData.getData(), itsDecoder, itsPaletteInfo);
            itsDecoder.decode(sv2p, lastTimestamp);
            return itsDecoder.getImage();
        }
        PeldevikLogger.getLogger().info(
                "Format not supported " + videoData.getCodecId());
        return null;
    }
    
    /**
     * Blocks until a six-byte header and the whole body it announces have arrived. It throws
     * IOException if the stream ends first or the header does not mark a screen share image.
     */
    public void blockUntilFullPacketRead() throws IOException {
        int headerLength = 6;
        itsHeaderBytes = new byte[headerLength];
        // read may return fewer bytes than requested, so the loop keeps going until all six header
        // bytes are in.
        for(int bytesRead = 0; bytesRead < headerLength;) {
            int read = itsInputStream.read(itsHeaderBytes, bytesRead, headerLength - bytesRead);
            if(-1 == read) {
                throw new IOException("Screen share header not read.");
            }
            bytesRead += read;
        }

        int kScreenShareMessage = 2;
        if(kScreenShareMessage != itsHeaderBytes[0]) {
            throw new IOException("Input is not a screen share image.");
        }
        
        int kFullScreenMessage = 0;
        int kFullScreenSvMessage = 2;
        // Subtype 0 marks a full-screen image and subtype 2 a full-screen screen video packet. Any
        // other subtype leaves the flags as they were.
        if(kFullScreenMessage == itsHeaderBytes[1]) {
            itsIsFullScreenPacket = true;
        } else if(kFullScreenSvMessage == itsHeaderBytes[1]) {
            itsIsFullScreenPacket = true;
            itsIsSVPacket = true;
        }
       
        // Bytes 2 to 5 are the body length, big-endian. Example: 00 00 09 C4 gives 2500.
        int imageLength = ((itsHeaderBytes[2] & 0xFF) << 24) |
                          ((itsHeaderBytes[3] & 0xFF) << 16) |
                          ((itsHeaderBytes[4] & 0xFF) << 8) | 
                           (itsHeaderBytes[5] & 0xFF);
        
        // A set top bit makes the length negative, and it is rejected before any buffer is sized.
        if(imageLength < 0) {
            throw new IOException("Invalid screen share image length: " + imageLength);
        }
        
        // The output buffer starts small and grows with the received data, so a large declared
        // length does not allocate everything up front.
        ByteArrayOutputStream imageStream = new ByteArrayOutputStream(Math.min(imageLength, kReadChunkSize));
        byte[] chunk = new byte[kReadChunkSize];
        int bytesRead = 0;
        while(bytesRead < imageLength) {
            int remainingBytesInPacket = imageLength - bytesRead;
            int bytesToRead = Math.min(kReadChunkSize, remainingBytesInPacket);
            int bytesRecentlyReceived = itsInputStream.read(chunk, 0, bytesToRead);
            if(-1 == bytesRecentlyReceived) {
                throw new IOException("Screen share image not read.");
            }
            imageStream.write(chunk, 0, bytesRecentlyReceived);
            bytesRead += bytesRecentlyReceived;
            // Progress is the percentage received so far: a 2500-byte body read in full 1000-byte
            // chunks reports 40, 80 and 100. A zero length skips the loop, so there is no division
            // by zero and no progress is reported.
            int msgProgress = (100 * bytesRead) / imageLength;
            itsShareeEventHandler.imageReceiveProgress(msgProgress);
        }
        itsImageBuffer = imageStream.toByteArray();
        // Screen video packets are identified by the header, while other bodies have their format
        // worked out from the body bytes.
        if(itsIsSVPacket) {
            itsImageFormatType = ScreenSharingConstants.kImageFormatTypeSV;
        } else {
            itsImageFormatType = ScreenSharingUtils.getImageFormatTypeFromImageBuffer(itsImageBuffer);
        }
    }

}
