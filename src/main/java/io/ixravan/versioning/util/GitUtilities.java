package io.ixravan.versioning.util;

import io.ixravan.versioning.model.GitCommitInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads tags and the HEAD commit through JGit. IOException is wrapped in GitException so callers
 * need no checked handling.
 */
public class GitUtilities {

    private static final Logger LOGGER = LoggerFactory.getLogger(GitUtilities.class);

    /**
     * Returns all tags of the current repository that match a given prefix
     *
     * @param projectDir The root directory of the project, used to locate the
     * git repository
     * @param prefix the prefix that the version contains
     * @return List<String> List of matching tag names, does not have to
     * be sorted.
     */
    public static List<String> getTagsByPrefix(final File projectDir, final String prefix) {
        // Returns only tags whose whole name matches prefix followed by X.Y.Z, in no particular
        // order. Returns an empty list when there are no tags or none match.
        try {
            Map<String, Ref> tagMap = getTagsFromRepo(projectDir);
            if (tagMap != null) {
                List<String> tags = new ArrayList<>(tagMap.keySet());
                if (tags.size() > 0) {
                    // The pattern is anchored, so for prefix "v" the names "v1.2.3-rc" and
                    // "xv1.2.3" are dropped.
                    return tags.stream().filter(RegexUtilities.semanticVersionPattern(prefix).asPredicate())
                         .collect(Collectors.toList());
                }
            }
        } catch (IOException ex) {
            throw new GitException("Unable to read tags from git repository!", ex);
        }

        LOGGER.debug("No tags found on current git repository!");
        return new ArrayList<>();
    }

    /**
     * Parses the head commit hash and author information. The head commit is
     * basically the commit that has been checked out (and will be automatically
     * tagged) - e.g. the HEAD of the repository.
     *
     * @param projectDir The root directory of the project
     * @return GitCommitInfo with hash, author, email and message of the head commit.
     */
    public static GitCommitInfo getHeadCommitInfo(final File projectDir) {
        try {
            return getHeadCommit(projectDir);
        } catch (IOException ex) {
            throw new GitException("Unable to read head commit from git repository!", ex);
        }
    }

    public static String getHeadCommitMessage(final File projectDir) {
        try {
            return getHeadCommit(projectDir).getMessage();
        } catch (IOException ex) {
            throw new GitException("Unable to read head commit from git repository!", ex);
        }
    }

    protected static Map<String, Ref> getTagsFromRepo(final File projectDir) throws IOException {
        try (final var repository = getRepository(getRepositoryLocation(projectDir))) {
            return repository.getTags();
        }
    }

    /**
     * Opens the repository found for projectDir and reads the HEAD commit's sha, author name and
     * email, and full message.
     */
    protected static GitCommitInfo getHeadCommit(final File projectDir) throws IOException {
        try (final var repository = getRepository(getRepositoryLocation(projectDir));
                final var walk = new RevWalk(repository)) {
            ObjectId headCommit = repository.resolve("HEAD");
            RevCommit commit = walk.parseCommit(headCommit);

            // Uses the full message, so keywords in the body count as well as those in the subject
            // line.
            var gitCommitInfo = GitCommitInfo.Builder.sha(commit.getId().name())
                    .author(commit.getAuthorIdent().getName())
                    .email(commit.getAuthorIdent().getEmailAddress())
                    .message(commit.getFullMessage())
                    .build();

            walk.dispose();

            return gitCommitInfo;
        }
    }

    protected static List<Ref> getTagRefs(final File projectDir) throws IOException, GitAPIException {
        final var repository = getRepository(getRepositoryLocation(projectDir));

        Git git = new Git(repository);
        return git.tagList().call();
    }

    /**
     * readEnvironment lets git environment variables such as GIT_DIR take part, and findGitDir
     * searches from the given path upward for a repository.
     */
    protected static Repository getRepository(String repoLocation) throws IOException {
        return new FileRepositoryBuilder()
                .readEnvironment()
                .findGitDir(new File(repoLocation)).build();
    }

    protected static String getRepositoryLocation(final File projectDir) {
        // Example: /work/app gives /work/app/.git.
        return projectDir.getAbsolutePath() + "/.git";
    }

}
