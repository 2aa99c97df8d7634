package app.di

import android.content.Context
import android.content.SharedPreferences
import com.lordevio.ui.base.data.preferences.DevicePreferences
import com.lordevio.ui.base.data.preferences.RatePreferences
import com.lordevio.ui.base.data.preferences.UiPreferences
import dagger.Module
import dagger.Provides

/**
 * Open so subclasses can override any provider. All three wrappers share the single
 * SharedPreferences file from AppModule, so their keys must not collide.
 */
@Module
open class PreferencesModule {

    /**
     * Creates settings preferences
     *
     * @return settings preferences
     */
    @Provides
    open fun createSettingsPreferences(
        context: Context,
        preferences: SharedPreferences
    ): DevicePreferences {
        return DevicePreferences(preferences)
    }

    /**
     * Creates app preferences
     *
     * @return app preferences
     */
    @Provides
    open fun createAppPreferences(
        context: Context,
        preferences: SharedPreferences
    ): RatePreferences {
        // Only this wrapper also receives the context.
        return RatePreferences(context, preferences)
    }

    /**
     * Creates store preferences
     *
     * @return store preferences
     */
    @Provides
    open fun createStorePreferences(preferences: SharedPreferences): UiPreferences {
        return UiPreferences(preferences)
    }
}
