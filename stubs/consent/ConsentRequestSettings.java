// Stand-in for the consent SDK's debug settings (User Messaging Platform, app-renamed package
// consent), which no registry serves: the hashed ids of the test devices.
package consent;

import java.util.List;

public final class ConsentRequestSettings {

    final List<String> testDeviceHashedIds;

    ConsentRequestSettings(List<String> testDeviceHashedIds) {
        this.testDeviceHashedIds = testDeviceHashedIds;
    }
}
