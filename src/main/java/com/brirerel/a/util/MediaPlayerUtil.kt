/*
 * Plays short audio clips from the assets, using a new MediaPlayer for each play call on a lazily
 * created shared instance. The player field tracks the latest clip, so stop and release act on
 * that clip. Each play call also posts a main-thread task that releases its own player one second
 * later. That task clears the field only when no newer clip has replaced it.
 */
package com.brirerel.a.util

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import java.io.IOException

class MediaPlayerUtil {
    var handler: Handler = Handler(Looper.getMainLooper())
    private var player: MediaPlayer? = MediaPlayer()

    companion object {
        @JvmStatic
        val getInstance: MediaPlayerUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MediaPlayerUtil()
        }
    }

    fun play(context: Context, mp3Name: String) {
        val mediaPlayer = MediaPlayer()
        // Kept so that stop() reaches the clip that is playing.
        player = mediaPlayer
        val assets = context.assets
        try {
            val assetFileDescriptor = assets.openFd(mp3Name)
            mediaPlayer.setDataSource(
                assetFileDescriptor.fileDescriptor, assetFileDescriptor.startOffset,
                assetFileDescriptor.length
            )
            assetFileDescriptor.close()
            mediaPlayer.setOnPreparedListener { player ->
                player?.start()
            }
            mediaPlayer.prepareAsync()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Release ends playback, so each clip is cut off 1000 ms after play is called, whether it
        // has finished or not.
        handler.postDelayed({
            mediaPlayer.release()
            if (player === mediaPlayer) player = null
        }, 1000)
    }

    fun stop() {
        if (player == null) {
            return
        }
        // After the null check above, the !! only guards against player being cleared between the
        // two reads.
        if (player?.isPlaying!!) {
            player?.stop()
        }
    }

    fun release() {
        if (player == null) {
            return
        }
        if (player?.isPlaying!!) {
            player?.stop()
        }
        player?.release()
        player = null
    }
}
