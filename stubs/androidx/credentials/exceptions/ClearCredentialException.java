// Stand-in for androidx.credentials.exceptions.ClearCredentialException.
package androidx.credentials.exceptions;

/**
 * Only a message is kept here, while the library's ClearCredentialException also carries a type
 * string.
 */
public class ClearCredentialException extends Exception {
    public ClearCredentialException(String message) {
        super(message);
    }
}
