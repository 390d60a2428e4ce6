/*
 * Logs the resolved version at lifecycle level. It reads the SemanticVersion that
 * resolveNextVersion stores as the semanticVersion extra property.
 */
package io.ixravan.versioning.task;

import io.ixravan.versioning.VersioningPlugin;
import io.ixravan.versioning.model.SemanticVersion;

import org.gradle.api.DefaultTask;
import org.gradle.api.tasks.TaskAction;

/**
 * Prints the calculated next version to the console.
 */
public class DisplayNextVersionTask extends DefaultTask {

    public DisplayNextVersionTask() {

        setGroup(VersioningPlugin.GROUP);
        setDescription("Print the next version to the console.");

        // Makes the resolve action run first, so the extra property has been written before this
        // action reads it.
        dependsOn("resolveNextVersion");

    }

    @TaskAction
    public void printSemanticVersionToConsole() {
        final SemanticVersion semanticVersion = (SemanticVersion) getProject().getExtensions()
            .getExtraProperties().get("semanticVersion");

        // A null stored value fails the task instead of printing.
        if (semanticVersion != null) {
            getProject().getLogger().lifecycle(semanticVersion.toString());
            return;
        }

        throw new IllegalStateException("SemanticVersion object not available!");
    }

}
