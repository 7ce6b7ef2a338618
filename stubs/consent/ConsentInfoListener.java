// Stand-in for the consent SDK's "consent info update succeeded" listener (User Messaging Platform,
// app-renamed package consent), which no registry serves.
package consent;

public interface ConsentInfoListener {

    void onConsentInfoUpdateSuccess();
}
