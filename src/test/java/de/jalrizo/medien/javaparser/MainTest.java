/*
 * Tests the command-line entry point by starting servers and posting Java source to their `/parse`
 * endpoint, then checking the JSON replies and what is written to standard error. Servers are
 * started in the test JVM through `Main.main`, each on its own port. The help option is run in a
 * child JVM instead, so its exit status and output can be checked.
 */
package de.jalrizo.medien.javaparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class MainTest {

    private static final String BAD_SOURCE = "class A {\n    int x\n}";

    /**
     * Binds port 0 to get a port from the system, then closes the socket so a server can take the
     * number.
     */
    private static int freePort() throws Exception {
        try (ServerSocket serverSocket = new ServerSocket(0)) {
            return serverSocket.getLocalPort();
        }
    }

    private static JsonObject post(int _port, String _source) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + _port + "/parse"))
                .POST(HttpRequest.BodyPublishers.ofString(_source)).build();
        String body = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build().send(request, HttpResponse.BodyHandlers.ofString()).body();
        // Each reply is a JSON object whose `!` key holds the Java class name of the serialised
        // result.
        return JsonParser.parseString(body).getAsJsonObject();
    }

    @Test
    void helpPrintsUsageAndExitsZero() throws Exception {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // Uses the current Java binary and classpath, and merges stderr into stdout so one stream
        // holds the usage text.
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                Main.class.getName(), "-p", "40000", "-h").redirectErrorStream(true).start();
        try {
            assertTrue(process.waitFor(60, TimeUnit.SECONDS));
            assertEquals(0, process.exitValue());
            String output = new String(process.getInputStream().readAllBytes());
            assertTrue(output.startsWith("Usage: java [options] -jar javaparser-0.1.0-all.jar"), output);
        }
        finally {
            process.destroy();
        }
    }

    @Test
    void servesOnLastValidPortWithAstOrProblems() throws Exception {
        int port = freePort();
        // Only `port` is queried, so the test expects the later `-p` values 1023, 65535 and `abc`
        // not to replace it.
        Main.main(new String[] {"-p", "1024", "-port", String.valueOf(port), "-p", "1023", "-p", "65535", "-p", "abc"});

        JsonObject ast = post(port, "class A { int x; }");
        assertEquals("com.github.javaparser.ast.CompilationUnit", ast.get("!").getAsString());
        assertEquals("A", ast.getAsJsonArray("types").get(0).getAsJsonObject()
                .getAsJsonObject("name").get("identifier").getAsString());

        JsonObject failure = post(port, BAD_SOURCE);
        assertEquals("com.github.javaparser.ParseProblemException", failure.get("!").getAsString());
        JsonObject problem = failure.getAsJsonArray("problems").get(0).getAsJsonObject();
        assertEquals("com.github.javaparser.Problem", problem.get("!").getAsString());
        assertEquals(2, problem.getAsJsonObject("range").get("beginLine").getAsInt());
        assertEquals(9, problem.getAsJsonObject("range").get("beginColumn").getAsInt());
        assertEquals("x", problem.getAsJsonObject("tokenRange").getAsJsonObject("beginToken").get("text").getAsString());
    }

    @Test
    void debugPrintsStackTraceOfParseFailureOnlyWithFlag() throws Exception {
        int port = freePort();
        // A second port is needed because the first server keeps running in this JVM.
        int debugPort = freePort();
        Main.main(new String[] {"-p", String.valueOf(port)});
        assertEquals("", errorWhilePosting(port, BAD_SOURCE));

        Main.main(new String[] {"-d", "-p", String.valueOf(debugPort)});
        String error = errorWhilePosting(debugPort, BAD_SOURCE);
        assertTrue(error.startsWith("com.github.javaparser.ParseProblemException"), error);
    }

    private static String errorWhilePosting(int _port, String _source) throws Exception {
        PrintStream standardError = System.err;
        ByteArrayOutputStream error = new ByteArrayOutputStream();
        // The server handles requests in this JVM, so its stderr output during the request lands
        // in the buffer; autoflush makes it visible before `toString`.
        System.setErr(new PrintStream(error, true));
        try {
            post(_port, _source);
        }
        finally {
            // Restored in `finally` so a failed request does not leave later output captured.
            System.setErr(standardError);
        }
        return error.toString();
    }
}
