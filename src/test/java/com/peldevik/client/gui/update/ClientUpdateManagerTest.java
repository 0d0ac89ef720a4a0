package com.peldevik.client.gui.update;

import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.file.FileUtils;
import com.peldevik.common.model.UserId;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import updateserver.UpdateServer;

/**
 * The running client's check: once logged in it asks the update server and downloads a newer
 * release into "updates" under the working directory, to be applied when the user goes idle.
 */
public class ClientUpdateManagerTest {

    @Rule
    public TemporaryFolder itsFolder = new TemporaryFolder();

    private HttpServer itsServer;

    @After
    public void tearDown() {
        itsServer.stop(0);
        System.clearProperty("peldevik.install.dir");
        System.clearProperty("peldevik.run.from.launcher");
        System.clearProperty("peldevik.update.server");
        FileUtils.recursiveDelete(new File("updates"));
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String release(String version) {
        return "<release><version>" + version + "</version><distribution>standard</distribution><fileset>"
                + "<file source=\"" + version + "/Peldevik.jar\" destination=\"Peldevik.jar\" type=\"jar\" checksum=\"x\"/>"
                + "</fileset><release-notes/></release>";
    }

    @Test
    public void downloadsANewerReleaseAfterLogin() throws Exception {
        File install = itsFolder.newFolder("install");
        write(new File(install, "peldevik-release.xml"), release("1.0"));
        File releases = itsFolder.newFolder("releases");
        write(new File(releases, "1.1/peldevik-release.xml"), release("1.1"));
        write(new File(releases, "1.1/1.1/Peldevik.jar"), "new");
        itsServer = new UpdateServer(releases).start(0);
        System.setProperty("peldevik.install.dir", install.getPath());
        System.setProperty("peldevik.run.from.launcher", "true");
        System.setProperty("peldevik.update.server", "localhost:" + itsServer.getAddress().getPort());
        IResources resources = mock(IResources.class);
        when(resources.getString("exe.name")).thenReturn("Peldevik");
        when(resources.getString("linux.script.name")).thenReturn("Peldevik");
        CurrentUser user = mock(CurrentUser.class);
        when(user.getUserId()).thenReturn(new UserId("alice"));

        ClientUpdateManager manager = new ClientUpdateManager(resources);
        manager.setCurrentUser(user);
        manager.connectedAndLoggedIn();

        File staged = new File("updates/1.1-Peldevik.jar");
        for (int i = 0; i < 100 && !(staged.exists() && staged.length() == 3); i++) {
            Thread.sleep(100);
        }
        assertTrue(staged.exists() && staged.length() == 3);
    }
}
