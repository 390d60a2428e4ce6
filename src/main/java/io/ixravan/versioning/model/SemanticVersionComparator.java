package io.ixravan.versioning.model;

import java.util.Comparator;

/**
 * Orders semantic versions ascending by major, then minor, then patch version, as numbers.
 */
public class SemanticVersionComparator implements Comparator<SemanticVersion> {

    @Override
    public int compare(final SemanticVersion first, final SemanticVersion second) {
        return Comparator.comparingInt(SemanticVersion::getMajorVersion)
                .thenComparingInt(SemanticVersion::getMinorVersion)
                .thenComparingInt(SemanticVersion::getPatchVersion)
                .compare(first, second);
    }

}
