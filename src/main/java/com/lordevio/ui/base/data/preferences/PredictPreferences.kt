/*
 * Stores a PremiumOffer as JSON under "predicts_premium_offer" through GsonPreferences; assigning
 * null deletes it.
 */
package com.lordevio.ui.base.data.preferences

import javax.inject.Inject
import android.content.SharedPreferences
import com.lordevio.core.data.predict.entity.PremiumOffer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class PredictPreferences @Inject constructor(
    gson: Gson,
    preferences: SharedPreferences
) : GsonPreferences(gson, preferences) {
    override val prefix: String = "predicts_"

    var premiumOffer: PremiumOffer?
        get() = getObject("premium_offer", offerType)
        set(value) = putObject("premium_offer", value, offerType)

    /**
     * Falls back to "0" when no offer is stored, the stored JSON fails to parse, or the offer's id
     * is null.
     */
    val premiumOfferId: String
        get() = premiumOffer?.id ?: "0"

    companion object {
        /**
         * TypeToken captures the generic type once and is used for both reading and writing.
         */
        private val offerType: Type = object : TypeToken<PremiumOffer>() {}.type
    }
}
