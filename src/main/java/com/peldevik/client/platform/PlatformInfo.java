package com.peldevik.client.platform;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

public final class PlatformInfo {

	/**
	 * Read once when the class loads; the isJava* checks use this cached value, while
	 * getJavaVersion reads the property again on each call.
	 */
	private static final String kJavaVersion = getSystemProperty("java.version");

	/**
	 * The list of Debian based linux distributions.
	 */
	private static final String[] kDebianLinuxDistros =
	{ "ubuntu", "debian", "arch" };

	/**
	 * The list of RedHat based linux distributions.
	 */
	private static final String[] kRedHatLinuxDistros =
	{ "fedora", "red hat", "centos" };

	/**
	 * Simple enumeration of supported linux types.
	 */
	public enum LinuxType
	{
		DebianBased, 	/**< most distributions based on Debian */
		RedHatBased,	/**< most distributions based on RedHat */
		Unknown,		/**< the linux distribution cannot be determined */
		NotLinux		/**< in case this is not even a linux platform */
	}

	private PlatformInfo()
	{ /* avoid instantiation */
	}

	public static String getOperatingSystemName()
	{
		return System.getProperty("os.name").toLowerCase();
	}

	public static String getOperatingSystemVersion()
	{
		return System.getProperty("os.version");
	}

	public static String getHardwareArchitecture()
	{
		return System.getProperty("os.arch");
	}

	public static String getJavaVendor()
	{
		return System.getProperty("java.vendor");
	}

	public static String getJavaVersion()
	{
		return System.getProperty("java.version");
	}

	public static boolean isJava1_4()
	{
		return startsWith(kJavaVersion, "1.4");
	}

	public static boolean isJava5()
	{
		return startsWith(kJavaVersion, "1.5");
	}

	public static boolean isJava6()
	{
		return startsWith(kJavaVersion, "1.6");
	}

	/**
	 * Reply with true if running on Java 5 or above.
	 * 
	 * @return true if running Java 5 or above, false if running 1.4.x
	 */
	public static boolean isJava5orAbove()
	{
		// A missing version string is not 1.4, so this yields true when the property could not be
		// read.
		return !isJava1_4();
	}

	/**
	 * Reply with true running on Java 6 or above
	 * 
	 * @return true if running Java 6 or above, false for other versions
	 */
	public static boolean isJava6orAbove()
	{
		// Any version other than 1.4 or 1.5 counts as 6 or above, so an empty or unreadable
		// version string also yields true.
		return !isJava1_4() && !isJava5();
	}

	/**
	 * Reply with true if running Mac os x.
	 * 
	 * @return true if running Mac os x, false otherwise
	 */
	public static boolean isMac()
	{
		boolean result = false;
		try
		{
			String operatingSystemName = getOperatingSystemName();
			// The name is lower-cased by getOperatingSystemName, so these prefixes must stay lower
			// case.
			result = operatingSystemName.startsWith("mac os x")
					|| operatingSystemName.startsWith("darwin");
		}
		catch( Exception ex )
		{
		}
		return result;
	}

	public static boolean isMacOsx10_3()
	{
		if( !isMac() )
		{
			return false;
		}

		try
		{
			return getOperatingSystemVersion().startsWith("10.3");
		}
		catch( Exception ex )
		{
			return false;
		}
	}

	/**
	 * Reply with true if running Mac os x 10.5 or above.
	 * 
	 * @return true if running Mac os x 10.5 or above, false in case of 10.4 or
	 *         lower
	 */
	public static boolean isMacOsx10_5orAbove()
	{
		if( !isMac() )
		{
			return false;
		}

		// A major release above 10 counts as above; otherwise the second dotted component is
		// compared, e.g. "10.5.6" gives 5; an unparsable version gives -1 and so false.
		return getMajorReleaseNumber(getOperatingSystemVersion()) > 10
				|| getMinorReleaseNumber(getOperatingSystemVersion()) >= 5;
	}

