package com.peldevik.client.bootstrapping;

import static org.junit.Assert.assertEquals;

import com.peldevik.client.update.release.ReleaseParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

public class PeldevikReleaseLoaderTest {

    private final String itsLibraryPath = System.getProperty("java.library.path");

    @After
    public void tearDown() {
        System.setProperty("java.library.path", itsLibraryPath);
        System.clearProperty("jna.library.path");
    }

    @Test
    public void nativePathsPointAtTheReleaseLibraries() throws Exception {
        File lib = new File(System.getProperty("java.io.tmpdir"), "peldevik-natives/libx11idle.so");
        String release = "<release><version>1.0</version><distribution>standard</distribution><fileset>"
                + "<file source=\"1.0/libx11idle.so\" destination=\"" + lib.getPath()
                + "\" type=\"nativeLibrary\" checksum=\"x\"/></fileset><release-notes/></release>";

        new PeldevikReleaseLoader(ReleaseParser.parseRelease(
                new ByteArrayInputStream(release.getBytes(StandardCharsets.UTF_8)))).setNativePaths();

        assertEquals(lib.getParent(), System.getProperty("jna.library.path"));
        assertEquals(lib.getParent(), System.getProperty("java.library.path"));
    }
}
