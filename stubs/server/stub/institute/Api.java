/*
 * Stand-in of the institute's PHP server, for the tests and the demo start (not part of the app).
 * The registry of *.php handlers: each endpoint group (StartApi, ...) adds its own with on(...).
 */
package stub.institute;

import java.util.HashMap;
import java.util.Map;

public final class Api {
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    /** Registers the handler of one file name, e.g. on("login.php", StartApi::login). */
    public void on(String file, Endpoint endpoint) {
        if (endpoints.put(file, endpoint) != null)
            throw new IllegalStateException("two handlers for " + file);
    }

    Endpoint get(String file) {
        return endpoints.get(file);
    }
}
