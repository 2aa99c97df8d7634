package app.premium.predict

import android.app.Application
import com.google.gson.Gson
import com.lordevio.ui.base.data.preferences.PredictPreferences
import dagger.Module
import dagger.Provides
import fast.motion.app.R

@Module
class PredictNetwork(private val application: Application) {

    /**
     * The server address is the predict_server_url setting, which points at this machine.
     */
    @Provides
    fun providePredictor(preferences: PredictPreferences, gson: Gson): PredictRepository =
        PredictRepository(preferences, gson, application.getString(R.string.predict_server_url))
}
