/*
 * Holds the plugin's two user-set options, the tag prefix and the signing key id. Both are lazy
 * Gradle string properties that the plugin gives an empty default and wires into its tasks.
 */
package io.ixravan.versioning;

import org.gradle.api.Project;
import org.gradle.api.provider.Property;

public class VersioningExtension {

    private final Property<String> prefix;
    private final Property<String> keyId;

    public VersioningExtension(final Project project) {
        this.prefix = project.getObjects().property(String.class);
        this.keyId = project.getObjects().property(String.class);
    }

    public Property<String> getPrefix() {
        return prefix;
    }

    public boolean isKeyIdPresent() {
        return keyId.isPresent();
    }

    public Property<String> getKeyId() {
        return keyId;
    }

}
