package de.jalrizo.medien.javaparser;

import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

import java.net.URI;

/**
 * The web server: serves the Jersey resources of the resources package (ParseResource) on the
 * given port.
 */
public class JerseyServerApplication {

    public JerseyServerApplication(int _port) {
        ResourceConfig resourceConfig = new ResourceConfig().packages("de.jalrizo.medien.javaparser.resources");
        GrizzlyHttpServerFactory.createHttpServer(URI.create("http://0.0.0.0:" + _port + "/"), resourceConfig);
    }
}
