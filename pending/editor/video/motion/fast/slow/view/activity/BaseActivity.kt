/*
 * Hosts every screen as a fragment in the single ROOT_ID container and offers helpers to replace,
 * stack and pop them, naming back stack entries by the fragment's simple class name. User actions
 * pass through a PublishSubject that is subscribed in onCreate, so anything sent through
 * debounceAction before that point is dropped, since a PublishSubject does not replay. The
 * subscription sits in a CompositeDisposable that is cleared in onDestroy. Subclasses hear about
 * the top fragment after back stack changes through resumeOnBackPress, and activity results are
 * passed on to the visible fragments.
 */
package editor.video.motion.fast.slow.view.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.ironsource.mediationsdk.IronSource

import fast.motion.app.R
import editor.video.motion.fast.slow.view.fragment.BaseFragment

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.observable.debounceTakeFirst
import io.reactivex.internal.operators.observable.withSchedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

abstract class BaseActivity : AppCompatActivity() {

    private val subjectAction: PublishSubject<() -> Unit> = PublishSubject.create()

    private var compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // User actions go through debounceTakeFirst with a 300 ms window. The subscription is
        // registered so onDestroy clears it. An action that throws is printed here, so the
        // subscription lives on and later actions still run.
        subjectAction
                .debounceTakeFirst(300, TimeUnit.MILLISECONDS)
                .withSchedulers()
                .subscribe({ action ->
                               try {
                                   action.invoke()
                               } catch (e: Exception) {
                                   e.printStackTrace()
                               }
                           }, { error ->
                               error.printStackTrace()
                           })
                .apply { subscribe(this) }

        // Runs after every back stack change, pushes as well as pops, and passes the fragment now
        // in ROOT_ID to resumeOnBackPress, which does nothing unless a subclass overrides it. When
        // the container is empty, nothing is called.
        supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                supportFragmentManager.findFragmentById(ROOT_ID)?.let { current ->
                    resumeOnBackPress(current)
                }
            }
        })
    }

    fun subscribe(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    @JvmOverloads
    fun debounceAction(action: () -> Unit, fromUser: Boolean = true) {
        if (fromUser) {
            subjectAction.onNext(action)
        } else {
            try {
                action()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    open fun resumeOnBackPress(fragment: Fragment) {

    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    /**
     * Reads the second-to-last entry of the fragment list; with three fragments that is index 1.
     * It prefers BaseFragment.nameScreen and falls back to the simple class name, and returns null
     * when the list holds fewer than two fragments.
     */
    fun previousScreenName(): String? {
        val fragments = supportFragmentManager.fragments
        return if (fragments.size > 1) {
            val previous = fragments[fragments.size - 2]
            (previous as? BaseFragment)?.nameScreen ?: previous.javaClass.simpleName
        } else {
            null
        }
    }

    /**
     * The tag defaults to the simple class name. No back stack entry is added, so back cannot
     * return to the fragment that was replaced.
     */
    fun replace(fragment: Fragment, tag: String? = null) {
        supportFragmentManager
                .beginTransaction()
                .replace(ROOT_ID, fragment, tag ?: fragment.javaClass.simpleName)
                .commit()
    }

    fun replaceWithBackStack(fragment: BaseFragment) {
        supportFragmentManager
                .beginTransaction()
                .replace(ROOT_ID, fragment, fragment.javaClass.simpleName)
                .addToBackStack(fragment.javaClass.simpleName)
                .commit()
    }

    fun popBackStack() {
        supportFragmentManager.popBackStack()
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry.
     */
    fun clearBackStack() {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Flag 0 pops down to the entry named className and keeps that entry on top. Because entries
     * are named by simple class name, className must be that name.
     */
    fun backTo(className: String) {
        supportFragmentManager.popBackStack(className, 0)
    }

    /**
     * Unlike replaceWithBackStack, this puts the fragment over the current one, which stays
     * attached underneath until the entry is popped.
     */
    fun addBackStack(fragment: BaseFragment) {
        supportFragmentManager
                .beginTransaction()
                .add(ROOT_ID, fragment, fragment.javaClass.simpleName)
                .addToBackStack(fragment.javaClass.simpleName)
                .commit()
    }

    fun currentFragment(): Fragment? = supportFragmentManager.findFragmentById(ROOT_ID)

    fun hideToolbarBack() {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    /**
     * The up arrow is only switched on here and never off; hideToolbarBack does that. A null title
     * leaves the current title unchanged.
     */
    fun resolveToolbar(fragment: BaseFragment) {
        setSupportActionBar(fragment.toolbar)
        supportActionBar?.let { actionBar ->
            if (fragment.isBack) {
                actionBar.setDisplayHomeAsUpEnabled(true)
            }
            if (fragment.title != null) {
                actionBar.title = fragment.title
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only fragments that are both added and visible receive the result.
        supportFragmentManager.fragments.forEach {
            if (it.isVisible && it.isAdded) {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    companion object {
        const val ROOT_ID = R.id.frame
    }
}
