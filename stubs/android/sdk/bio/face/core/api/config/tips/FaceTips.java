// Stands in for the zoloz face SDK (sdk.bio.face.core.api.config.tips.FaceTips): the capture screen's
// prompt texts from the remote config.
package sdk.bio.face.core.api.config.tips;

public class FaceTips {
}
