// Stands in for the zoloz face SDK (sdk.bio.face.core.api.service.SoundPlayService): the engine's voice
// prompts.
package sdk.bio.face.core.api.service;

public abstract class SoundPlayService {
    public abstract boolean isInitialized();

    public abstract void playSound(String sound);

    public abstract void release();
}
