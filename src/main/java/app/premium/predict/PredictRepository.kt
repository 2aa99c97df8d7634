package app.premium.predict

import androidx.fragment.app.Fragment
import app.log.Logger
import com.google.gson.Gson
import com.lordevio.core.data.predict.entity.PremiumOffer
import com.lordevio.ui.App
import com.lordevio.ui.base.data.preferences.PredictPreferences
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import java.net.URL

/**
 * Talks to the prediction server at serverUrl, a setting. Without an answer the offer stays as
 * stored, and a blank address means there is no server to ask.
 */
class PredictRepository(
    val predictPreferences: PredictPreferences,
    private val gson: Gson,
    private val serverUrl: String
) {

    fun loadPremiumOffer() {
        Single.fromCallable { gson.fromJson(request("offer"), PremiumOffer::class.java) }
            .subscribeOn(Schedulers.io())
            .subscribe({ predictPreferences.premiumOffer = it }, { Logger.info("Premium offer kept: ${it.message}") })
    }

    /**
     * Tells the server what the subscription screen saw for the stored offer.
     */
    private fun report(event: String, screen: Fragment, sku: String? = null, success: Boolean? = null) {
        val body = gson.toJson(
            mapOf(
                "event" to event,
                "offer" to predictPreferences.premiumOfferId,
                "screen" to screen.javaClass.simpleName,
                "sku" to sku,
                "success" to success
            )
        )
        Completable.fromAction { request("event", body) }
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Logger.info("Predict $event not sent: ${it.message}") })
    }

    // GET without a body, POST with a JSON one; any failure throws
    private fun request(path: String, body: String? = null): String {
        check(serverUrl.isNotBlank()) { "no prediction server set" }
        val connection = URL(serverUrl + path).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = TIMEOUT
            connection.readTimeout = TIMEOUT
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        private const val TIMEOUT = 10_000

        // The subscription screen calls these without an instance, so they go through the graph.
        fun register(screen: Fragment) = App.appComponent.predictor().report("register", screen)

        fun unregister(screen: Fragment) = App.appComponent.predictor().report("unregister", screen)

        fun trackPurchaseResult(screen: Fragment, sku: String, success: Boolean) =
            App.appComponent.predictor().report("purchase", screen, sku, success)
    }
}