	/**
	 * Reply with true if running Mac os x 10.6 or above.
	 * 
	 * @return true if running Mac os x 10.6 or above, false in case of 10.5 or
	 *         lower
	 */
	public static boolean isMacOsx10_6orAbove()
	{
		if( !isMac() )
		{
			return false;
		}

		return getMajorReleaseNumber(getOperatingSystemVersion()) > 10
				|| getMinorReleaseNumber(getOperatingSystemVersion()) >= 6;
	}

	/**
	 * For the full version string like "10.5.6" return the minor release
	 * number, which in this example is 5.
	 * 
	 * @param version
	 *            full version string
	 * @return minor release number or -1 in case of error
	 */
	private static int getMinorReleaseNumber(final String version)
	{
		try
		{
			// "10.5.6" splits to {"10","5","6"} and yields 5; a version with no dot throws and
			// falls through to -1.
			return Integer.parseInt(version.split("\\.")[1]);
		}
		catch( Exception ex )
		{
			return -1;
		}
	}

	private static int getMajorReleaseNumber(final String version)
	{
		try
		{
			return Integer.parseInt(version.split("\\.")[0]);
		}
		catch( Exception ex )
		{
			return -1;
		}
	}

	/**
	 * Reply with true if running linux
	 * 
	 * @return true if running Linux, false otherwise
	 */
	public static boolean isLinux()
	{
		boolean result = false;
		try
		{
			result = getOperatingSystemName().startsWith("linux");
		}
		catch( Exception ex )
		{
		}
		return result;
	}

	/**
	 * Reply with true if running Microsoft windows.
	 * 
	 * @return true if running Microsoft windows, false otherwise
	 */
	public static boolean isWindows()
	{
		// Anything that is neither Mac nor Linux is treated as Windows, including other Unix
		// systems.
		return !isMac() && !isLinux();
	}

	/**
	 * Reply with true if running Windows in 32 bit mode on 64 bit hardware or
	 * OS.
	 * 
	 * @return true if running Windows 32 on x64, false otherwise
	 */
	public static boolean isWOW64()
	{
		// This variable is set only for a 32-bit process on 64-bit Windows, so a native 64-bit
		// process returns false.
		return "AMD64".equals(System.getenv("PROCESSOR_ARCHITEW6432"));
	}

	/**
	 * Reply with true in case the current platform configuration supports
	 * running Skype integration.
	 * 
	 * @return true in case the platforms can support Skype, false if definitely
	 *         not
	 */
	public static boolean isPossibleToSupportSkype()
	{
		return !isJava1_4();
	}

	public static boolean is64bit()
	{
		return getHardwareArchitecture().equals("amd64")
				|| getHardwareArchitecture().equals("x86_64");
	}

	public static boolean isPowerPc()
	{
		return getHardwareArchitecture().equals("ppc");
	}

	/**
	 * Returns path to java
	 * 
	 * @param useJreDir
	 *            the location of java relative to working directory
	 * @return the name of the java executable
	 */
	public static String getPathToJava(boolean useJreDir)
	{
		if( isWindows() )
		{
			// With useJreDir the JRE is looked up under the working directory, otherwise in its
			// parent.
			String jrePath = useJreDir ? "jre/bin" : "../jre/bin";
			File file = new File(System.getProperty("user.dir"), jrePath);
			return new File(file, "javaw").getAbsolutePath();
		}
		else
		{
			// Elsewhere, invoke simply "java" and rely on it being on the path.
			return "java";
		}
	}

	public static long getJavaMaxMemory()
	{
		return Runtime.getRuntime().maxMemory();
	}

