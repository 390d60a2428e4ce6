/*
 * Tests GitUtilities against real repositories that JGit creates in a temp directory for each
 * test.
 */
package io.ixravan.versioning.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GitUtilitiesTest {

    @TempDir
    File dir;

    @Test
    void getTagsByPrefixKeepsWholeNameMatchesOnly() throws Exception {
        try (Git git = Git.init().setDirectory(dir).call()) {
            git.commit().setMessage("First commit").call();
            // The tags cover a suffix, a leading extra character and no prefix at all, to show
            // that the whole name must be the prefix plus a version.
            for (final String tag : List.of("v1.2.3", "v1.2.3-rc", "xv1.2.3", "1.2.3")) {
                git.tag().setName(tag).call();
            }
        }

        assertEquals(List.of("v1.2.3"), GitUtilities.getTagsByPrefix(dir, "v"));
        // With an empty prefix only the bare version matches, so v1.2.3 is left out.
        assertEquals(List.of("1.2.3"), GitUtilities.getTagsByPrefix(dir, ""));
    }

    @Test
    void getHeadCommitInfoReturnsTheFullMessage() throws Exception {
        final String message = "Subject line\n\nBody with #minor\n";
        try (Git git = Git.init().setDirectory(dir).call()) {
            git.commit().setMessage(message).call();
        }

        // The blank line and body must come back too, not just the subject line.
        assertEquals(message, GitUtilities.getHeadCommitInfo(dir).getMessage());
    }

}
