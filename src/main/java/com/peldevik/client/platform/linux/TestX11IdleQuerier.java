/*
 * Opens a small window that shows the user idle time from LinuxNativeOperations and the current
 * time, refreshed once a second and also printed to stdout.
 */
package com.peldevik.client.platform.linux;

import java.awt.GridLayout;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class TestX11IdleQuerier {
  
  private JLabel itsIdleLabel;
  private JLabel itsTimeLabel;
  
  public TestX11IdleQuerier() {

    JFrame frame = new JFrame("Idle Test");
    
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setSize(320, 240);
    
    frame.setLayout(new GridLayout(2, 1));
    
    itsIdleLabel = new JLabel("Idle: 0");
    itsTimeLabel = new JLabel("Time: " + new Date());
    
    frame.add(itsIdleLabel);
    frame.add(itsTimeLabel);
    
    // The daemon timer fires at once and then every 1000 ms on its own thread. Closing the frame
    // exits the JVM.
    new Timer(true).schedule(new IdleTask(), 0, 1000);
    
    frame.setVisible(true);
  }

  public static void main(String[] args) {
    
    new TestX11IdleQuerier();
  }
  
  public class IdleTask extends TimerTask {

    @Override
    public void run() {
      
      final long idle = LinuxNativeOperations.getInstance().getUserIdleTime();
      
      System.out.println("IDLE: " + idle);
      
      // The native idle query runs on the timer thread, and only the label updates go to the Swing
      // event thread.
      SwingUtilities.invokeLater(new Runnable() {
        
        public void run() {
          
          itsIdleLabel.setText("Idle: " + idle);
          itsTimeLabel.setText("Time: " + new Date());          
        }        
      });
    }
  }
}
