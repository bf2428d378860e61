/*
 * Plays two call clips, a looping ring and a one-shot hang-up tone, through one shared SoundPool
 * on the voice-call stream. Both clips start loading the first time the object is used, and load
 * completions feed markLoaded, which records which sample ids are ready. A play request for a
 * ready clip plays at once; otherwise it swaps in a listener that plays the clip when its load
 * completes. stopPlay ends the current stream and, while loading is unfinished, restores the plain
 * preload listener, which drops any pending request.
 */
package com.veltetro.flash.phone

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import com.veltetro.base.BaseApplication
import com.veltetro.base.util.Logger
import com.veltetro.flash.R

object CallSoundPlayer {

    private val tag = CallSoundPlayer::class.java.simpleName

    private var appContext: Context = BaseApplication.getInstance()
    /**
     * At most two streams play at once, and they use the voice-call stream, so their volume
     * follows in-call audio.
     */
    private var soundPool = SoundPool(2, AudioManager.STREAM_VOICE_CALL, 0)
    /**
     * Maps the fixed keys ringKey and rejectKey to the sample ids that SoundPool.load returns.
     */
    private var soundMap: HashMap<Int, Int> = HashMap()
    private var soundLoaded = false
    private val loadedSamples = HashSet<Int>()

    private var ringKey = 1
    private var rejectKey = 2

    /**
     * Holds the stream id from the last play call. A value of 0 means nothing has started, which
     * is also what SoundPool.play returns when it fails.
     */
    private var playingStreamId = 0

    init {
        soundPool.setOnLoadCompleteListener(PreloadListener)
        soundMap.put(ringKey, soundPool.load(appContext, R.raw.ringtone, 1))
        soundMap.put(rejectKey, soundPool.load(appContext, R.raw.hung_up, 1))
        Logger.debug(tag, "MediaSoundUtil init map = $soundMap")
    }

    fun playRejectSound() {
        stopPlay()
        Logger.debug(tag, "playRejectSound $playingStreamId,hasload $soundLoaded")
        // This clip is not loaded yet, so the listener is swapped and the clip plays when its own
        // load completes. The swap replaces PreloadListener and any earlier request, so only the
        // latest request plays.
        if (soundMap[rejectKey] !in loadedSamples) {
            soundPool.setOnLoadCompleteListener(
                RejectLoadListener
            )
        } else {
            playSound(soundMap[rejectKey]!!, false)
        }
    }

    fun playRingSound() {
        stopPlay()
        Logger.debug(tag, "playRingSound $playingStreamId,hasload $soundLoaded")
        if (soundMap[ringKey] !in loadedSamples) {
            soundPool.setOnLoadCompleteListener(
                RingLoadListener
            )
        } else {
            playSound(soundMap[ringKey]!!, true)
        }
    }

    fun stopPlay() {
        Logger.debug(tag, "stopPlay $playingStreamId")
        if (playingStreamId != 0) {
            try {
                soundPool.stop(playingStreamId)
            } catch (_: Throwable) {

            }
        }
        if (!soundLoaded) {
            soundPool.setOnLoadCompleteListener(PreloadListener)
        }
    }

    private fun markLoaded(sampleId: Int) {
        loadedSamples.add(sampleId)
        // Compares the count of loaded clips with the count of requested clips. With two clips,
        // the first completion gives 1 < 2 and soundLoaded stays false; the second gives 2 and it
        // becomes true.
        soundLoaded = loadedSamples.size >= soundMap.size
    }

    private fun playSound(soundId: Int, loop: Boolean) {
        try {
            // A loop value of -1 repeats until stopped, and 0 plays once; play returns 0 if the
            // clip could not start.
            playingStreamId = soundPool.play(
                soundId, 1F, 1F, 1, if (loop) -1 else 0, 1F
            )
            Logger.debug(tag, "playSoundId =  $playingStreamId")
        } catch (_: Throwable) {
        }
    }

    private object PreloadListener : SoundPool.OnLoadCompleteListener {
        override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, staus: Int) {
            Logger.debug(tag, "onLoadComplete $sampleId" + "staus $staus")
            markLoaded(sampleId)
        }
    }

    private object RejectLoadListener : SoundPool.OnLoadCompleteListener {
        override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, staus: Int) {
            val soundId = soundMap[rejectKey]
            // Only the reject clip starts playback here; if the ring clip finishes first, it is
            // just recorded as loaded.
            if (soundId != null && sampleId == soundId) {
                playSound(sampleId, false)
            }
            Logger.debug(tag, "playRejectSound onLoadComplete $sampleId" + "staus $staus")
            markLoaded(sampleId)
        }
    }

    private object RingLoadListener : SoundPool.OnLoadCompleteListener {
        override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, staus: Int) {
            val soundId = soundMap[ringKey]
            if (soundId != null && sampleId == soundId) {
                playSound(sampleId, true)
            }
            Logger.debug(tag, "playRingSound onLoadComplete $sampleId" + "staus $staus")
            markLoaded(sampleId)
        }
    }

}
