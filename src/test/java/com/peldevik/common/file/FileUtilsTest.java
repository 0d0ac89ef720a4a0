package com.peldevik.common.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The JRE update copies a directory tree aside and later deletes it.
 */
public class FileUtilsTest {

    @Rule
    public TemporaryFolder itsFolder = new TemporaryFolder();

    @Test
    public void copiesATreeAndDeletesIt() throws Exception {
        File source = itsFolder.newFolder("jre");
        new File(source, "lib").mkdir();
        Files.write(new File(source, "lib/rt.jar").toPath(), "jar".getBytes(StandardCharsets.UTF_8));
        File copy = new File(itsFolder.getRoot(), "jre-temp");

        assertTrue(FileUtils.copyDir(source, copy));
        assertEquals("jar", new String(Files.readAllBytes(new File(copy, "lib/rt.jar").toPath()), StandardCharsets.UTF_8));
        assertTrue(FileUtils.recursiveDelete(copy));
        assertFalse(copy.exists());
        assertFalse(FileUtils.copyFile(new File(copy, "missing"), new File(source, "x")));
    }
}
