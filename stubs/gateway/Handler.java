// Gateway stand-in: a stand-in for the building gateway device, for running and testing the panel app.
// Handler: answers one request type from a panel (registered with Gateway.on).
package gateway;

import java.io.IOException;

public interface Handler {
    void handle(Gateway g, Conn c, Frame f) throws IOException;
}
