// Gateway stand-in: a stand-in for the building gateway device, for running and testing the panel app.
// SettingsArea: registers its request handlers with g.on(type, handler) and its control events with g.onEvent(name, handler);
// its data lines go under "# --- SettingsArea ---" in gateway.data. Installed by Gateway after Panel, so it may replace
// a Panel handler, event or body provider (g.provide).
package gateway;

public class SettingsArea {
    static void install(Gateway g) {}
}
