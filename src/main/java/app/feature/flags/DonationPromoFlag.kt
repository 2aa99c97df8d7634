/*
 * Declares the donation_promo_show flag with string options "true" and "false", defaulting to
 * "false".
 */
package app.feature.flags

object DonationPromoFlag : FeatureFlag() {

    override val defaultValue: String = "false"

    override val key: String = "donation_promo_show"

    override val options: List<String> = listOf("true", "false")

}
