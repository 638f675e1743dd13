/*
 * Holds one parse problem in a shape Gson can serialize: its short and verbose messages, a line
 * and column span, and the first and last tokens. The constructor takes flat values and builds the
 * nested objects, so the JSON nests as range and tokenRange with beginToken and endToken.
 */
package de.jalrizo.medien.javaparser;

public class Problem {
    public String message;
    public String verboseMessage;
    public Range range;
    public TokenRange tokenRange;

    public Problem(
            String _message,
            String _verboseMessage,
            int _beginLine,
            int _beginColumn,
            int _endLine,
            int _endColumn,
            int _beginKind,
            String _beginText,
            int _endKind,
            String _endText) {
        message = _message;
        verboseMessage = _verboseMessage;
        range = new Range(_beginLine, _beginColumn, _endLine, _endColumn);
        tokenRange = new TokenRange(_beginKind ,_beginText, _endKind, _endText);
    }

    /**
     * Begin and end positions of the problem, copied from the parser's range.
     */
    class Range {
        public int beginLine;
        public int beginColumn;
        public int endLine;
        public int endColumn;

        public Range(int _beginLine,
                     int _beginColumn,
                     int _endLine,
                     int _endColumn) {
            beginLine = _beginLine;
            beginColumn = _beginColumn;
            endLine = _endLine;
            endColumn = _endColumn;
        }
    }

    /**
     * The first and last tokens of the problem's location, each kept as its kind and text.
     */
    class TokenRange {
        public JavaToken beginToken;
        public JavaToken endToken;

        public TokenRange(int _beginKind,
                          String _beginText,
                          int _endKind,
                          String _endText) {
            beginToken = new JavaToken(_beginKind, _beginText);
            endToken = new JavaToken(_endKind, _endText);
        }
    }

    /**
     * The kind is the parser's numeric token kind, stored as given, and the text is the token's
     * source text.
     */
    class JavaToken {
        public int kind;
        public String text;

        public JavaToken(int _kind, String _text) {
            kind = _kind;
            text = _text;
        }
    }
}
