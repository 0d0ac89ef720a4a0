package com.peldevik.client.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.peldevik.client.update.release.Release;
import com.peldevik.client.update.release.ReleaseFile;
import com.peldevik.client.update.release.ReleaseParser;
import com.peldevik.common.file.FileUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import updateserver.UpdateServer;

/**
 * The launcher's repair of an installed release from the update server, and the updater's
 * placing of a downloaded file. Downloads are staged in "updates" under the working directory.
 */
public class UpdateManagerTest {

    @Rule
    public TemporaryFolder itsFolder = new TemporaryFolder();

    private HttpServer itsServer;

    @After
    public void tearDown() {
        if (itsServer != null) {
            itsServer.stop(0);
        }
        System.clearProperty("peldevik.install.dir");
        System.clearProperty("peldevik.debug.use.ssl.to.upgrade");
        System.clearProperty("peldevik.debug.ignore.upgrade.ssl.certificate");
        FileUtils.recursiveDelete(new File("updates"));
    }

    private static String release(String version, String destination, String checksum) {
        return "<release><version>" + version + "</version><distribution>standard</distribution><fileset>"
                + "<file source=\"" + version + "/Peldevik.jar\" destination=\"" + destination
                + "\" type=\"jar\" checksum=\"" + checksum + "\"/></fileset><release-notes/></release>";
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Downloads the update as the client does; true once it is ready within 20 s. */
    private static boolean download(UpdateManager manager, UpdateManager.UpdateDetails details) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] ready = new boolean[1];
        manager.downloadUpdate(details, new IUpdateCallback() {
            public void updateReady() {
                ready[0] = true;
                done.countDown();
            }

            public void updateFailed(UpdateException e) {
                done.countDown();
            }
        });
        return done.await(20, TimeUnit.SECONDS) && ready[0];
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Test
    public void theShippedReleaseIsValidOnceInstalled() throws Exception {
        // its jar is built by Maven and not checked, so the description and the README make the install
        File install = itsFolder.newFolder("install");
        for (String name : new String[] { "peldevik-release.xml", "README" }) {
            Files.copy(new File("stubs/updateserver/releases/1.0", name).toPath(), new File(install, name).toPath());
        }
        System.setProperty("peldevik.install.dir", install.getPath());

        assertTrue(new UpdateManager().isInstalledReleaseValid());
    }

    @Test
    public void launcherRepairsATamperedInstallFromTheUpdateServer() throws Exception {
        File install = itsFolder.newFolder("install");
        // the installed description expects the MD5 of "old", but the jar was changed
        write(new File(install, "peldevik-release.xml"), release("1.0", "Peldevik.jar", "149603e6c03516362a8da23f624db945"));
        write(new File(install, "Peldevik.jar"), "tampered");
        System.setProperty("peldevik.install.dir", install.getPath());
        File releases = itsFolder.newFolder("releases");
        write(new File(releases, "2.0/peldevik-release.xml"), release("2.0", "Peldevik.jar", "unknown"));
        write(new File(releases, "2.0/2.0/Peldevik.jar"), "new");
        itsServer = new UpdateServer(releases).start(0);

        UpdateManager manager = new UpdateManager();
        manager.setServerAddress("localhost:" + itsServer.getAddress().getPort());
        assertFalse(manager.isInstalledReleaseValid());

        UpdateManager.UpdateDetails details = manager.fetchRepairDetails();
        assertEquals("2.0", details.getRelease().getReleaseName());
        assertTrue(download(manager, details));
        assertEquals("new", read(new File("updates/2.0-Peldevik.jar")));
        assertTrue(new File("updates/peldevik-release.xml").exists());
    }

    @Test
    public void updateOverSslIgnoringItsCertificateLeavesOtherConnectionsChecked() throws Exception {
        File install = itsFolder.newFolder("install");
        write(new File(install, "peldevik-release.xml"), release("1.0", "Peldevik.jar", "149603e6c03516362a8da23f624db945"));
        System.setProperty("peldevik.install.dir", install.getPath());
        System.setProperty("peldevik.debug.use.ssl.to.upgrade", "true");
        System.setProperty("peldevik.debug.ignore.upgrade.ssl.certificate", "true");
        // an update server whose certificate (the stand-ins' self-signed one) this JVM doesn't trust
        KeyStore keys = KeyStore.getInstance("JKS");
        keys.load(new FileInputStream("stubs/standin/standin.jks"), "standin".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "standin".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        // MD5 of "new"
        server.createContext("/update", exchange -> reply(exchange, release("2.0", "Peldevik.jar", "22af645d1859cb5ca6da0c484f1f37ea")));
        server.createContext("/files/", exchange -> reply(exchange, "new"));
        server.start();
        itsServer = server;
        int port = server.getAddress().getPort();

        UpdateManager manager = new UpdateManager();
        manager.setServerAddress("localhost:" + port);
        UpdateManager.UpdateDetails details = manager.checkForUpdates();
        assertTrue(details.isUpdatePending());
        assertTrue(download(manager, details));
        assertEquals("new", read(new File("updates/2.0-Peldevik.jar")));

        // any other HTTPS connection still checks the certificate
        HttpsURLConnection other = (HttpsURLConnection) new URL("https://localhost:" + port + "/files/x").openConnection();
        try {
            other.getResponseCode();
            fail();
        } catch (SSLException e) {
            // refused
        }
    }

    @Test
    public void theStagedReleaseKeepsItsMandatoryFlagAndOverrides() throws Exception {
        String text = "<release><version>2.0</version><distribution>standard</distribution><fileset/><release-notes/>"
                + "<mandatory-upgrade/><curry-override><ignore-all-files/><ignore-file>Peldevik.jar</ignore-file>"
                + "<do-not-update/></curry-override></release>";
        UpdateFetcher.writeReleaseXml(ReleaseParser.parseRelease(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));

        Release staged = ReleaseParser.parseRelease(new ByteArrayInputStream(Files.readAllBytes(new File("updates/peldevik-release.xml").toPath())));
        assertTrue(staged.isMandatoryUpdate());
        assertTrue(staged.isIgnoreChecksums());
        assertEquals(Collections.singleton("Peldevik.jar"), staged.getIgnoreFiles());
        assertTrue(staged.isDoNotUpdate());
    }

    @Test
    public void updaterReplacesTheInstalledFileWithTheStagedOne() throws Exception {
        File installed = new File(itsFolder.getRoot(), "Peldevik.jar");
        write(installed, "old");
        // MD5 of "new"
        ReleaseFile file = ReleaseParser.parseRelease(new ByteArrayInputStream(
                release("2.0", installed.getPath(), "22af645d1859cb5ca6da0c484f1f37ea").getBytes(StandardCharsets.UTF_8)))
                .getFiles().get(0);
        File staged = new File("updates/2.0-Peldevik.jar");
        write(staged, "new");

        UpdateManager.updateFile(file);

        assertEquals("new", read(installed));
        assertFalse(staged.exists());
    }

    @Test
    public void updaterKeepsTheInstalledFileWhenItsStagedCopyIsMissing() throws Exception {
        File installed = new File(itsFolder.getRoot(), "Peldevik.jar");
        write(installed, "old");
        ReleaseFile file = ReleaseParser.parseRelease(new ByteArrayInputStream(
                release("2.0", installed.getPath(), "22af645d1859cb5ca6da0c484f1f37ea").getBytes(StandardCharsets.UTF_8)))
                .getFiles().get(0);

        try {
            UpdateManager.updateFile(file);
            fail();
        } catch (UpdateException e) {
            assertEquals("old", read(installed));
        }
    }
}
