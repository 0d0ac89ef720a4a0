/*
 * Stand-in for the vendor's update server (the client's setting peldevik.update.server, host:port).
 * It serves what UpdateManager and UpdateFetcher ask for, from a local folder of releases:
 *   GET /update?distribution=D&version=V[&force=true]  -> 200 with the newest release of D when it is
 *       newer than V (or always with force=true, the launcher's repair), else 204;
 *   GET /files/SOURCE -> the bytes of the file that a release lists under that source.
 * Each sub-folder of the folder is one release: its peldevik-release.xml, and the files that the
 * description lists at their source paths relative to the sub-folder. The description is served with
 * each file's MD5 checksum worked out from the file. The folder is read again on every request.
 * Run: java -cp CLASSPATH updateserver.UpdateServer FOLDER PORT
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdateServer {

    private final File itsFolder;

    public UpdateServer(File theFolder) {
        itsFolder = theFolder;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: UpdateServer FOLDER_OF_RELEASES PORT");
            System.exit(2);
        }
        HttpServer server = new UpdateServer(new File(args[0])).start(Integer.parseInt(args[1]));
        System.out.println("Update server on port " + server.getAddress().getPort() + " serving " + args[0]);
    }

    /** Starts serving on the port (0 picks a free one). */
    public HttpServer start(int thePort) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(thePort), 0);
        server.createContext("/update", this::handleUpdate);
        server.createContext("/files/", this::handleFile);
        server.start();
        return server;
    }

    private void handleUpdate(HttpExchange theExchange) throws IOException {
        try {
            Map<String, String> query = parseQuery(theExchange.getRequestURI().getRawQuery());
            Document newest = null;
            File newestDir = null;
            for (File dir : releaseDirs()) {
                Document release = parse(dir);
                if (release != null && text(release, "distribution").equals(query.get("distribution"))
                        && (newest == null || compareVersions(text(release, "version"), text(newest, "version")) > 0)) {
                    newest = release;
                    newestDir = dir;
                }
            }
            boolean force = "true".equals(query.get("force"));
            if (newest == null || (!force && compareVersions(text(newest, "version"), query.get("version")) <= 0)) {
                reply(theExchange, 204, null);
                return;
            }
            NodeList files = newest.getElementsByTagName("file");
            for (int i = 0; i < files.getLength(); i++) {
                Element file = (Element) files.item(i);
                File onDisk = new File(newestDir, file.getAttribute("source"));
                if (onDisk.isFile()) {
                    file.setAttribute("checksum", md5(onDisk));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(newest), new StreamResult(out));
            reply(theExchange, 200, out.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            reply(theExchange, 500, null);
        }
    }

    private void handleFile(HttpExchange theExchange) throws IOException {
        String source = theExchange.getRequestURI().getPath().substring("/files/".length());
        // Only a source that a release lists is served; the newest release listing it wins.
        File found = null;
        String foundVersion = null;
        for (File dir : releaseDirs()) {
            Document release = parse(dir);
            if (release == null) {
                continue;
            }
            NodeList files = release.getElementsByTagName("file");
            for (int i = 0; i < files.getLength(); i++) {
                File onDisk = new File(dir, source);
                if (((Element) files.item(i)).getAttribute("source").equals(source) && onDisk.isFile()
                        && (foundVersion == null || compareVersions(text(release, "version"), foundVersion) > 0)) {
                    found = onDisk;
                    foundVersion = text(release, "version");
                }
            }
        }
        reply(theExchange, found == null ? 404 : 200, found == null ? null : Files.readAllBytes(found.toPath()));
    }

    private File[] releaseDirs() {
        File[] dirs = itsFolder.listFiles(File::isDirectory);
        return dirs == null ? new File[0] : dirs;
    }

    private static Document parse(File theReleaseDir) {
        File description = new File(theReleaseDir, "peldevik-release.xml");
        if (!description.isFile()) {
            return null;
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(description);
        } catch (Exception e) {
            System.err.println("Skipping unreadable release description " + description + ": " + e);
            return null;
        }
    }

    private static String text(Document theDocument, String theTag) {
        NodeList nodes = theDocument.getElementsByTagName(theTag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    /** Compares dotted versions part by part, numerically where both parts are numbers. */
    static int compareVersions(String theA, String theB) {
        if (theB == null) {
            return 1;
        }
        String[] a = theA.split("[.\\-_]");
        String[] b = theB.split("[.\\-_]");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int result = x.matches("\\d+") && y.matches("\\d+")
                    ? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static String md5(File theFile) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(theFile.toPath()));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static Map<String, String> parseQuery(String theQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (theQuery != null) {
            for (String pair : theQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void reply(HttpExchange theExchange, int theCode, byte[] theBody) throws IOException {
        theExchange.sendResponseHeaders(theCode, theBody == null ? -1 : theBody.length);
        if (theBody != null) {
            OutputStream out = theExchange.getResponseBody();
            out.write(theBody);
        }
        theExchange.close();
    }
}
