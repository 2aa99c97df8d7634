/*
 * Declares the premium_buttons flag with five string plan options; the default "standart" is the
 * first option.
 */
package app.feature.flags

object PremiumPlanFlag : FeatureFlag() {

    override val defaultValue: String = "standart"

    override val key: String = "premium_buttons"

    override val options: List<String> =
        listOf("standart", "year_month_1", "year_month_2", "year_forever", "year")

}
