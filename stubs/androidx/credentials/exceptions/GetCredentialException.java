// Stand-in for androidx.credentials.exceptions.GetCredentialException: a failed request, told
// apart by its type string.
package androidx.credentials.exceptions;

/**
 * Concrete here, whereas the library's GetCredentialException is abstract, with a subclass for
 * each kind of failure.
 */
public class GetCredentialException extends Exception {
    public static final String TYPE_NO_CREDENTIAL = "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL";
    public static final String TYPE_USER_CANCELED = "android.credentials.GetCredentialException.TYPE_USER_CANCELED";

    private final String type;

    public GetCredentialException(String type, String message) {
        super(message);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
