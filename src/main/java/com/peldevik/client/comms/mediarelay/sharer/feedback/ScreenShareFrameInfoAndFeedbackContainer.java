/*
 * Describes one sent screen-share image and collects the times at which viewer feedback arrived
 * for it. The constructor reads the image type from header byte 0 and decodes the encoded size
 * from the bytes after it. That size becomes the feedback value, which the minute buffer adds up
 * and the header comparisons check. The constructor does not set the creation time or the frame
 * number, so both stay zero until their setters run.
 */
package com.peldevik.client.comms.mediarelay.sharer.feedback;

import com.peldevik.application.logic.screensharing.ScreenSharingConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScreenShareFrameInfoAndFeedbackContainer
{
    private long itsCreationTimeInMs;
    private int itsOriginalNumberOfParticipants = 0;
    private long itsFeedbackValue = 0;
    private final int itsImageType;
    private final List<Date> itsFeedbackTimes = new ArrayList<Date>();
    private int itsFrameNumber;


    public static long calculateFeedbackValue(byte[] imageHeader)
    {
        // Builds a big-endian 32-bit size from bytes 1 to 4, so the array needs at least five
        // elements; bytes 1 to 4 of 0, 0, 1, 0 give 256.
        long numBytesEncoded = (long) (((imageHeader[1] & 0xff) << 24) +
                ((imageHeader[2] & 0xff) << 16) +
                ((imageHeader[3] & 0xff) << 8) +
                ((imageHeader[4] & 0xff)));
        return numBytesEncoded;
    }

    /**
     * images are encoded as 4 bytes for SV images
     * 
     * </code>
     * int imageType = imageHeader[0];
     * int numBytesEncoded = 
     *               ((imageHeader[1] & 0xff) << 16 ) +
     *               ((imageHeader[2] & 0xff) << 8) +
     *                ((imageHeader[3] & 0xff)); 
     * </code>
     * 
     * @param imageHeader
     */
    public static long calculateSVFeedbackValue(byte[] imageHeader)
    {
        // Builds a big-endian 24-bit size from bytes 1 to 3 and ignores byte 4; bytes 1 to 3 of 1,
        // 2, 3 give 65536 + 512 + 3 = 66051.
        long numBytesEncoded = 
                ((imageHeader[1] & 0xff) << 16 ) +
                ((imageHeader[2] & 0xff) << 8) +
                 ((imageHeader[3] & 0xff));
        return numBytesEncoded;
    }
    
    /**
     * images are encoded as 5 bytes
     * 
     * </code>
     * int imageType = imageHeader[0];
     * int numBytesEncoded = ((imageHeader[1] & 0xff) << 24) +
     *                ((imageHeader[2] & 0xff) << 16) +
     *                ((imageHeader[3] & 0xff) << 8) +
     *                ((imageHeader[4] & 0xff));
     * </code>
     * 
     * @param imageHeader
     * @param anOriginalNumberOfParticipants
     */
    public ScreenShareFrameInfoAndFeedbackContainer(byte[] imageHeader,
            int anOriginalNumberOfParticipants)
    {
        // The header byte is sign-extended to int, so the stored type is negative for byte values
        // above 127.
        itsImageType = imageHeader[0];
        // image type 2 is an SV image
        if(itsImageType == ScreenSharingConstants.kImageTypeSV)
        {
            itsFeedbackValue = calculateSVFeedbackValue(imageHeader);
        }
        else
        {
            itsFeedbackValue = calculateFeedbackValue(imageHeader);            
        }
        
        itsOriginalNumberOfParticipants = anOriginalNumberOfParticipants;
    }


    public long getFeedbackValue()
    {
        return itsFeedbackValue;
    }


    public int getFeedbackCount()
    {
        return itsFeedbackTimes.size();
    }

    public long getCreationTimeInMs()
    {
        return itsCreationTimeInMs;
    }

    public void setCreationTimeInMs(long creationTimeInMs)
    {
        itsCreationTimeInMs = creationTimeInMs;
    }

    public int getOriginalNumberOfParticipants()
    {
        return itsOriginalNumberOfParticipants;
    }

    public static String printBytesToString(byte[] imageHeader)
    {
        StringBuffer buf = new StringBuffer();
        buf.append("imageType=" + imageHeader[0]);
        // Uses the five-byte decode whatever the type byte holds.
        buf.append(" numBytesEncoded=" + calculateFeedbackValue(imageHeader));
        return buf.toString();
    }

    /**
     * True only for a five-element header with the same type byte and the same size, decoded with
     * the five-byte layout.
     */
    public boolean hasMatchingBytes(byte[] imageHeader)
    {
        // images are encoded as 5 bytes
        if (imageHeader.length != 5)
        {
            return false;
        }
        if (imageHeader[0] != itsImageType)
        {
            return false;
        }
        if (itsFeedbackValue != calculateFeedbackValue(imageHeader))
        {
            return false;
        }
        return true;
    }

    public void addFeedbackAt(Date now)
    {
        // Each call appends, so repeated feedback for the same image is counted again in
        // getFeedbackCount.
        itsFeedbackTimes.add(now);
    }

    public List<Date> getFeedbackTimes()
    {
        // Returns the live list, so a caller's changes alter the feedback count.
        return itsFeedbackTimes;
    }

    public void setFrameNumber(int aFrameNumber)
    {

        itsFrameNumber = aFrameNumber;
    }

    public int getFrameNumber()
    {
        return itsFrameNumber;
    }

    @Override
    public String toString()
    {
        return "imageType=" + itsImageType + " numBytesEncoded=" + itsFeedbackValue + " participants=" + itsOriginalNumberOfParticipants;
    }

    /**
     * True when the incoming header has the same type and a size at least as large as this
     * frame's; with 1000 stored, an incoming 1500 or 1000 gives true and 800 gives false.
     */
    public boolean isSameOrEarlierThan(byte[] imageHeader)
    {
        // images are encoded as 5 bytes
        if (imageHeader.length != 5)
        {
            return false;
        }
        if (imageHeader[0] != itsImageType)
        {
            return false;
        }
        // Reads the incoming size with the same layout the constructor used for this type.
        long incomingValue = (itsImageType == ScreenSharingConstants.kImageTypeSV) ? calculateSVFeedbackValue(imageHeader)
                : calculateFeedbackValue(imageHeader);
        if (itsFeedbackValue > incomingValue)
        {
            return false;
        }
        return true;
    }

}
