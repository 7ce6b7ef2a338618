// Stand-in for the consent SDK's form error (User Messaging Platform, app-renamed package consent),
// which no registry serves. Codes: 1 internal, 2 internet, 3 invalid operation, 4 time-out.
package consent;

public final class ConsentError {

    public final int errorCode;
    public final String message;

    public ConsentError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
