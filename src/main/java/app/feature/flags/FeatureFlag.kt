package app.feature.flags

/**
 * Values are strings, booleans included; each flag's default is one of its options.
 */
abstract class FeatureFlag {

    /**
     * Key of the flag
     */
    abstract val key: String

    /**
     * Allowed values of the flag
     */
    abstract val options: List<String>

    /**
     * Value used by default
     */
    abstract val defaultValue: String
}
