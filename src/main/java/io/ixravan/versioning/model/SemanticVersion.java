/*
 * Parses a tag such as v1.4.2 into three integer parts, bumps one part according to the release
 * kind, and prints the result back with the same prefix. The head commit info is attached
 * separately by the resolving task.
 */
package io.ixravan.versioning.model;

import io.ixravan.versioning.util.RegexUtilities;

import java.util.regex.Matcher;

import org.eclipse.jgit.util.StringUtils;

/**
 * Represents a semantic version structure based on major, minor and patch versions.
 */
public class SemanticVersion {

    public static final String SEPARATOR = ".";

    private String prefix;

    private int majorVersion;
    private int minorVersion;
    private int patchVersion;

    private GitCommitInfo gitCommitInfo;

    public SemanticVersion(final String version, final String prefix) {

        this.prefix = prefix;

        // With prefix v, the tag v1.4.2 matches. Groups 1, 3 and 5 of the pattern hold the bare
        // numbers, while groups 2 and 4 include the leading dot.
        final Matcher matcher = StringUtils.isEmptyOrNull(prefix) ? RegexUtilities.matchSemanticVersion(version)
            : RegexUtilities.matchSemanticVersion(version, prefix);

        // A string that does not match leaves all three parts at 0, so such input acts like 0.0.0.
        if (matcher.matches()) {
            majorVersion = Integer.parseInt(matcher.group(1));
            minorVersion = Integer.parseInt(matcher.group(3));
            patchVersion = Integer.parseInt(matcher.group(5));
        }

    }

    public void setGitCommitInfo(final GitCommitInfo gitCommitInfo) {
        this.gitCommitInfo = gitCommitInfo;
    }

    public GitCommitInfo getGitCommitInfo() {
        return gitCommitInfo;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public int getPatchVersion() {
        return patchVersion;
    }

    /**
     * Example: 1.4.2 becomes 2.0.0.
     */
    public void incrementMajorVersion() {
        this.majorVersion = majorVersion + 1;
        // reset minor and patch versions
        this.minorVersion = 0;
        this.patchVersion = 0;
    }

    /**
     * Example: 1.4.2 becomes 1.5.0.
     */
    public void incrementMinorVersion() {
        this.minorVersion = minorVersion + 1;
        // reset patch version
        this.patchVersion = 0;
    }

    public void incrementPatchVersion() {
        this.patchVersion = patchVersion + 1;
    }

    @Override
    public String toString() {
        // Prefix v and parts 2, 0, 0 give v2.0.0, the tag name used by the tag and push tasks.
        return prefix + majorVersion + SEPARATOR + minorVersion + SEPARATOR + patchVersion;
    }

}
