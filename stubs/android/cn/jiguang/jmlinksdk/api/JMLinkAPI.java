// Stands in for the JMLink SDK (cn.jiguang.jmlinksdk.api.JMLinkAPI), which no registry serves. Keeps the
// registered link handlers and routes a link to the handler its host names, with the link's query
// parameters; a link whose host has no handler goes to the default handler. Deferred links come
// from JMLink's attribution service, which the stand-in has no part of, so there are none.
package cn.jiguang.jmlinksdk.api;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class JMLinkAPI {
    private static final JMLinkAPI INSTANCE = new JMLinkAPI();

    private final Map<String, JMLinkCallback> handlers = new HashMap<>();
    private JMLinkCallback defaultHandler;

    public static JMLinkAPI getInstance() {
        return INSTANCE;
    }

    public void register(String key, JMLinkCallback callback) {
        handlers.put(key, callback);
    }

    public void registerDefault(JMLinkCallback callback) {
        defaultHandler = callback;
    }

    public void router(Uri uri) {
        if (uri == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        JMLinkCallback handler = uri.getHost() != null ? handlers.get(uri.getHost()) : null;
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler != null) {
            handler.execute(params, uri);
        }
    }

    public void deferredRouter() {
    }
}
