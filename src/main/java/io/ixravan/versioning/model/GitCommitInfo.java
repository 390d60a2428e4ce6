/*
 * An immutable record of a commit's sha, author, email and message, made only through its nested
 * Builder; of the four, only the message can be read back. The sha is fixed when the builder is
 * created, while any field whose setter is never called stays null.
 */
package io.ixravan.versioning.model;

/**
 * Sha, author, email and full message of a commit, built with
 * {@code GitCommitInfo.Builder.sha(..).author(..).email(..).message(..).build()}.
 */
public class GitCommitInfo {

    private final String sha;
    private final String author;
    private final String email;
    private final String message;

    private GitCommitInfo(final Builder builder) {
        this.sha = builder.sha;
        this.author = builder.author;
        this.email = builder.email;
        this.message = builder.message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Each setter returns the same builder, so calls chain in any order and a repeated call
     * overwrites the earlier value.
     */
    public static class Builder {

        private final String sha;
        private String author;
        private String email;
        private String message;

        private Builder(final String sha) {
            this.sha = sha;
        }

        public static Builder sha(final String sha) {
            return new Builder(sha);
        }

        public Builder author(final String author) {
            this.author = author;
            return this;
        }

        public Builder email(final String email) {
            this.email = email;
            return this;
        }

        public Builder message(final String message) {
            this.message = message;
            return this;
        }

        /**
         * Copies the builder's current values into a new record, so setter calls made after build
         * do not change records already built.
         */
        public GitCommitInfo build() {
            return new GitCommitInfo(this);
        }

    }

}
