/*
 * Hosts screens as fragments in R.id.frame and links them to billing, ads and deferred UI actions.
 * onCreate binds the in-app manager, subscribes the action stream and listens for back stack
 * changes, and onDestroy disposes that subscription. Fragments are swapped by replace, and back
 * stack entries are named by fragment class name so returnTo can jump back to them. Results,
 * dialogs and toolbar setup are routed between the activity and its fragments.
 */
package com.lordevio.ui.base

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.lordevio.ui.App
import com.lordevio.ui.ads.AdManager
import com.lordevio.ui.base.factory.BillingListener
import com.lordevio.ui.base.factory.InAppManager
import com.lordevio.ui.base.factory.InAppProduct
import com.lordevio.ui.stopmo.StopMotionFragment

import fast.motion.app.R

import com.lordevio.ui.base.extensions.applySchedulers
import com.lordevio.ui.base.extensions.debounceTakeFirst

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

abstract class BaseActivity : AppCompatActivity(), BillingListener, androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback {

    private val inAppManager = InAppManager(App.billingFactory)
    /**
     * A PublishSubject keeps no history, so actions sent before onCreate subscribes, or after
     * onDestroy clears, are dropped.
     */
    private val actions = PublishSubject.create<() -> Unit>()
    private val disposables = CompositeDisposable()

    // Called with the fragment in R.id.frame whenever the back stack changes
    open fun onFragmentAttached(fragment: Fragment) {}

    /**
     * Pops only the single top entry, asynchronously, not the whole stack.
     */
    fun clearBackStack() {
        supportFragmentManager.popBackStack()
    }

    /**
     * Does not run the action directly: it runs later, on the subscription made in onCreate.
     */
    fun setDismissCallback(action: () -> Unit) {
        actions.onNext(action)
    }

    /**
     * Names match the class names used by replaceWithBackStack; flag 0 keeps the named entry, and
     * if no entry has that name nothing is popped.
     */
    fun returnTo(className: String) {
        supportFragmentManager.popBackStack(className, 0)
    }

    fun getCurrentFragment(): Fragment? = supportFragmentManager.findFragmentById(R.id.frame)

    fun startPurchase(inApp: InAppProduct, secondaryInApp: InAppProduct?) {
        inAppManager.purchase(this, inApp, secondaryInApp)
    }

    fun startSubscription(sku: String, offer: String?) {
        inAppManager.subscribe(this, sku, offer)
    }

    /**
     * Only fragments that are both added and visible receive the result; hidden ones miss it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments)
            if (fragment.isVisible && fragment.isAdded)
                fragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.appComponent.injectActivity(this)
        inAppManager.bind(this)
        // Actions pass through debounceTakeFirst before running. One that throws is logged by
        // ActionConsumer, so this subscription lives on and later actions still run.
        addDisposable(actions.debounceTakeFirst().applySchedulers().subscribe(ActionConsumer, StackTraceLogger))
        // Fires only on back stack changes, so replaceFragment, which adds no entry, never
        // triggers onFragmentAttached.
        supportFragmentManager.addOnBackStackChangedListener {
            val fragment = supportFragmentManager.findFragmentById(R.id.frame)
            if (fragment != null) onFragmentAttached(fragment)
        }
    }

    override fun onDestroy() {
        // Disposes the action subscription, so later setDismissCallback calls do nothing.
        disposables.clear()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        AdManager.adManager.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        AdManager.adManager.onResume(this)
    }

    /**
     * Catches Exception only; an Error escapes to the subscriber's error path and ends the stream.
     */
    private object ActionConsumer : Consumer<() -> Unit> {
        override fun accept(it: () -> Unit) {
            try {
                it()
            } catch (e: Exception) {
                StackTraceLogger.accept(e)
            }
        }
    }

    private object StackTraceLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * The tag defaults to the class name, matching replaceWithBackStack, so findFragmentByTag can
     * locate either.
     */
    fun replaceFragment(fragment: Fragment, tag: String? = null) {
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.frame, fragment, tag ?: fragment.javaClass.name)
            commit()
        }
    }

    fun replaceWithBackStack(fragment: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.frame, fragment, fragment.javaClass.name)
            addToBackStack(fragment.javaClass.name)
            // StopMotionFragment may be committed after state is saved; for others, commit throws
            // in that case.
            when (fragment) {
                is StopMotionFragment -> commitAllowingStateLoss()
                else -> commit()
            }
        }
    }

    fun applyFragmentActionBar(fragment: BaseFragment) {
        // Fragments with the mark annotation keep whatever action bar is already set.
        if (fragment.hasMarkAnnotation) return
        setSupportActionBar(fragment.toolbar)
        // Up is only ever enabled here, never turned off, and a null title leaves the previous
        // title in place.
        supportActionBar?.let {
            if (fragment.hasBackButton())
                it.setDisplayHomeAsUpEnabled(true)
            if (fragment.toolbarTitle != null)
                it.title = fragment.toolbarTitle
        }
    }

    fun finishEditing() {
        // A null name with INCLUSIVE pops every back stack entry.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun showDialog(dialog: DialogFragment, fragment: Fragment?) {
        val fm = fragment?.childFragmentManager ?: supportFragmentManager
        val tag = dialog::class.java.name
        // Removes an earlier dialog of the same class first, so at most one copy of each dialog is
        // shown.
        fm.findFragmentByTag(tag)?.let {
            fm.beginTransaction().apply {
                remove(it)
                commit()
            }
        }
        dialog.show(fm, tag)
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

}
