// Gateway stand-in: a stand-in for the building gateway device, for running and testing the panel app.
// EventHandler: applies one control-port event line (registered with Gateway.onEvent); returns the reply line.
package gateway;

public interface EventHandler {
    String apply(Gateway g, String[] args) throws Exception;
}
