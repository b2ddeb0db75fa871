/*
 * Builds a fixed tree of files and nested directories in a temporary directory before each test
 * and runs DirectoryWalker, an Enumeration of File objects, over it. Each result is turned into a
 * path relative to the root with forward slashes and put in a sorted set, so neither walk order
 * nor platform separator affects the assertions.
 */
package com.elrorio.filewalk;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectoryWalkerTest {

    @TempDir
    Path root;

    @BeforeEach
    void makeTree() throws IOException {
        Files.createDirectories(root.resolve("sub/deep"));
        Files.createFile(root.resolve("a.txt"));
        Files.createFile(root.resolve("b.log"));
        Files.createFile(root.resolve("c1.md"));
        Files.createFile(root.resolve("sub/d.txt"));
        Files.createFile(root.resolve("sub/deep/e.md"));
    }

    private Set<String> walk(String mask, boolean recurse, boolean includeDirs) {
        return walk(root, mask, recurse, includeDirs);
    }

    /**
     * Names are always made relative to root, not to start, so this overload can begin somewhere
     * else, such as a missing directory.
     */
    private Set<String> walk(Path start, String mask, boolean recurse, boolean includeDirs) {
        Set<String> names = new TreeSet<>();
        DirectoryWalker walker = new DirectoryWalker(start.toString(), mask, recurse, includeDirs, false);
        while (walker.hasMoreElements()) {
            File f = (File) walker.nextElement();
            // On a platform whose separator is a backslash this turns "sub\d.txt" into the
            // expected "sub/d.txt".
            names.add(root.relativize(f.toPath()).toString().replace(File.separatorChar, '/'));
        }
        return names;
    }

    @Test
    void walksWithMasksRecursionAndDirectories() {
        assertEquals(Set.of("a.txt"), walk("*.txt", false, false));
        assertEquals(Set.of("a.txt", "sub/d.txt"), walk("*.txt", true, false));
        // "|" separates alternative masks, and a name matching any one of them is returned.
        assertEquals(Set.of("a.txt", "c1.md", "sub/d.txt", "sub/deep/e.md"), walk("*.txt|*.md", true, false));
        // "?" stands for exactly one character, so only c1.md matches; a.txt and the deeper .md
        // file do not.
        assertEquals(Set.of("c1.md"), walk("c?.md", true, false));
        // No name starts with 1, so the second alternative adds nothing.
        assertEquals(Set.of("a.txt"), walk("*.txt|1*", false, false));
        // With directories included, sub is returned although it does not match *.log; without
        // recursion sub/deep is not reached.
        assertEquals(Set.of("b.log", "sub"), walk("*.log", false, true));
        // Recursing with directories included returns sub and sub/deep but never the start
        // directory itself.
        assertEquals(Set.of("a.txt", "sub", "sub/d.txt", "sub/deep"), walk("*.txt", true, true));
    }

    @Test
    void walksThroughLinkedAndMissingDirectories() throws IOException {
        Files.createSymbolicLink(root.resolve("link"), root.resolve("sub/deep"));
        // The link to sub/deep is followed, so e.md appears under both paths.
        assertEquals(Set.of("c1.md", "link/e.md", "sub/deep/e.md"), walk("*.md", true, false));
        // A missing start directory gives an empty enumeration instead of an exception.
        assertEquals(Set.of(), walk(root.resolve("gone"), "*", true, false));
    }
}
