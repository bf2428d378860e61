// Stands in for the zoloz face SDK (sdk.bio.face.core.api.service.security.token.ChatMessageAdapter, the
// device-token service): no device-security SDK runs, so there is no token.
package sdk.bio.face.core.api.service.security.token;

public abstract class ChatMessageAdapter {
    public static String getStaticApDidToken() {
        return null;
    }

    public abstract String getApDidToken();
}
