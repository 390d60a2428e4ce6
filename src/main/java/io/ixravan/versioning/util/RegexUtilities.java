package io.ixravan.versioning.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jgit.util.StringUtils;

public class RegexUtilities {

    /**
     * Groups: 1 major, 2 ".minor", 3 minor, 4 ".patch", 5 patch. SemanticVersion reads groups 1, 3
     * and 5, so changing the grouping shifts those indexes.
     */
    public static final String SEMANTIC_VERSION_REGEX = "(\\d+)(\\.(\\d+))(\\.(\\d+))";

    private RegexUtilities() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * Returns the compiled pattern for the plugin specific semantic version
     * including the custom prefix.
     *
     * @param prefix the prefix in front of the version, may be empty or null
     * @return Pattern semantic version pattern
     */
    public static Pattern semanticVersionPattern(String prefix) {
        // A null or empty prefix gives the same pattern, which matches e.g. "1.2.3" only.
        if (StringUtils.isEmptyOrNull(prefix)) {
            return  Pattern.compile("^" + SEMANTIC_VERSION_REGEX + "$");
        }
        // The prefix is inserted as regex text, not quoted, so characters like "." or "+" keep
        // their regex meaning. Prefix "v" matches "v1.2.3".
        return  Pattern.compile("^" + prefix + SEMANTIC_VERSION_REGEX + "$");
    }

    public static Matcher matchSemanticVersion(String version) {
        return semanticVersionPattern(null).matcher(version);
    }

    public static Matcher matchSemanticVersion(String version, String prefix) {
        return semanticVersionPattern(prefix).matcher(version);
    }
}
