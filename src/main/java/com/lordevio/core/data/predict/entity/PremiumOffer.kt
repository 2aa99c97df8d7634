package com.lordevio.core.data.predict.entity

import androidx.annotation.Keep

/**
 * The premium offer the prediction server picked for this user, kept as JSON in
 * PredictPreferences.
 */
@Keep
data class PremiumOffer(val id: String)
