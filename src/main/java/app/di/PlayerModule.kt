/*
 * Supplies a MediaPlayer built from the injected Context; the provider is unscoped, so each
 * request makes a new player.
 */
package app.di

import android.content.Context
import com.lordevio.ui.edit.player.MediaPlayer
import dagger.Module
import dagger.Provides

@Module
class PlayerModule {

  /**
   * Creates media player
   *
   * @return media player
   */
  @Provides
  fun createPlayer(context: Context): MediaPlayer {
    return MediaPlayer(context)
  }
}
