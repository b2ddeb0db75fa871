/*
 * Tests UserCredential matching against Subject stubs, and its survival through Java serialization
 * with equality and hash kept. It also checks that AnyOfMatcher equality ignores operand order.
 * Subjects are anonymous classes, so name and credential can vary independently. Serialization is
 * an in-memory byte round trip.
 */
package app.auth;

import static org.junit.jupiter.api.Assertions.*;

import app.errors.Credential;
import app.errors.Subject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Set;

import org.junit.jupiter.api.Test;

class UserCredentialTest {
    /**
     * An anonymous Subject that returns its name and credential as given, null included, so each
     * part can be varied alone.
     */
    static Subject subject(String name, Credential credential) {
        return new Subject() {
            public String getUsername() {
                return name;
            }

            public Credential getCredential() {
                return credential;
            }
        };
    }

    /**
     * Closing the ObjectOutputStream in its own try block flushes its buffered data before
     * toByteArray, so the reader sees the complete object.
     */
    static UserCredential roundTrip(UserCredential in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(in);
        }
        try (ObjectInputStream back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (UserCredential) back.readObject();
        }
    }

    @Test
    void matchesASubjectByNameAndCredential() {
        UserCredential ann = new UserCredential("ann", Credential.create("salt", "hash"));
        assertTrue(ann.matches(subject("ann", Credential.create("salt", "hash"))));
        assertFalse(ann.matches(subject("ann", Credential.create("salt", "other"))));
        assertFalse(ann.matches(subject("bob", Credential.create("salt", "hash"))));
        // An argument that is not a Subject never matches, even a string equal to the name.
        assertFalse(ann.matches("ann"));
        // a part left null matches anything
        assertTrue(new UserCredential("ann").matches(subject("ann", null)));
        assertTrue(new UserCredential(Credential.create("salt", "hash"))
                .matches(subject("anyone", Credential.create("salt", "hash"))));
    }

    @Test
    void survivesSerialization() throws Exception {
        UserCredential ann = new UserCredential("ann", Credential.create("salt", "hash"));
        UserCredential back = roundTrip(ann);
        // Both equality and hash must survive, so the deserialized credential can stand in for the
        // original in hash-based collections.
        assertEquals(ann, back);
        assertEquals(ann.hashCode(), back.hashCode());
        assertTrue(back.matches(subject("ann", Credential.create("salt", "hash"))));
        // without a credential it comes back without one, still matching any credential
        UserCredential nameOnly = roundTrip(new UserCredential("bob"));
        assertEquals(new UserCredential("bob"), nameOnly);
        assertTrue(nameOnly.matches(subject("bob", Credential.create("x", "y"))));
    }

    @Test
    void eitherMatcherIsTheSameWithItsOperandsSwapped() {
        UserCredential ann = new UserCredential("ann");
        UserCredential bob = new UserCredential("bob");
        AnyOfMatcher annOrBob = new AnyOfMatcher(ann, bob);
        AnyOfMatcher bobOrAnn = new AnyOfMatcher(bob, ann);
        // AnyOfMatcher equality ignores operand order. The Set.of lookup also needs equal hash
        // codes, so the hash must not depend on the order either.
        assertEquals(annOrBob, bobOrAnn);
        assertEquals(annOrBob.hashCode(), bobOrAnn.hashCode());
        assertTrue(Set.of(annOrBob).contains(bobOrAnn));
    }
}
