package com.elrorio.util.filter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MaskFilterFactoryTest {

    @Test
    void matchesWildcardsAndAlternatives() throws Exception {
        NameFilterFactory factory = new MaskFilterFactory();
        NameFilter filter = factory.create("*.txt|data??.csv");
        assertTrue(filter.accept("notes.txt"));
        assertTrue(filter.accept(".txt"));
        assertTrue(filter.accept("data01.csv"));
        assertFalse(filter.accept("data1.csv"));
        assertFalse(filter.accept("notes.txt.bak"));
        assertFalse(filter.accept("Notes.TXT"));
        assertTrue(factory.create("a*b*c").accept("aXXbYYc"));
        assertFalse(factory.create("a*b*c").accept("aXXcYYb"));
    }
}
