/*
 * Turns Java source text into a JSON string. A successful parse yields JavaParser's JSON
 * serialization of the compilation unit. A parse failure yields a JSON object listing the problems
 * that have a location. Any other failure yields the fallback "{ }". One lazily created shared
 * instance holds a debug flag, which only decides whether caught exceptions print stack traces.
 */
package de.jalrizo.medien.javaparser;

import com.github.javaparser.ParseProblemException;
import com.github.javaparser.Range;
import com.github.javaparser.StaticJavaParser;
import com.github.javaparser.TokenRange;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.serialization.JavaParserJsonSerializer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.StringWriter;
import java.util.Optional;

import javax.json.Json;

public class JavaParser {

    /**
     * Created on the first getInstanz call and returned to every later caller.
     */
    private static JavaParser INSTANZ;

    private JavaParser() {}

    public static JavaParser getInstanz() {
        if (INSTANZ == null) INSTANZ = new JavaParser();
        return INSTANZ;
    }

    /**
     * Once enabled, nothing shown here turns it off again.
     */
    private boolean isDebug = false;

    public void enableDebugMode() {
        isDebug = true;
    }

    /**
     * Parses a Java source code string to a JavaParser AST.
     * @param _source - a string with the Java source code
     * @return - the AST as a JSON string
     */
    public String parse(String _source) {

        // Returned unchanged when serialization throws or when converting parse problems fails.
        String json = "{ }";

        try {
            CompilationUnit compilationUnit = StaticJavaParser.parse(_source);
            JavaParserJsonSerializer javaParserJsonSerializer = new JavaParserJsonSerializer();

            StringWriter stringWriter = new StringWriter();
            // The generator writes into the StringWriter, and json is replaced only after
            // serialize returns, so a partial write never reaches the caller.
            javaParserJsonSerializer.serialize(compilationUnit, Json.createGenerator(stringWriter));
            json = stringWriter.toString();

        }
        catch (ParseProblemException parseProblemException) {

            if (isDebug) parseProblemException.printStackTrace();

            try {
                // If this conversion throws, json keeps the "{ }" fallback.
                json = parseException(parseProblemException);
            }
            catch (Exception exception) {
                if (isDebug) exception.printStackTrace();
            }
        }
        catch (Exception exception) {
            if (isDebug) exception.printStackTrace();
        }

        return json;
    }

    /**
     * Parses Problems while parsing to a String
     * @param _parseProblemException - A JavaParser ParserProblemException
     * @return - the parsed Problems as JSON string
     */
    private String parseException(ParseProblemException _parseProblemException) {

        Gson gson = new Gson();
        JsonObject json = new JsonObject();
        JsonArray problems = new JsonArray();

        // The "!" key names the exception class, so a client can tell this result apart from a
        // serialized AST.
        json.addProperty("!", "com.github.javaparser.ParseProblemException");
        json.add("problems", problems);

        for (int i = 0; i < _parseProblemException.getProblems().size(); i++) {

            com.github.javaparser.Problem problem = _parseProblemException.getProblems().get(i);
            Optional<TokenRange> tokenRange = problem.getLocation();

            // Problems without a token location, or whose tokens give no Range, are skipped, so
            // the array can be shorter than getProblems() or empty.
            if (tokenRange.isPresent()) {

                Optional<Range> range = tokenRange.get().toRange();

                if (range.isPresent()) {

                    // Line and column positions come from the Range, while the kind and text come
                    // from the first and last tokens of the token range.
                    Problem problemModel =
                    new Problem(
                        problem.getMessage(),
                        problem.getVerboseMessage(),
                        range.get().begin.line,
                        range.get().begin.column,
                        range.get().end.line,
                        range.get().end.column,
                        tokenRange.get().getBegin().getKind(),
                        tokenRange.get().getBegin().getText(),
                        tokenRange.get().getEnd().getKind(),
                        tokenRange.get().getEnd().getText()
                    );

                    // Gson turns the public fields into nested objects, and the "!" key is added
                    // afterwards to tag each entry's type.
                    JsonElement element = gson.toJsonTree(problemModel);
                    element.getAsJsonObject().addProperty("!", "com.github.javaparser.Problem");

                    problems.add(element);
                }
            }
        }

        return gson.toJson(json);
    }
}
