/*
 * Wraps a connection id string as a value object whose equality ignores letter case and whose text
 * form is the raw id.
 */
package com.peldevik.client.comms.mediarelay.inband;

public class InBandMessageConnectionId {
    
    private String itsConnectionId;

    public InBandMessageConnectionId(String connectionId) {
        this.itsConnectionId = connectionId;
    }

    public int hashCode() {
        return itsConnectionId.hashCode();
    }
    
    public boolean equals(Object o) {
        if(null == o) {
            return false;
        }
        if(!(o instanceof InBandMessageConnectionId)) {
            return false;
        }
        InBandMessageConnectionId other = (InBandMessageConnectionId) o;
        // "ab12" and "AB12" compare equal here. If the wrapped id is null, this call throws.
        return itsConnectionId.equalsIgnoreCase(other.itsConnectionId);
    }

    public String toString() {
        return itsConnectionId.toString();
    }

}
