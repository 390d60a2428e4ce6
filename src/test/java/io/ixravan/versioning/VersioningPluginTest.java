/*
 * End-to-end tests of the plugin. Each test first calls project to build a fresh repository with a
 * build script, tags and a HEAD commit message, and then calls gradle to run one task in a child
 * process. That process goes through run, which fails the test on a non-zero exit and returns the
 * merged output. The tests then check the printed output, or they open the repository with JGit to
 * check the tags it now holds.
 */
package io.ixravan.versioning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.googlecode.javaewah.EWAHCompressedBitmap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.util.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs each job of the plugin through Debian's gradle command in a git repository made here.
 */
class VersioningPluginTest {

    /**
     * The full message expected on the annotated tag that tagAndSign creates, including the
     * trailing newline.
     */
    private static final String TAG_MESSAGE = "Tagged by 'io.ixravan.versioning' gradle plugin.\n";

    @TempDir
    Path dir;

    @Test
    void applyingThePluginSetsProjectVersion() throws Exception {
        // With tags v1.2.3 and v1.10.0, the expected 1.11.0 shows that 1.10.0 is taken as the
        // latest by numeric order, where text order would pick 1.2.3, and that #minor resets the
        // patch number.
        project("v", "", "Add feature\n\nA change worth a #minor bump.", "v1.2.3", "v1.10.0");

        assertTrue(gradle(Map.of(), "properties").contains("\nversion: v1.11.0\n"));
    }

    @Test
    void displayNextVersionPrintsTheBumpedVersion() throws Exception {
        // Both #minor and #major appear, and the expected v2.0.0 shows that the major bump wins.
        project("v", "", "Break things #minor #major", "v1.2.3");
        assertTrue(gradle(Map.of(), "displayNextVersion").contains(":displayNextVersion\nv2.0.0\n"));

        // The only tag, v1.2.3, lacks the "release-" prefix, so counting starts from 0.0.0 and a
        // message with no hashtag gives a patch bump.
        project("release-", "", "Fix a bug", "v1.2.3");
        assertTrue(gradle(Map.of(), "displayNextVersion").contains(":displayNextVersion\nrelease-0.0.1\n"));
    }

    @Test
    void tagAndSignPutsAnAnnotatedTagOnHead() throws Exception {
        final Repository repository = project("v", "", "#minor", "v1.2.3", "v1.10.0");
        gradle(Map.of(), "tagAndSign");

        try (RevWalk walk = new RevWalk(repository)) {
            // exactRef gives null when the tag is missing, which fails the test, and parseTag
            // accepts only a tag object, so a lightweight tag would fail here too.
            final var tag = walk.parseTag(repository.exactRef("refs/tags/v1.11.0").getObjectId());
            assertEquals(TAG_MESSAGE, tag.getFullMessage());
            // The new tag must point at the HEAD commit, not at the first commit that carries the
            // older tags.
            assertEquals(repository.resolve("HEAD"), tag.getObject());
        }
    }

    @Test
    void tagAndSignSignsTheTagWithTheKeyId() throws Exception {
        // A private GNUPGHOME inside the temp directory keeps key generation away from the user's
        // own keyring.
        final Path gnupgHome = Files.createDirectory(dir.resolve("gnupg"));
        final Map<String, String> env = Map.of("GNUPGHOME", gnupgHome.toString());
        try {
            // --batch with an empty passphrase creates a key that needs no prompt to sign with.
            run(dir.toFile(), env, "gpg", "--batch", "--passphrase", "", "--quick-gen-key",
                    "Test <test@example.com>", "default", "default", "never");
            // The keyId matches the generated key's user id, and since there are no tags the
            // expected tag is 0.0.1.
            project("", "test@example.com", "Fix a bug");
            gradle(env, "tagAndSign");

            // git tag -v exits non-zero on a missing or bad signature, and run turns that into a
            // test failure.
            run(dir.resolve("project").toFile(), env, "git", "tag", "-v", "0.0.1");
        } finally {
            // Runs even when the test fails, so the gpg agent started for this home does not
            // outlive the temp directory.
            run(dir.toFile(), env, "gpgconf", "--kill", "gpg-agent");
        }
    }

