/*
 * Builds the sharee's reply to each received image packet and hands it to the response sender. All
 * three setters must be called before sendFeedback, and nothing is sent when the protocol level
 * reports no feedback support. Screen video packets get a timestamped feedback record naming the
 * current user. Other packets get their own header echoed back as an acknowledgement.
 */
package com.peldevik.client.comms.mediarelay.sharee;

import com.peldevik.application.logic.screensharing.ScreenSharingConstants;
import com.peldevik.client.comms.mediarelay.IScreenShareProtocolLevel;
import com.peldevik.client.model.impl.Jid;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FeedbackSender {

    private IShareeResponseSender itsResponseSender;
    private IScreenShareProtocolLevel itsProtocolLevel;
    private Jid itsJid;

    public void setProtocolLevel(IScreenShareProtocolLevel protocolLevel) {
        itsProtocolLevel = protocolLevel;
    }

    public void setCurrentUserJid(Jid jid) {
        itsJid = jid;
    }
    
    public void setResponseSender(IShareeResponseSender responseSender) {
        itsResponseSender = responseSender;
    }

    /**
     * For screen video packets the timestamp comes from the reader's last getImage call, so that
     * call must run first for the feedback to name the current frame.
     */
    public void sendFeedback(ImagePacketReader packetReader) throws IOException {
        // If the current protocol level does not support feedback, don't send.
        if(!itsProtocolLevel.isFeedbackSupported()) {
            return;
        }
        
        // If it's a SV packet, send the SV Feedback Packet
        if(packetReader.isSVPacket()) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bo);
            String outString = itsJid.toString(); 
            // Eight bytes for the timestamp plus one per character, matching writeBytes, which
            // writes only the low byte of each char. Example: a JID of 10 characters gives a
            // payload length of 18 and a 24-byte record.
            int payloadLength = 8 + outString.length();
            out.writeByte(ScreenSharingConstants.kDataTypeEnhancedFeedback);
            int kSvFeedbackMessage = 2;
            out.writeByte(kSvFeedbackMessage);
            out.writeInt(payloadLength);
            out.writeLong(packetReader.getLastTimestamp());
            out.writeBytes(outString);
            itsResponseSender.addMessage(bo.toByteArray());
        } else {
            // Send traditional ACK packet.
            byte[] packetHeader = packetReader.getPacketHeader();
            int kAckImageMessage = 3;
            // This rewrites the reader's own header array, since getPacketHeader returns it
            // without copying. The other five bytes, including the length, go out unchanged.
            packetHeader[0] = (byte) kAckImageMessage;
            itsResponseSender.addMessage(packetHeader);
        }
    }


}
