package com.peldevik.client.comms.xmpp.listener.wrapper.test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import junit.framework.Assert;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * Thread waiting listener stops processing until 
 * a certain number of packets are hit or until a timeout
 */
public class ThreadWaitingPacketListener implements PacketListener {

  private List<Packet> itsReceivedPackets = null;
  private CountDownLatch itsCountDown = null;
  private int itsExpectedCount = 0;

  /**
   * Seconds to wait for the expected packets before failing the test.
   */
  private static final int kWaitTime = 5;

  public ThreadWaitingPacketListener() {
    setExpectedPacketCount(0);
  }

  /**
   * Method must be called before used
   * 
   * @param aCount Number of packets to receive before waiting ends
   */
  public void setExpectedPacketCount(int aCount) {
    // Replaces the latch and list, so earlier received packets are discarded; with a count of 0
    // waitForPackets returns at once.
    itsCountDown = new CountDownLatch(aCount);
    itsExpectedCount = aCount;
    itsReceivedPackets = Collections
            .synchronizedList(new ArrayList<Packet>());
  }

  /**
   * Waits for the expected packets to come in, failing after a timeout
   * 
   * @throws Exception Interrupted exception failure from CountDown latch
   */
  public void waitForPackets() throws Exception {
    if (!itsCountDown.await(kWaitTime, TimeUnit.SECONDS)) {
      // Received count is derived from the latch: expecting 3 with 1 left reports 2 received.
      Assert.fail("Did not receive the correct number of packets in " + kWaitTime
              + "s (received " + (itsExpectedCount - itsCountDown.getCount())
              + " expected " + itsExpectedCount + ")");
    }
  }

  /**
   * Counts down the latch, adds to the list of received packets
   * 
   * @param aPacket the received packet
   */
  public void processPacket(Packet aPacket) {
    // Counting down before adding lets a waiter wake before the packet is in the list; extra
    // packets beyond the count are still recorded.
    itsCountDown.countDown();
    itsReceivedPackets.add(aPacket);
  }

  /**
   * Return the packets that have been received at this point in
   * time
   * 
   * @return List of packets received
   */
  public List<Packet> getReceivedPackets() {
    // The live synchronized list, not a copy; it keeps growing as packets arrive.
    return itsReceivedPackets;
  }
}
