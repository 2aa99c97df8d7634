// Stand-in for AdColony's app options (not served here): the privacy settings are kept and read
// by nothing.
package com.adcolony.sdk

class AdColonyAppOptions {
    private val frameworkRequired = mutableMapOf<String, Boolean>()
    private val consentStrings = mutableMapOf<String, String>()

    fun setPrivacyFrameworkRequired(framework: String, required: Boolean) = apply { frameworkRequired[framework] = required }

    fun setPrivacyConsentString(framework: String, consent: String) = apply { consentStrings[framework] = consent }
}
