/*
 * Tests how NestedException builds its message from a chain of causes and which kinds of cause it
 * follows. It also checks that its stack trace includes the wrapped traces, and how
 * DetailedException forms its message.
 */
package app.errors;

import static org.junit.jupiter.api.Assertions.*;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

class NestedExceptionTest {
    @Test
    void chainsTheCausesMessages() {
        // the separator between the messages is a hidden string, so they are glued together
        SQLException db = new SQLException("db down");
        // The SQLException next-exception chain is followed, so both db down and no route follow
        // the outer message.
        db.setNextException(new SQLException("no route"));
        assertEquals("loadingdb downno route", new NestedException("loading", db).getMessage());
        // a SAXException that only repeats its wrapped exception's message adds nothing
        Exception io = new java.io.IOException("disk full");
        assertEquals("parsingdisk full", new NestedException("parsing", new SAXException("disk full", io)).getMessage());
        // a nested NestedException brings its own causes and ends the walk
        NestedException inner = new NestedException("inner", new SQLException("db"));
        assertEquals("outerinnerdb", new NestedException("outer", inner).getMessage());
        // The cause is the inner NestedException itself, not anything unwrapped from it.
        assertSame(inner, new NestedException("outer", inner).getCause());
        // other kinds are unwrapped through classes with hidden names, which do not load: "deep" is not reached
        Exception mid = new IllegalStateException("mid", new java.io.IOException("deep"));
        assertEquals("plainmid", new NestedException("plain", mid).getMessage());
    }

    @Test
    void printsTheCausesTraces() {
        StringWriter text = new StringWriter();
        new NestedException("outer", new SAXException(new IllegalStateException("root"))).printStackTrace(
                new PrintWriter(text, true));
        String trace = text.toString();
        // The trace must begin with the outer exception and its message. It must also show the
        // SAXException and its wrapped root exception, each starting a line.
        assertTrue(trace.startsWith(NestedException.class.getName() + ": outer"));
        assertTrue(trace.contains("\n" + SAXException.class.getName()));
        assertTrue(trace.contains("\n" + IllegalStateException.class.getName() + ": root"));
    }

    @Test
    void detailedExceptionJoinsClassAndDescription() {
        DetailedException e = new DetailedException("Parser", "bad input");
        // The class name and the description are joined with nothing between them.
        assertEquals("Parserbad input", e.getMessage());
    }
}
