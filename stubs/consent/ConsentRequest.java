// Stand-in for the consent SDK's request parameters (User Messaging Platform, app-renamed package
// consent), which no registry serves. It is made from the app's parameters builder, whose fields the
// stand-in does not need to read.
package consent;

public final class ConsentRequest {

    final Object builder;

    public ConsentRequest(Object builder) {
        this.builder = builder;
    }
}