	/**
	 * Return the linux distribution or null if this is not linux.
	 * 
	 * @return linux distribution, otherwise null.
	 */
	public static String getLinuxDistribution()
	{
		if( !isLinux() )
			return null;

		try
		{
			// execute "lsb_release" with option "-i" (see man lsb_release)
			final String[] command =
			{ "lsb_release", "-i" };

			final Process child = Runtime.getRuntime().exec(command);

			StreamGobbler brInput = new StreamGobbler(child.getInputStream());
			brInput.start();

			// The output is read on a separate thread so the child cannot block on a full pipe
			// while we wait for it to exit.
			final int exitCode = child.waitFor();
			if( exitCode == 0 )
			{
				// wait until the whole output has been read
				brInput.join();
				final String lsbResult = brInput.getOutput();

				// the reply is in this format: "Distributor ID:    Ubuntu"
				return lsbResult.replace("Distributor ID:", "").trim();
			}
			// lsb_release is not available or not installed
		}
		catch( Exception ex )
		{
		}

		// Reached when lsb_release fails, exits non-zero or throws.
		final File file = new File("/etc/redhat-release");
		// a red hat system
		if( file.exists() )
		{
			FileReader reader = null;
			BufferedReader input = null;
			try
			{
				reader = new FileReader(file);
				input = new BufferedReader(reader);
				String line = input.readLine();
				// Drops everything from " release " on, e.g. "Fedora release 10 (Cambridge)"
				// becomes "Fedora".
				return line.replaceFirst(" release .*$", "");
			}
			catch( Exception ex )
			{
			}
			finally
			{
				// close file input stream
				if( input != null )
				{
					try
					{
						input.close();
					}
					catch( IOException ex )
					{
					}
				}
				if( reader != null )
				{
					try
					{
						reader.close();
					}
					catch( IOException ex )
					{
					}
				}
			}
		}
		// TODO dig for more linux types
		return null;
	}

	/**
	 * Analyse the current platform and return the type of the linux
	 * distribution.
	 * 
	 * @return the linux type for the running platform
	 */
	public static LinuxType getLinuxType()
	{
		if( !isLinux() )
			return LinuxType.NotLinux;

		final String linuxDistribution = getLinuxDistribution();
		// return if the distribution could not be determined
		if( linuxDistribution == null )
			return LinuxType.Unknown;

		final String distribution = linuxDistribution.toLowerCase();
		// check if the distribution is based on debian
		for( String debian : kDebianLinuxDistros )
		{
			// Debian names must match exactly, while Red Hat names below only need to be a prefix,
			// e.g. "red hat enterprise..." matches.
			if( debian.equals(distribution) )
			{
				return LinuxType.DebianBased;
			}
		}

		// check if the distribution is based on red hat
		for( String redhat : kRedHatLinuxDistros )
		{
			if( distribution.startsWith(redhat) )
			{
				return LinuxType.RedHatBased;
			}
		}

		return LinuxType.Unknown;
	}

	private static String getSystemProperty(final String name)
	{
		try
		{
			return System.getProperty(name);
		}
		catch( SecurityException ignore )
		{
			// Under a security manager that denies the read, an empty string is used so the
			// version checks see no match.
			return "";
		}
	}

	private static boolean startsWith(final String value, final String start)
	{
		return value != null && value.startsWith(start);
	}

	/**
	 * Helper class for gobbling up streams
	 */
	private static class StreamGobbler extends Thread
	{
		private InputStream is;
		private OutputStream os;
		private StringBuffer itsOutput; // the collected output

		StreamGobbler(InputStream is)
		{
			this(is, null);
		}

		StreamGobbler(InputStream is, OutputStream redirect)
		{
			this.is = is;
			this.os = redirect;
			this.itsOutput = new StringBuffer();
		}

		/**
		 * overridden run method that just dutifully gobbles up the stream
		 */
		public void run()
		{
			BufferedReader br = null;
			InputStreamReader isr = null;
			try
			{
				PrintWriter pw = null;
				if( os != null )
					pw = new PrintWriter(os);

				isr = new InputStreamReader(is);
				br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null)
				{
					if( pw != null )
						pw.println(line);
					// Lines are rejoined with "\n" whatever the original line separator was.
					itsOutput.append(line).append("\n");
				}
				if( pw != null )
					pw.flush();
			}
			catch( IOException ex )
			{
				// ignore
			}
			finally
			{
				if( br != null )
				{
					try
					{
						br.close();
					}
					catch( IOException ignore )
					{
					}
				}
				if( isr != null )
				{
					try
					{
						isr.close();
					}
					catch( IOException ignore )
					{
					}
				}
			}
		}

		public String getOutput()
		{
			// Complete only after the thread has finished; call join first.
			return itsOutput.toString();
		}
	}
}