    @Test
    void pushTagToOriginPushesTheTag() throws Exception {
        final Repository repository = project("v", "", "Fix a bug", "v1.2.3");
        final File origin = dir.resolve("origin.git").toFile();
        // A bare repository stands in for the remote, so the push has a target without a work
        // tree.
        Git.init().setBare(true).setDirectory(origin).call().close();
        repository.getConfig().setString("remote", "origin", "url", origin.getAbsolutePath());
        // The config is saved to disk because the gradle process reads the repository from disk,
        // not from this object.
        repository.getConfig().save();

        gradle(Map.of(), "pushTagToOrigin");

        try (Repository originRepository = new FileRepositoryBuilder().setGitDir(origin).build()) {
            assertNotNull(originRepository.exactRef("refs/tags/v1.2.4"));
        }
    }

    /**
     * Makes a repository in dir/project whose build applies the plugin by its id, with a first
     * commit carrying the tags and a HEAD commit with headMessage.
     */
    private Repository project(final String prefix, final String keyId, final String headMessage,
            final String... tags) throws Exception {
        final File projectDir = dir.resolve("project").toFile();
        // The delete lets one test call project twice, and SKIP_MISSING covers the first call,
        // when nothing exists yet.
        FileUtils.delete(projectDir, FileUtils.RECURSIVE | FileUtils.SKIP_MISSING);
        final Git git = Git.init().setDirectory(projectDir).call();
        git.getRepository().getConfig().setString("user", null, "name", "Test");
        git.getRepository().getConfig().setString("user", null, "email", "test@example.com");
        // The saved user identity is used for the commits and tags made here and in the gradle
        // run.
        git.getRepository().getConfig().save();

        // Joining with "', '" makes each path its own quoted argument, giving files('a', 'b', ...)
        // in the build script.
        final String classpath = String.join("', '", new File("target/classes").getAbsolutePath(),
                jarOf(Git.class), jarOf(EWAHCompressedBitmap.class), jarOf(org.slf4j.Logger.class));
        Files.writeString(projectDir.toPath().resolve("build.gradle"),
                "buildscript { dependencies { classpath files('" + classpath + "') } }\n"
                + "apply plugin: 'io.ixravan.versioning'\n"
                + "semanticVersioning {\n    prefix.set('" + prefix + "')\n    keyId.set('" + keyId + "')\n}\n");

        git.add().addFilepattern("build.gradle").call();
        git.commit().setMessage("First commit").call();
        // These are lightweight tags on the first commit, so HEAD is always one commit past every
        // tag.
        for (final String tag : tags) {
            git.tag().setName(tag).call();
        }
        // setAllowEmpty is needed because nothing changed since the first commit.
        git.commit().setAllowEmpty(true).setMessage(headMessage).call();
        return git.getRepository();
    }

    private static String jarOf(final Class<?> type) throws Exception {
        // The jar or directory the class was loaded from, so the build gets the same library files
        // as this test.
        return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsolutePath();
    }

    private String gradle(final Map<String, String> env, final String task) throws Exception {
        // --no-daemon keeps each build in its own process, and --console=plain prints task headers
        // such as ":displayNextVersion" as plain lines that the assertions match.
        return run(dir.resolve("project").toFile(), env, "gradle", "--no-daemon", "--console=plain", task);
    }

    /** Runs the command in workingDir, asserts that it exits with 0 and returns its output. */
    private static String run(final File workingDir, final Map<String, String> env, final String... command)
            throws Exception {
        final ProcessBuilder builder = new ProcessBuilder(command)
                .directory(workingDir).redirectErrorStream(true);
        builder.environment().putAll(env);
        final Process process = builder.start();
        // All output is read before waitFor, so a full pipe cannot stall the child process.
        final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), output);
        return output;
    }

}
