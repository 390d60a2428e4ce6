/*
 * Runs git push origin with the version as the refspec, sending the tag that tagAndSign created.
 */
package io.ixravan.versioning.task;

import io.ixravan.versioning.VersioningPlugin;

import org.gradle.api.provider.Property;
import org.gradle.api.tasks.Exec;
import org.gradle.api.tasks.Input;

/**
 * Pushes the newly generated tag to origin.
 */
public class PushTagToOriginTask extends Exec {

    private Property<String> version;

    public PushTagToOriginTask() {
        this.version = getProject().getObjects().property(String.class);

        setGroup(VersioningPlugin.GROUP);
        setDescription("Pushes the created next version tag to origin.");

        // Makes the tag exist locally before the push is attempted.
        dependsOn("tagAndSign");
    }

    @Input
    public Property<String> getVersion() {
        return version;
    }

    @Override
    protected void exec() {
        // The command line is built at execution time, so it uses the version assigned after
        // project evaluation. get() fails if no version was set.
        setCommandLine("git", "push", "origin", version.get());

        super.exec();
    }

}
