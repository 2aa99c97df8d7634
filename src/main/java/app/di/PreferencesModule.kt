/*
 * Builds device, rating and UI preference wrappers over the graph's SharedPreferences, which
 * AppModule opens as the private file named after the package. Each provider is unscoped and open,
 * so every injection gets a new wrapper, and a subclass passed to createComponent can override any
 * of them.
 */
package app.di

import android.content.Context
import android.content.SharedPreferences
import com.lordevio.ui.base.data.preferences.DevicePreferences
import com.lordevio.ui.base.data.preferences.RatePreferences
import com.lordevio.ui.base.data.preferences.UiPreferences
import dagger.Module
import dagger.Provides

@Module
open class PreferencesModule {

    /**
     * Creates device preferences
     *
     * @return device preferences
     */
    @Provides
    open fun createDevicePreferences(
        context: Context,
        preferences: SharedPreferences
    ): DevicePreferences {
        return DevicePreferences(preferences)
    }

    /**
     * Creates rate preferences
     *
     * @return rate preferences
     */
    @Provides
    open fun createRatePreferences(
        context: Context,
        preferences: SharedPreferences
    ): RatePreferences {
        // Only the rate wrapper also receives the Context.
        return RatePreferences(context, preferences)
    }

    /**
     * Creates UI preferences
     *
     * @return UI preferences
     */
    @Provides
    open fun createUiPreferences(preferences: SharedPreferences): UiPreferences {
        return UiPreferences(preferences)
    }
}
