/*
 * Declares the ad_after_step flag with string options "false" and "true", defaulting to "false".
 */
package app.feature.flags

object AdAfterStepFlag : FeatureFlag() {

    override val key: String = "ad_after_step"
    override val options: List<String> = listOf("false", "true")
    override val defaultValue: String
        get() = "false"

}
