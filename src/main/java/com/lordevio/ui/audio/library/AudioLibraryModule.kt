package com.lordevio.ui.audio.library

import android.app.Application
import app.api.ApiClient
import com.lordevio.ui.audio.AudioProvider
import com.lordevio.ui.audio.player.AudioPlayerController
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * One music library per graph, so the selection and the downloads are shared by both lists.
 */
@Module
class AudioLibraryModule(private val app: Application) {

    @Provides
    @Singleton
    fun provideAudioProvider(): AudioProvider = AudioProvider(app)

    @Provides
    @Singleton
    fun providePlayerController(): AudioPlayerController = AudioPlayerController(app)

    @Provides
    @Singleton
    fun provideAudioLibrary(api: ApiClient, provider: AudioProvider, player: AudioPlayerController): AudioLibrary =
        AudioLibrary(api, provider, player)
}
