package com.peldevik.client.comms.mediarelay.sharer;

import com.peldevik.common.properties.PropertiesReader;
import com.peldevik.common.time.ISystemTimeSource;
import com.peldevik.common.time.SystemTimeSource;

/**
 * <p>
 * Performs CPU throttling behaviour when using ScreenShare
 * </p>
 * <p>
 * Each pass of the ScreenShare cycle is measured to give a guide as to the current CPU usage. This information is then
 * used to calculate how long the ScreenShare process should wait in order that it uses no more than the desired share
 * of the CPU
 * </p>
 * 
 */
public class ShareThrottle
{
   private static final long kDefaultSleepTimeInMs = 200;   
   /**
    * Lower bound applied after the CPU and frame-rate calculations, which can go negative.
    */
   private static final long kMinimumSleepTimeInMs = 000;
   
   private long itsTimeSpentProcessingInMs = 0;
   private long itsTimeSpentSendingInMs = 0;
   private boolean itsHasSentInLastPass = false;
   
	private float itsTargetCpuUsage;
	private float itsMaxCaptureRate;
	
	private long itsStartProcessingTime = 0;
	private long itsStartSendingTime = 0;
	private long itsEndProcessingTime = 0;
	private ISystemTimeSource itsTimeSource = new SystemTimeSource();
	
   public ShareThrottle()
   {
   	PropertiesReader lReader = PropertiesReader.getInstance();
   	// Fraction of CPU time the share loop may use; 0.5 means processing may take at most half of
   	// each cycle.
   	itsTargetCpuUsage = lReader
   			.getProperty("peldevik.screensharing.throttling.cpufactor", 0.5f);
   	itsMaxCaptureRate = lReader.getProperty("peldevik.screensharing.throttling.maxfps", 1f);
   }
   
	public void setTargetCpuUsage(float aMaxCpuUsage)
	{
		itsTargetCpuUsage = aMaxCpuUsage;
	}
	
	public void setMaxCaptureRate(float aMaxFps)
	{
	   itsMaxCaptureRate = aMaxFps;
	}
	
	public void setTimeSource(ISystemTimeSource aTimeSource)
	{
		itsTimeSource = aTimeSource;
	}

	public void processingStarted()
	{
	   // Sending start defaults to the processing start so a pass with no send yields zero
	   // processing time.
	   itsStartProcessingTime = itsTimeSource.getSystemTimeInMilliseconds();
	   
	   itsHasSentInLastPass = false;
	   itsStartSendingTime = itsStartProcessingTime;
	}
	
   public void sendingStarted(long aSendingStartTime)
   {
      itsHasSentInLastPass =true;
      itsStartSendingTime = aSendingStartTime;
   }
   
	public void processingCompleted()
	{
		itsEndProcessingTime = itsTimeSource.getSystemTimeInMilliseconds();
	}
	
	/**
	 * Whether a screen has been sent through in the last pass
	 */
	public boolean hasSendScreenInLastPassThrough()
	{
	   return itsHasSentInLastPass;
	}
	
   /**
    * Get the amount of time spent processing the last frame
    */
	public long getTimeSpentProcessingInMs()
	{
	   return itsTimeSpentProcessingInMs;
	}
	
	/**
    * Get the amount of time spent sending the last frame
    */
	public long getTimeSpentSendingInMs()
   {
      return itsTimeSpentSendingInMs;
   }
      
	/**
	 * The length of time (in ms) the thread should wait before performing it's next pass
	 * 
	 * @see java.lang.Thread#sleep(long)
	 */
	public long calculateSleepTimeInMs()
	{
	   if (!itsHasSentInLastPass)
	   {
	      //Nothing was sent in the last pass, so wait the default time
	      return kDefaultSleepTimeInMs;
	   }
	   else
	   {
   		// Processing covers the span up to the send, sending covers the send until
   		// processingCompleted.
   		itsTimeSpentProcessingInMs = itsStartSendingTime - itsStartProcessingTime;
   		itsTimeSpentSendingInMs = itsEndProcessingTime - itsStartSendingTime;
   		
   		long cpuSleep = calculateSleepTimeInMsForCpu();
   		long fpsSleep = calculateSleepTimeInMsForFps();
   		// The longer wait wins so that both the CPU target and the frame-rate cap are honoured.
   		long sleepTime = Math.max(cpuSleep, fpsSleep);
   		sleepTime = Math.max(sleepTime, kMinimumSleepTimeInMs);
   		
   		return sleepTime;
	   }
	}

	private long calculateSleepTimeInMsForFps()
	{
	   // Remaining time in the frame period, e.g. 1 fps with 300 ms spent gives 1000 - 300 = 700
	   // ms.
	   return (long)(1000f / itsMaxCaptureRate) - (itsTimeSpentProcessingInMs + itsTimeSpentSendingInMs);
	}

	private long calculateSleepTimeInMsForCpu()
	{
		// Idle time needed so processing is the target share of the cycle, e.g. 0.5 target, 100 ms
		// processing, 50 ms sending gives 200 - 150 = 50 ms.
		return (long)((1f / itsTargetCpuUsage * itsTimeSpentProcessingInMs)
				- (itsTimeSpentProcessingInMs + itsTimeSpentSendingInMs));
	}
}
