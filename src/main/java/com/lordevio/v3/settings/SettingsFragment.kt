/*
 * Builds the settings screen: once the view exists, onViewCreated runs a fixed series of setup
 * methods that style the content, decide which buttons are visible and attach click listeners.
 * Most user-facing actions pass showAdThen a lambda that records a Tracker event and then opens a
 * link, screen or email. Those actions use activity?. or router?., so they do nothing when that
 * reference is null. Premium entry points depend on FeatureFlags and App.sessionState, and the
 * debug buttons appear only when logging or the ad-id build flag is on. The ad id is fetched
 * through an Rx Single whose subscription goes to addDisposable, while the Firebase id uses task
 * listeners.
 */
package com.lordevio.v3.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.build.config.debug.flags.BuildFlags
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.base.factory.SkuCatalog
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.policy.DocumentsActivity
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.iid.FirebaseInstanceId
import app.premium.tracking.PremiumSource
import com.lordevio.ui.base.extensions.applySchedulers
import com.lordevio.ui.base.extensions.copyToClipboard
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.sendEmail
import com.lordevio.ui.base.extensions.shareFile
import com.lordevio.ui.base.extensions.show
import com.lordevio.ui.base.extensions.showToast as showMessage
import com.lordevio.ui.base.extensions.showToast
import app.log.Logger
import app.files.FeatureFlags
import core.common.app.utils.SocialLinks
import core.common.ui.layout.LayoutUtils
import fast.motion.app.R
import io.reactivex.Single
import kotlinx.android.synthetic.main.settings_fragment.*

@Layout(layout = R.layout.settings_fragment)
class SettingsFragment : MainBaseFragment() {

    override val screenName: String = "settings"

    // Share, mail and privacy each wrap their work in showAdThen, so tracking and navigation
    // happen only when that lambda is invoked, not directly on the click.
    private fun setupContactButtons() {
        share.setOnClickListener {
            showAdThen {
                Tracker.trackSettings(Tracker.SettingsItem.SHARE)
                activity?.let { SocialLinks.shareApp(it) }
            }
        }
        mail.setOnClickListener {
            showAdThen {
                Tracker.trackSettings(Tracker.SettingsItem.CONTACT_US)
                activity?.sendEmail()
            }
        }
        privacy.setOnClickListener {
            showAdThen {
                Tracker.trackSettings(Tracker.SettingsItem.PRIVACY)
                activity?.let {
                    startActivity(Intent(it, DocumentsActivity::class.java))
                }
            }
        }
    }

    private fun setupBannerClick() {
        // The banner keeps its layout-defined visibility unless the premium banner flag is
        // enabled; only then is it shown and made clickable, and a null banner reference makes
        // both calls no-ops.
        if (FeatureFlags.premiumBanner.isEnabled()) {
            banner?.show()
            banner?.setOnClickListener {
                // The bundle tags the subscription screen with SettingsBanner as its source;
                // router?. skips navigation when no router is set.
                val data = Bundle()
                PremiumSource.SettingsBanner.putSourceInBundle(data)
                router?.openSubscription(data)
            }
        }
    }

