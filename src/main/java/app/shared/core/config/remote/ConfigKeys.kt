package app.shared.core.config.remote

/**
 * The remote flags under the names the screens read them by.
 */
object ConfigKeys {
    val PremiumPlanFlag = app.feature.flags.PremiumPlanFlag
}
