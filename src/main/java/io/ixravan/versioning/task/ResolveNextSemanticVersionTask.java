/*
 * Computes the next version from the repository. It collects the tags that match the prefix
 * followed by a major.minor.patch pattern, takes the first one after sorting, and bumps it
 * according to the HEAD commit message. The result is kept in a field for toString, which the
 * plugin reads after evaluation, and in the semanticVersion extra property, which the display task
 * reads.
 */
package io.ixravan.versioning.task;

import io.ixravan.versioning.VersioningPlugin;
import io.ixravan.versioning.model.GitCommitInfo;
import io.ixravan.versioning.model.SemanticVersion;
import io.ixravan.versioning.model.SemanticVersionComparator;
import io.ixravan.versioning.util.GitUtilities;

import java.util.List;
import java.util.stream.Collectors;

import org.gradle.api.DefaultTask;
import org.gradle.api.provider.Property;
import org.gradle.api.tasks.Input;
import org.gradle.api.tasks.TaskAction;

public class ResolveNextSemanticVersionTask extends DefaultTask {

    private SemanticVersion semanticVersion;

    private Property<String> prefix;

    public ResolveNextSemanticVersionTask() {

        this.prefix = getProject().getObjects().property(String.class);

        setGroup(VersioningPlugin.GROUP);
        setDescription("Resolves the next version based on the git tags of this repository.");
    }

    @Input
    public Property<String> getPrefix() {
        return prefix;
    }

    @TaskAction
    public void resolveNextVersion() {

        // The field is always assigned in the constructor. get() needs a value, which the plugin's
        // empty default supplies through the extension.
        final String prefix = this.prefix != null ? this.prefix.get() : "";

        final List<String> tagsByPrefix = GitUtilities.getTagsByPrefix(getProject().getProjectDir(), prefix);

        final SemanticVersion semanticVersion;
        // With no matching tags the base is the prefix plus 0.0.0, so the first release becomes
        // 0.0.1, 0.1.0 or 1.0.0.
        if (tagsByPrefix.isEmpty()) {
            semanticVersion = new SemanticVersion(prefix + "0.0.0", prefix);
        } else {
            // get highest version as base
            final List<SemanticVersion> semanticVersions = tagsByPrefix.stream()
                    .map(s -> new SemanticVersion(s, prefix))
                    .sorted(new SemanticVersionComparator().reversed())
                    .collect(Collectors.toList());

            // Sorting with the comparator reversed puts the base first, and the list cannot be
            // empty in this branch.
            semanticVersion = semanticVersions.get(0);
        }

        GitCommitInfo headCommitInfo = GitUtilities.getHeadCommitInfo(getProject().getProjectDir());
        semanticVersion.setGitCommitInfo(headCommitInfo);

        // The checks are substring tests on the full message, run in order, so a message with both
        // #major and #minor bumps only the major part. For example, base v1.4.2 with message "Add
        // API #minor" gives v1.5.0.
        var message = headCommitInfo.getMessage();
        // Increase major version for major tag.
        if (message.contains("#major")) {
            semanticVersion.incrementMajorVersion();
        // Increase minor version for minor tag.
        } else if (message.contains("#minor")) {
            semanticVersion.incrementMinorVersion();
        // Increase patch version for all other commits.
        } else {
            semanticVersion.incrementPatchVersion();
        }

        // Both stores happen on every run, whether the method is called by the plugin or as the
        // task action, so the latest run's version is the one read.
        this.semanticVersion = semanticVersion;

        storeSemanticVersionAsExtraProperty(semanticVersion);
    }

    private void storeSemanticVersionAsExtraProperty(final SemanticVersion semanticVersion) {
        getProject().getExtensions().getExtraProperties().set("semanticVersion", semanticVersion);
    }

    @Override
    public String toString() {
        return semanticVersion != null ? semanticVersion.toString() : "semanticVersionNull!";
    }

}
