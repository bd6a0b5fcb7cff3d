// Gateway stand-in: a stand-in for the building gateway device, for running and testing the panel app.
// UpgradeArea: the firmware upgrade offer. Panel's "upgrade" control event sends 0x9014 and keeps the offer as the
// "upgrade" line (version|url|status|user|pwd); the HTTP port serves a placeholder package for any *.apk name.
// This area adds the package's protection: when the offer has a user, its file needs that user and password
// (HTTP Basic), as the gateway asks the panel's Authenticator for them.
package gateway;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class UpgradeArea {
    static void install(Gateway g) {
        g.httpGuard = (name, auth) -> allowed(g, name, auth);
    }

    /** True unless name is the offered package, the offer has a user, and auth is not that user's Basic credentials. */
    static boolean allowed(Gateway g, String name, String auth) {
        String[] offer = g.state.first("upgrade");
        String user = State.field(offer, 3, ""), pwd = State.field(offer, 4, "");
        if (user.isEmpty()) return true;
        String path;
        try {
            path = URI.create(State.field(offer, 1, "")).getPath();
        } catch (IllegalArgumentException e) {
            return true;
        }
        if (path == null || !path.replaceFirst("^/+", "").equals(name)) return true;
        String want = "Basic " + Base64.getEncoder().encodeToString((user + ":" + pwd).getBytes(StandardCharsets.UTF_8));
        return want.equals(auth);
    }
}
