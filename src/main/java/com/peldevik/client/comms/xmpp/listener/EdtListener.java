/*
 * Adapts a packet listener so that each packet is handed to it later on the Swing event dispatch
 * thread instead of on the delivering thread.
 */
package com.peldevik.client.comms.xmpp.listener;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * Wrap a packet listener such that it runs in the EDT.
 */
public class EdtListener {
    public static PacketListener wrap(final PacketListener aListener) {
        return new PacketListener() {
            public void processPacket(final Packet aPacket) {
                Runnable runnable = new Runnable() {
                    public void run() {
                        aListener.processPacket(aPacket);
                    }};
                // invokeLater returns at once, so the delivering thread never waits, and queued
                // packets run in the order they were posted.
                SwingUtilities.invokeLater(runnable);
            }
        };
    }
}
