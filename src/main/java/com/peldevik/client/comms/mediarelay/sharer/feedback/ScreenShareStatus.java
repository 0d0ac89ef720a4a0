/*
 * Mutable holder for the sharer-side figures of one feedback report: byte and frame counts for the
 * last minute and in total, session duration, stored header count, expected feedback time, debug
 * text and three flags. Each field keeps Java's default until its setter runs, so a report that
 * sets only some fields leaves the rest at zero, false or null. In the YG3 report built by
 * ImageFeedbackHandler only the protocol flag, the viewer-sees-host flag and the no-feedback flag
 * are set.
 */
package com.peldevik.client.comms.mediarelay.sharer.feedback;

public class ScreenShareStatus
{

    private long itsBytesSentInLastMinute;
    private long itsFramesSentInLastMinute;
    private long itsScreenShareDurationInMs;
    private long itsTotalBytesSent;
    private long itsTotalFramesSent;
    /**
     * In the YG3 report this is true when the handler's map holds no viewer.
     */
    private boolean itsHasNoFeedbackYet;
    /**
     * Stays null until set, and toString then prints the word null.
     */
    private String itsDebugInfo;
    private int itsNumberOfHeadersStored;
    /**
     * In the YG3 report this is always set to true.
     */
    private boolean itsIsViewerSeeingWhatHostSees;
    private long itsExpectedFeedbackTimeInMs;
    /**
     * Set to true in the YG3 report; it stays false unless the setter changes it, so any other
     * report reads false by default.
     */
    private boolean itsYG3Protocol;

    public void setBytesSentInLastMinute(long bytesSentInLastMinute)
    {
        itsBytesSentInLastMinute = bytesSentInLastMinute;
    }

    public long getBytesSentInLastMinute()
    {
        return itsBytesSentInLastMinute;
    }

    public void setFramesSentInLastMinute(long framesSentInLastMinute)
    {
        itsFramesSentInLastMinute = framesSentInLastMinute;
    }

    public long getFramesSentInLastMinute()
    {
        return itsFramesSentInLastMinute;
    }

    public void setScreenShareDurationInMs(long screenShareDurationInMs)
    {
        itsScreenShareDurationInMs = screenShareDurationInMs;
    }

    public long getScreenShareDurationInMs()
    {
        return itsScreenShareDurationInMs;
    }

    public void setTotalBytesSent(long totalBytesSent)
    {
        itsTotalBytesSent = totalBytesSent;
    }

    public long getTotalBytesSent()
    {
        return itsTotalBytesSent;
    }

    public void setTotalFramesSent(long totalFramesSent)
    {
        itsTotalFramesSent = totalFramesSent;
    }

    public long getTotalFramesSent()
    {
        return itsTotalFramesSent;
    }

    public boolean hasNoFeedbackYet()
    {
        return itsHasNoFeedbackYet;
    }

    public void setHasNoFeedbackYet(boolean hasNoFeedbackYet)
    {
        itsHasNoFeedbackYet = hasNoFeedbackYet;
    }

    public void setDebugInfo(String debugInfo)
    {
        itsDebugInfo = debugInfo;
    }

    public String getDebugInfo()
    {
        return itsDebugInfo;
    }

    public int getNumberOfHeadersStored()
    {
        return itsNumberOfHeadersStored;
    }

    public void setNumberOfHeadersStored(int firstNumberOfHeadersStored)
    {
        itsNumberOfHeadersStored = firstNumberOfHeadersStored;
    }

    public void setIsViewerSeeingWhatHostSees(boolean aBoolean)
    {
        itsIsViewerSeeingWhatHostSees = aBoolean;

    }

    public boolean isViewerSeeingWhatHostSees()
    {
        return itsIsViewerSeeingWhatHostSees;
    }

    public void setExpectedFeedbackTimeInMs(long expectedFeedbackTime)
    {
        itsExpectedFeedbackTimeInMs = expectedFeedbackTime;

    }

    public long getExpectedFeedbackTimeInMs()
    {
        return itsExpectedFeedbackTimeInMs;
    }

    public boolean isUsingYG3Protocol()
    {
        return itsYG3Protocol;
    }

    public void setUsingYG3Protocol(boolean yG3Protocol)
    {
        itsYG3Protocol = yG3Protocol;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ScreenShareStatus [itsBytesSentInLastMinute=");
        builder.append(itsBytesSentInLastMinute);
        builder.append(", itsFramesSentInLastMinute=");
        builder.append(itsFramesSentInLastMinute);
        builder.append(", itsScreenShareDurationInMs=");
        builder.append(itsScreenShareDurationInMs);
        builder.append(", itsTotalBytesSent=");
        builder.append(itsTotalBytesSent);
        builder.append(", itsTotalFramesSent=");
        builder.append(itsTotalFramesSent);
        builder.append(", itsHasNoFeedbackYet=");
        builder.append(itsHasNoFeedbackYet);
        builder.append(", itsDebugInfo=");
        builder.append(itsDebugInfo);
        builder.append(", itsNumberOfHeadersStored=");
        builder.append(itsNumberOfHeadersStored);
        builder.append(", itsIsViewerSeeingWhatHostSees=");
        builder.append(itsIsViewerSeeingWhatHostSees);
        builder.append(", itsExpectedFeedbackTimeInMs=");
        builder.append(itsExpectedFeedbackTimeInMs);
        builder.append(", itsYG3Protocol=");
        builder.append(itsYG3Protocol);
        builder.append("]");
        return builder.toString();
    }

    
    
}
