// Stands in for the zoloz face SDK (sdk.bio.face.core.api.service.BioServiceManager), which no registry
// serves. Plain stand-in: no face-verification engine is ever set up, so there is no current
// instance (callers then skip the engine's services) and none of its services exist.
package sdk.bio.face.core.api.service;

public abstract class BioServiceManager {
    public static BioServiceManager getCurrentInstance() {
        return null;
    }

    public abstract <T> T getService(Class<T> serviceClass);
}
