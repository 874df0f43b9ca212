/*
 * Package-private unchecked exception that carries only a detail message.
 */
package com.dj.code.cockroach;

final class QuitCockroachException extends RuntimeException {
    public QuitCockroachException(final String detailMessage) {
        super(detailMessage);
    }
}
