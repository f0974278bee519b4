/*
 * Checked exception built from an integer error code, with no message or cause.
 */
package lib.play.services.core.common;

public final class ErrorCodeException extends Exception {

    public ErrorCodeException(int errorCode) {
    }

}
