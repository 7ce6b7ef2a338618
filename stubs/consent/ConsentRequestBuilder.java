// Stand-in for the consent SDK's debug-settings builder (User Messaging Platform, app-renamed
// package consent), which no registry serves.
package consent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class ConsentRequestBuilder {

    public final List<String> testDeviceHashedIds = new ArrayList<>();

    public ConsentRequestBuilder(Context context) {
    }

    public ConsentRequestSettings build() {
        return new ConsentRequestSettings(new ArrayList<>(testDeviceHashedIds));
    }
}
