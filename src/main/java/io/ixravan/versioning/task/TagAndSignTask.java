package io.ixravan.versioning.task;

import io.ixravan.versioning.VersioningPlugin;

import org.gradle.api.provider.Property;
import org.gradle.api.tasks.Exec;
import org.gradle.api.tasks.Input;

/**
 * Tags the HEAD commit of the current project and signs the tag with the gpg key specified, if any.
 */
public class TagAndSignTask extends Exec {

    private static final String TAG_MESSAGE = "Tagged by 'io.ixravan.versioning' gradle plugin.";

    private Property<String> keyId;
    private Property<String> version;

    public TagAndSignTask() {
        this.keyId = getProject().getObjects().property(String.class);
        this.version = getProject().getObjects().property(String.class);

        setGroup(VersioningPlugin.GROUP);
        setDescription("Tags the HEAD commit with the next version.");

        dependsOn("resolveNextVersion");
    }

    @Input
    public Property<String> getKeyId() {
        return keyId;
    }

    @Input
    public Property<String> getVersion() {
        return version;
    }

    @Override
    protected void exec() {
        // An empty key id, which is the plugin default, counts as unset, so the tag is created
        // without signing.
        if (keyId.isPresent() && keyId.get().length() > 0) {
            // --local-user makes git create a GPG-signed tag with the given key.
            setCommandLine("git", "tag", "--local-user=" + keyId.get(), "-m", TAG_MESSAGE, version.get());
        } else {
            getLogger().info("No gpg key has been specified, not signing tag.");
            // With -m the tag is still annotated, just not signed. The tag name is the full
            // version string including the prefix.
            setCommandLine("git", "tag", "-m", TAG_MESSAGE, version.get());
        }

        super.exec();
    }

}
