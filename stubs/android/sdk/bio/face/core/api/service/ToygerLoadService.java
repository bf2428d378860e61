// Stands in for the zoloz face SDK (sdk.bio.face.core.api.service.ToygerLoadService): loads the named
// face classifiers ahead of capture.
package sdk.bio.face.core.api.service;

import java.util.Set;

public abstract class ToygerLoadService {
    public abstract void preLoad(Set<String> classifiers);
}
