/*
 * Binds a JNA interface to the native library named Peldevik. It tries the bare name first; if
 * linking fails, it copies the Peldevik.dll resource from the interface's class loader to a
 * temporary file and loads that path. Both failure paths end in
 * NativeLibraryFileNotSupportedException.
 */
package com.peldevik.common.platform.windows;

import com.sun.jna.Library;
import com.sun.jna.Native;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class LibraryUtils
{
	private static final String kPeldevikLibraryName = "Peldevik";
	private static final String kPeldevikLibraryFilename = kPeldevikLibraryName + ".dll";

	public static String copyResourceFromJarToTempFile(InputStream resource)
	{
		try
		{
			InputStream input = new BufferedInputStream(resource);
			File output = File.createTempFile(kPeldevikLibraryName, ".dll");
			// The extracted copy lives only as long as the JVM, so each run extracts again to a
			// new temporary name.
			output.deleteOnExit();
			OutputStream out = new BufferedOutputStream(new FileOutputStream(output));
			int i = -1;
			// Copies one byte at a time; the buffered wrappers keep this from turning into one
			// system call per byte.
			while ((i = input.read()) != -1)
			{
				out.write(i);
			}
			input.close();
			input.close();
			out.flush();
			out.close();
			return output.getAbsolutePath();
		}
		catch (Exception e)
		{
			// Any exception during file creation or copying yields null, which loadLibrary turns
			// into NativeLibraryFileNotSupportedException.
			return null;
		}
	}

	/**
	 * Loads the native library for the given API, extracting the bundled library from the jar
	 * if it cannot be loaded directly.
	 *
	 * @param api
	 * @return
	 * @throws NativeLibraryFileNotSupportedException
	 */
	@SuppressWarnings("unchecked")
	public static <N extends Library> N loadLibrary(Class<N> api) throws NativeLibraryFileNotSupportedException
	{
		try
		{
			// The bare name is resolved through JNA's library search, which maps it to
			// Peldevik.dll on Windows.
			return (N) Native.loadLibrary(kPeldevikLibraryName, api);
		}
		catch (UnsatisfiedLinkError e)
		{
			// The name has no leading slash, so it is looked up at the root of that class loader's
			// resources.
			InputStream libraryStream = api.getClassLoader().getResourceAsStream(kPeldevikLibraryFilename);
			String libraryPath = copyResourceFromJarToTempFile(libraryStream);
			if (libraryPath == null)
			{
				throw new NativeLibraryFileNotSupportedException("Failed to extract library [" + kPeldevikLibraryName
						+ "] to temporary location");
			}
			try
			{
				// The retry loads the library from the extracted path.
				return (N) Native.loadLibrary(libraryPath, api);
			}
			catch (UnsatisfiedLinkError e1)
			{
				throw new NativeLibraryFileNotSupportedException("Failed to load library [" + kPeldevikLibraryName + "]", e1);
			}
		}
	}
}
