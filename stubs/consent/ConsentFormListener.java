// Stand-in for the consent SDK's "consent form dismissed" listener (User Messaging Platform,
// app-renamed package consent), which no registry serves. A null error means the form flow finished.
package consent;

public interface ConsentFormListener {

    void handleConsentStatus(ConsentError error);
}
