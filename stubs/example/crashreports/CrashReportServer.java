// Replacement for the crash-report server that HomeActivity.uploadFile posts the error logs to (crashreports.example,
// not reachable here): takes the multipart POST, stores the posted file in its folder and answers 200, or 400 when no
// file came. Run: java -cp target/classes example.crashreports.CrashReportServer <port> <folder>, then set the app's
// "crash_report_url" setting (MainActivity.getCommonPreferences) to the address it prints.
package example.crashreports;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrashReportServer {

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]+)\"");
    private final HttpServer server;
    private final File folder;

    public CrashReportServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/errorLogs/Api.php", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/errorLogs/Api.php?";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        boolean stored = "POST".equals(exchange.getRequestMethod()) && store(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        exchange.sendResponseHeaders(stored ? 200 : 400, -1);
        exchange.close();
    }

    // writes the first part that carries a file into the folder, under that file's name
    private boolean store(String contentType, byte[] body) throws IOException {
        if (contentType == null || !contentType.contains("boundary="))
            return false;
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher fileName = FILE_NAME.matcher(headersEnd < 0 ? "" : part.substring(0, headersEnd));
            if (!fileName.find())
                continue;
            String content = part.substring(headersEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Files.write(new File(folder, new File(fileName.group(1)).getName()).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
            return true;
        }
        return false;
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 1 ? args[1] : "crash-reports");
        folder.mkdirs();
        CrashReportServer server = new CrashReportServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, folder);
        System.out.println("crash reports to " + folder.getAbsolutePath() + " at " + server.getUrl());
    }
}
