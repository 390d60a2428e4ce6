/*
 * Registers the semanticVersioning extension and four tasks, then computes the next version once
 * the build script has been evaluated. Tasks are chained by name: displayNextVersion and
 * tagAndSign depend on resolveNextVersion, and pushTagToOrigin depends on tagAndSign. After
 * evaluation, the resolved version string goes into the tag and push tasks and becomes the project
 * version.
 */
package io.ixravan.versioning;

import io.ixravan.versioning.task.DisplayNextVersionTask;
import io.ixravan.versioning.task.PushTagToOriginTask;
import io.ixravan.versioning.task.ResolveNextSemanticVersionTask;
import io.ixravan.versioning.task.TagAndSignTask;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

public class VersioningPlugin implements Plugin<Project> {

    public static final String GROUP = "Ixravan Versioning";

    @Override
    public void apply(final Project project) {
        final var extension = project.getExtensions().create("semanticVersioning", VersioningExtension.class, project);

        final var resolveNextSemanticVersionTask = project.getTasks().create("resolveNextVersion",
                ResolveNextSemanticVersionTask.class,
                task -> task.getPrefix().set(extension.getPrefix()));

        project.getTasks().create("displayNextVersion", DisplayNextVersionTask.class);

        final var tagAndSignTask = project.getTasks().create("tagAndSign", TagAndSignTask.class,
                task -> task.getKeyId().set(extension.getKeyId()));

        final var pushTagToOriginTask = project.getTasks().create("pushTagToOrigin", PushTagToOriginTask.class);

        // Empty defaults let the tasks call get() when the build script sets nothing. A value
        // assigned in the script replaces them because the script runs after apply.
        extension.getPrefix().set("");
        extension.getKeyId().set("");

        project.afterEvaluate(evaluatedProject -> {
            // Called directly, not as a task action, so the version exists before any task runs.
            // Without this call, the toString below would return the placeholder text.
            resolveNextSemanticVersionTask.resolveNextVersion();

            tagAndSignTask.getKeyId().set(extension.getKeyId());

            final var version = resolveNextSemanticVersionTask.toString();
            tagAndSignTask.getVersion().set(version);

            pushTagToOriginTask.getVersion().set(version);

            project.setVersion(version);
        });
    }

}
