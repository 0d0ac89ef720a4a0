/*
 * Mutable pair of a person and how far that person's view lags, in milliseconds.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.model.IPerson;

public class PersonScreenShareStatus
{
    private IPerson itsPerson;
    private long itsViewerBehindInMs;

    public IPerson getPerson()
    {
        return itsPerson;
    }

    public void setPerson(IPerson aPerson)
    {
        itsPerson = aPerson;
    }

    public int getViewerBehindInMs()
    {
        // The cast keeps only the low 32 bits, so values above 2147483647 wrap: 2147483648 reads
        // back as -2147483648.
        return (int) itsViewerBehindInMs;
    }

    public void setViewerBehindInMs(long aViewerBehindInMs)
    {
        itsViewerBehindInMs = aViewerBehindInMs;
    }
}
