/*
 * Dagger singleton component that wires the app's modules together, injects members into a
 * service, several fragments and BaseActivity, and exposes shared objects through provision
 * methods. Callers get it from createComponent, which builds it from default or supplied module
 * instances and then runs three startup calls on it before returning it. Dagger matches each
 * provision method by its return type, so the method names do not decide what comes back.
 */
package app.di

import android.app.Application
import android.content.Context
import android.os.Handler
import app.api.ApiClient
import app.cache.ReminderNotifier
import app.feature.ExperimentConfig
import app.feature.FeatureFlagRegistry
import app.premium.predict.PredictNetwork
import app.premium.predict.PredictRepository
import com.lordevio.core.ffmpeg.service.CommandIntentService
import com.lordevio.core.filter.library.FilterLibrary
import com.lordevio.core.notify.push.PushManager
import com.lordevio.ui.audio.AudioLocalFragment
import com.lordevio.ui.audio.AudioRemoteFragment
import com.lordevio.ui.audio.library.AudioLibrary
import com.lordevio.ui.audio.library.AudioLibraryModule
import com.lordevio.ui.base.BaseActivity
import com.lordevio.ui.base.data.preferences.AppPreferences
import com.lordevio.ui.base.data.preferences.DevicePreferences
import com.lordevio.ui.base.data.preferences.FirebasePreferences
import com.lordevio.ui.base.data.preferences.OverridePreferences
import com.lordevio.ui.base.data.preferences.PaymentPreferences
import com.lordevio.ui.base.data.preferences.RatePreferences
import com.lordevio.ui.base.data.preferences.UiPreferences
import com.lordevio.ui.base.factory.ProductStore
import com.lordevio.ui.edit.player.MediaPlayer
import com.lordevio.ui.processing.ExecuteFragment
import com.lordevio.ui.stopmo.StopMotionFragment
import dagger.Component
import javax.inject.Singleton

/**
 * Only these six modules supply the graph; any type requested here must come from one of them or
 * from an injectable constructor.
 */
@Singleton
@Component(
    modules = [
        AppModule::class,
        AudioLibraryModule::class,
        PreferencesModule::class,
        PlayerModule::class,
        PresenterModule::class,
        PredictNetwork::class
    ]
)
interface AppComponent {

    fun injectFfmpegService(service: CommandIntentService)

    fun injectStopMotion(fragment: StopMotionFragment)

    fun injectAudioLocal(fragment: AudioLocalFragment)

    fun injectExecute(fragment: ExecuteFragment)

    fun injectAudioRemote(fragment: AudioRemoteFragment)

    fun injectActivity(activity: BaseActivity)

    fun pushManager(): PushManager

    fun context(): Context

    fun ratePreferences(): RatePreferences

    fun audioLibrary(): AudioLibrary

    fun devicePreferences(): DevicePreferences

    fun experimentConfig(): ExperimentConfig

    /**
     * Returns OverridePreferences, and playerPreferences below returns PaymentPreferences; the
     * binding follows the return type, not the name.
     */
    fun billingPreferences(): OverridePreferences

    fun firebasePreferences(): FirebasePreferences

    fun appPreferences(): AppPreferences

    fun resourceManager(): ProductStore

    fun uiPreferences(): UiPreferences

    fun playerPreferences(): PaymentPreferences

    fun player(): MediaPlayer

    fun filterLibrary(): FilterLibrary

    fun featureFlags(): FeatureFlagRegistry

    fun apiService(): ApiClient

    fun mainHandler(): Handler

    fun reminderNotifier(): ReminderNotifier

    fun predictor(): PredictRepository

    companion object {

        /**
         * Each module parameter defaults to a fresh instance, with the Application passed to the
         * modules that take it, so a caller can replace any one module, for example with a
         * subclass of an open module, and keep the rest.
         */
        fun createComponent(
            app: Application,
            appModule: AppModule = AppModule(app),
            preferencesModule: PreferencesModule = PreferencesModule(),
            playerModule: PlayerModule = PlayerModule(),
            presenterModule: PresenterModule = PresenterModule(),
            predictModule: PredictNetwork = PredictNetwork(app),
            libraryModule: AudioLibraryModule = AudioLibraryModule(app)
        ): AppComponent = DaggerAppComponent.builder().apply {
            appModule(appModule)
            preferencesModule(preferencesModule)
            playerModule(playerModule)
            presenterModule(presenterModule)
            audioLibraryModule(libraryModule)
            predictNetwork(predictModule)
        }.build().also {
            // These run in this order on the built component before it is returned; if one throws,
            // createComponent throws and the caller gets no component.
            it.featureFlags().load()
            it.experimentConfig().start()
            it.pushManager().initTopics()
        }
    }

}
