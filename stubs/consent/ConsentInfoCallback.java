// Stand-in for the consent SDK's "consent info update failed" listener (User Messaging Platform,
// app-renamed package consent), which no registry serves.
package consent;

public interface ConsentInfoCallback {

    void onConsentInfoUpdateFailure(ConsentError error);
}
