/*
 * Manual test harness that opens a small window and polls X11IdleQuerier once a second. Each
 * reading is printed to stdout and shown in two labels, together with the current time. The native
 * query runs on the timer thread, and label updates are passed to the event dispatch thread. If
 * the native library failed to load, the idle value stays 0.
 */
package com.peldevik.client.platform.linux;

import java.awt.GridLayout;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Test class for X11 idle detector
 */
public class TestX11IdleQuerier
{
    private JLabel itsIdleLabel;
    private JLabel itsTimeLabel;

    private X11IdleQuerier itsIdleDetector = new X11IdleQuerier();
    /**
     * Constructor
     */
    public TestX11IdleQuerier()
    {
        JFrame frame = new JFrame("Idle Test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(320, 240);
        
        frame.setLayout(new GridLayout(2, 1));
        itsIdleLabel = new JLabel("Idle: 0");
        itsTimeLabel = new JLabel("Time: " + new Date());
        frame.add(itsIdleLabel);
        frame.add(itsTimeLabel);
        
        // Daemon timer, so it never keeps the JVM alive by itself; EXIT_ON_CLOSE on the frame ends
        // the process.
        Timer idleTimer = new Timer(true);
        // First run immediately, then every 1000 ms.
        idleTimer.schedule(new IdleTask(), 0, 1000);
        frame.setVisible(true);
    }

    /**
     * Test main
     * 
     * @param aArgs the arguments
     */
    public static void main(String[] aArgs)
    {
        new TestX11IdleQuerier();
    }

    /**
     * This task runs every second to see how long the system has been idle for
     */
    public class IdleTask extends TimerTask
    {
        /*
         * (non-Javadoc)
         * 
         * @see java.util.TimerTask#run()
         */
        @Override
        public void run()
        {
            // Declared final so the anonymous Runnable below can capture it.
            final long idle = itsIdleDetector.getIdleTime();
            System.out.println("IDLE: " + idle);
            // Swing labels must be updated on the event dispatch thread, not the timer thread.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    itsIdleLabel.setText("Idle: " + idle);
                    itsTimeLabel.setText("Time: " + new Date());
                }
            });
        }
    }
}
