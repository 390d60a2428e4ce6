/*
 * Unit tests for SemanticVersion parsing, bumping and printing, and for SemanticVersionComparator.
 */
package io.ixravan.versioning.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SemanticVersionTest {

    @Test
    void parsesWithAndWithoutPrefixAndKeepsZeroWhenNotMatching() {
        assertEquals("v1.2.3", new SemanticVersion("v1.2.3", "v").toString());
        assertEquals("1.20.300", new SemanticVersion("1.20.300", "").toString());
        // A string without the expected prefix does not parse, so the version stays 0.0.0 while
        // toString still adds the prefix.
        assertEquals("v0.0.0", new SemanticVersion("1.2.3", "v").toString());
    }

    @Test
    void bumpsResetTheLowerNumbers() {
        final SemanticVersion version = new SemanticVersion("v1.2.3", "v");
        // Each bump is checked against the version left by the one before, so patch, then minor,
        // then major must reset the numbers below them.
        version.incrementPatchVersion();
        assertEquals("v1.2.4", version.toString());
        version.incrementMinorVersion();
        assertEquals("v1.3.0", version.toString());
        version.incrementPatchVersion();
        version.incrementMajorVersion();
        assertEquals("v2.0.0", version.toString());
    }

    @Test
    void comparatorOrdersNumerically() {
        final SemanticVersionComparator comparator = new SemanticVersionComparator();
        // Each pair would sort the other way as text, for example "1.10.0" before "1.9.0", so
        // these pass only with numeric comparison.
        assertTrue(comparator.compare(new SemanticVersion("1.10.0", ""), new SemanticVersion("1.9.0", "")) > 0);
        assertTrue(comparator.compare(new SemanticVersion("2.0.0", ""), new SemanticVersion("1.99.99", "")) > 0);
        assertTrue(comparator.compare(new SemanticVersion("1.2.10", ""), new SemanticVersion("1.2.9", "")) > 0);
        assertTrue(comparator.compare(new SemanticVersion("1.3.0", ""), new SemanticVersion("1.2.9", "")) > 0);
    }

}
