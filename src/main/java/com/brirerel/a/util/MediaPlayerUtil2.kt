/*
 * A singleton clip player that keeps only the application context, so the instance holds no
 * Activity. Each play releases the previous player, cancels every pending task on its handler,
 * then prepares a new MediaPlayer from an asset and starts it once it is ready. A task posted one
 * second later releases the current player and clears the field. That task hits this call's player
 * only because every newer play call removes the earlier tasks first.
 */
package com.brirerel.a.util

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import java.io.IOException

class MediaPlayerUtil2 private constructor(
    context: Context
) {
    companion object {
        @Volatile
        private var instance: MediaPlayerUtil2? = null

        fun getInstance(context: Context): MediaPlayerUtil2 =
            instance ?: synchronized(this) {
                instance ?: MediaPlayerUtil2(context).also { instance = it }
            }
    }

    private var player: MediaPlayer? = MediaPlayer()

    private val handler: Handler = Handler(Looper.getMainLooper())

    private val applicationContext: Context = context.applicationContext

    fun play(mp3Name: String) {
        // 释放之前正在播放的reference
        player?.release()
        // The earlier call's delayed release goes with its player, so it cannot cut this one short.
        handler.removeCallbacksAndMessages(null)

        // 建立新的MediaPlayer实例
        val mediaPlayer = MediaPlayer()

        val assets = applicationContext.assets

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

        // The field is assigned even if openFd failed, so the delayed task and stop still see the
        // unprepared player.
        player = mediaPlayer

        // 1秒后释放当前播放器
        handler.postDelayed({
            // Releases the player of this call; a newer play() call has removed this task.
            player?.release()
            player = null
        }, 1000)
    }

    fun stop() {
        if (player != null && player!!.isPlaying) {
            player?.stop()
        }
    }

    fun release() {
        if (player != null && player!!.isPlaying) {
            player?.stop()
        }
        player?.release()
        player = null

        // Cancels the pending one-second task, because the player it would release has already
        // been released above.
        handler.removeCallbacksAndMessages(null)
    }

}
