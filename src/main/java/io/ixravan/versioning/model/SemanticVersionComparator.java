package io.ixravan.versioning.model;

import java.util.Comparator;

/**
 * Orders semantic versions ascending by major, then minor, then patch version, as numbers.
 */
public class SemanticVersionComparator implements Comparator<SemanticVersion> {

    private static final Comparator<SemanticVersion> ORDER = Comparator
            .comparingInt(SemanticVersion::getMajorVersion)
            .thenComparingInt(SemanticVersion::getMinorVersion)
            .thenComparingInt(SemanticVersion::getPatchVersion);

    @Override
    public int compare(final SemanticVersion first, final SemanticVersion second) {
        return ORDER.compare(first, second);
    }

}
