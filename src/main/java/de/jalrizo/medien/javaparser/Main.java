package de.jalrizo.medien.javaparser;

import java.util.Arrays;
import java.util.List;

public class Main {

    private static final String HELP_INFO =
            "Usage: java [options] -jar javaparser-0.1.0-all.jar [args...]\n"
            + "\t\t(run the server on default port 38383)\n"
            + "\nArguments following the javaparser jar file, are optional and passed as the arguments to the main class.\n"
            + "\nWhere arguments include:\n"
            + "\t-h\tprint this help message to the output stream\n"
            + "\t-help\tprint this help message to the output stream\n"
            + "\t-d\tprint debug messages to the error output stream\n"
            + "\t-debug\tprint debug messages to the error output stream\n"
            + "\t-p\t<the port number between 1023 and 65535> to which the server should listen to\n"
            + "\t-port\t<the port number between 1023 and 65535> to which the server should listen to";

    /**
     * The main method. Here the web server is instantiated and the debug mode may be enabled.
     * Depending on the passed CMD line arguments the Main will run with different options:
     *
     * "-help" or "-h"      prints a help message
     * "-debug" or "-d"     enables the debug mode
     * "-port" or "-p"      starts the server on the given port
     *
     * @param args - the command line arguments
     */
    public static void main(String[] args) {

        // Default port, matching the help text.
        int port = 38383;
        List<String> arguments = Arrays.asList(args);

        // Checked first and exits, so every other flag is ignored when help is requested.
        if (arguments.contains("-help") || arguments.contains("-h")) {
            System.out.println(HELP_INFO);
            System.exit(0);
        }

        if (arguments.contains("-debug") || arguments.contains("-d")) JavaParser.getInstanz().enableDebugMode();

        // Every -port/-p occurrence is read, and the last valid one wins.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-port") || args[i].equals("-p")) {
                try {
                    int _port = Integer.parseInt( args[i + 1] );
                    // Both bounds are exclusive, so only 1024 to 65534 are accepted. Other numbers
                    // silently keep the previous port.
                    if (_port > 1023 && _port < 65535) port = _port;
                }
                catch (NumberFormatException | ArrayIndexOutOfBoundsException exception) {
                    exception.printStackTrace();
                }
            }
        }

        new JerseyServerApplication( port );
    }
}
