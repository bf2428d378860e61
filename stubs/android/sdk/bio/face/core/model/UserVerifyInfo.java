// Stands in for the zoloz face SDK (sdk.bio.face.core.model.UserVerifyInfo): who is being verified.
package sdk.bio.face.core.model;

public class UserVerifyInfo {
    public String apdid;
    public String appId;
    public String tag;
    public String userId;
    public String tokenId;
    public String verifyId;
}
