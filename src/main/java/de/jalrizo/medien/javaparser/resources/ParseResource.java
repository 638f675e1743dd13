/*
 * Exposes POST /parse, taking the request body as Java source and returning the shared parser's
 * JSON result.
 */
package de.jalrizo.medien.javaparser.resources;

import de.jalrizo.medien.javaparser.JavaParser;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

@Path("/parse")
public class ParseResource {

    @POST
    @Produces("application/json")
    public String parse(String _source) {
        return JavaParser.getInstanz().parse(_source);
    }
}