    private fun setupDebugButtons() {
        // Log sharing is offered only while the logger is enabled; the file is looked up on every
        // click, so a log file created after the view was built is still found.
        if (Logger.isEnabled()) {
            shareLogs.show()
            shareLogs.setOnClickListener {
                val logFile = Logger.getLogFile()
                if (logFile != null) {
                    requireActivity().shareFile(logFile, "Share log", "Logs file")
                } else {
                    showMessage("Log file is not created")
                }
            }
        }

        if (BuildFlags.isAdIdEnabled) {
            adId.show()
            adId.setOnClickListener {
                // In RxJava 2 a null result from fromCallable is delivered as an error, so a
                // missing advertising id ends in the error toast rather than the copy.
                Single.fromCallable<String> {
                    AdvertisingIdClient.getAdvertisingIdInfo(context)?.id
                }
                        .applySchedulers()
                        .applySchedulers()
                        .subscribe({
                            // These callbacks run after the lookup finishes. The subscription is
                            // disposed with the view, so they never run on a detached fragment.
                            requireActivity().copyToClipboard("AdId", it)
                            requireActivity().showToast("AdId is copied")
                        }, {
                            requireActivity().showToast("Error copy of AdId")
                            Logger.logThrowable(it)
                        })
                        .also(::addDisposable)
            }
            firebaseId.show()
            firebaseId.setOnClickListener {
                // Unlike the ad id, this uses the Firebase task API; activity?. makes both
                // listeners do nothing if the fragment has no activity when the task completes.
                FirebaseInstanceId.getInstance().instanceId
                        .addOnSuccessListener {
                            activity?.copyToClipboard("Firebase Token", it.token)
                            activity?.showToast("Token is copied")
                        }
                        .addOnFailureListener {
                            activity?.showToast("Error copy of Firebase Token")
                            Logger.logThrowable(it)
                        }
            }
        }
    }

    private fun setupSocialButtons() {
        instagram.setOnClickListener {
            showAdThen {
                Tracker.trackSettings(Tracker.SettingsItem.INSTAGRAM)
                activity?.let { SocialLinks.openInstagram(it, getString(R.string.social_account_instagram)) }
            }
        }

        // One social button is reused: the VK check runs once at view creation and picks the
        // title, tracking item and target together, falling back to Facebook when VK is
        // unavailable.
        if (SocialLinks.isVkAvailable(requireContext())) {
            social.run {
                text = getString(R.string.social_title_vk)
                setOnClickListener {
                    showAdThen {
                        Tracker.trackSettings(Tracker.SettingsItem.VK)
                        activity?.let { SocialLinks.openVk(it, getString(R.string.social_account_vk)) }
                    }
                }
            }
        } else {
            social.run {
                text = getString(R.string.social_title_facebook)
                setOnClickListener {
                    showAdThen {
                        Tracker.trackSettings(Tracker.SettingsItem.FACEBOOK)
                        activity?.let { SocialLinks.openFacebook(it, getString(R.string.social_account_facebook)) }
                    }
                }
            }
        }
    }

    private fun setupSubscriptionButtons() {
        // True when the session is not ready yet or the pro SKU is already purchased; either case
        // hides both buttons, e.g. a session that is not ready hides them even for a user without
        // the purchase.
        val isSubsModuleReady = App.sessionState.run { !isReady() || isPurchased(SkuCatalog.proSku()) }
        if (isSubsModuleReady) {
            managePricing.hide()
            manageSubscription.hide()
        } else {
            // Both buttons are shown together: pricing opens the subscription screen tagged as
            // SettingsBanner, while the other hands off to SocialLinks.openSubscriptions.
            managePricing.show()
            manageSubscription.show()
            managePricing.setOnClickListener {
                showAdThen {
                    Tracker.trackSettings(Tracker.SettingsItem.CONTROL_PRO)
                    router?.openSubscription(PremiumSource.SettingsBanner.createBundle())
                }
            }
            manageSubscription.setOnClickListener {
                showAdThen {
                    Tracker.trackSettings(Tracker.SettingsItem.CONTROL_SUB)
                    activity?.let { SocialLinks.openSubscriptions(it) }
                }
            }
        }
    }

    private fun setupContentLayout() {
        LayoutUtils.applyContentStyle(content)
    }

    private fun setupPlaceholder() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super runs first, and the setup calls that follow use synthetic view accessors, which
        // resolve against the fragment's view created before this callback.
        super.onViewCreated(view, savedInstanceState)
        setupContentLayout()
        setupBannerClick()
        setupSubscriptionButtons()
        setupSocialButtons()
        setupPlaceholder()
        setupContactButtons()
        setupDebugButtons()
    }

}
