package io.ixravan.versioning.util;

/**
 * Unchecked wrapper for errors while reading the git repository.
 */
public class GitException extends RuntimeException {

    public GitException(final String message, final Throwable cause) {
        super(message, cause);
    }

}
