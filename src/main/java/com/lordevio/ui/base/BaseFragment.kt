/*
 * Serves as a base for fragments whose layout, menu, status bar color, title and back button come
 * from class annotations read by reflection. onCreateView inflates the annotated layout,
 * subscribes the action stream and binds the permission helper. onViewCreated then applies the
 * status bar color, action bar and toolbar and logs the screen. Disposables are cleared when the
 * view is destroyed and again in onDestroy. A billing listener is registered in onActivityCreated
 * and removed in onDestroyView.
 */
package com.lordevio.ui.base

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.log.ScreenTracker
import com.lordevio.ui.base.extensions.applySchedulers
import com.lordevio.ui.base.extensions.debounceTakeFirst
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.show
import com.lordevio.ui.base.analytics.EventTracker
import com.lordevio.ui.base.annotation.BackButton
import com.lordevio.ui.base.annotation.Color
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.base.annotation.Marker
import com.lordevio.ui.base.annotation.MenuRes
import com.lordevio.ui.base.annotation.Title
import com.lordevio.ui.base.factory.BillingListener
import com.lordevio.ui.base.factory.BillingManager
import com.lordevio.ui.base.factory.InAppProduct
import com.lordevio.ui.base.permission.PermissionHelper
import com.lordevio.ui.common.widget.toolbar.CircleActionButton
import com.lordevio.ui.common.widget.toolbar.LazyToolbar
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.router.ForwardingRouter
import com.lordevio.v3.store.PackActivity
import fast.motion.app.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

open class BaseFragment : Fragment() {

  /**
   * A PublishSubject keeps no items, so actions pushed before onCreateView subscribes or after
   * onDestroyView clears are lost.
   */
  private val actionSubject = PublishSubject.create<() -> Unit>()
  private val disposables = CompositeDisposable()
  val permissionHelper = PermissionHelper()

  val disposable: CompositeDisposable get() = disposables

  /**
   * Does nothing if the fragment is detached or its activity is not a BaseActivity; purchaseSku
   * behaves the same way.
   */
  fun purchaseInApp(inApp: InAppProduct, oldInApp: InAppProduct? = null) {
    (activity as? BaseActivity)?.startPurchase(inApp, oldInApp)
  }

  fun purchaseSku(sku: String, oldSku: String? = null) {
    (activity as? BaseActivity)?.startSubscription(sku, oldSku)
  }

  val layoutId: Int get() = javaClass.getAnnotation(Layout::class.java)?.layout
      ?: throw IllegalStateException("Please override getLayoutId() or set @Layout annotation to Fragment")

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(layoutId, container, false)
    // A fresh subscription is made for each view and added to disposables, which onDestroyView
    // clears. ActionConsumer catches exceptions per action, and ErrorConsumer only sees errors
    // from the stream itself.
    actionSubject.debounceTakeFirst().applySchedulers()
      .subscribe(ActionConsumer, ErrorConsumer)
      .also(::addDisposable)
    permissionHelper.bind(this, view)
    return view
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // menuId is 0 when @MenuRes is absent, and then no options menu is requested.
    if (menuId != 0) {
      setHasOptionsMenu(true)
    }
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    if (menuId != 0) {
      inflater.inflate(menuId, menu)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    applyStatusBarColor(themeColor)
    (activity as BaseActivity).applyFragmentActionBar(this)
    applyToolbarConfig()
    EventTracker.openScreen(this)
    ScreenTracker.logScreen(this)
  }

  fun pushAction(action: () -> Unit) {
    actionSubject.onNext(action)
  }

  open fun hasBackButton(): Boolean {
    return javaClass.isAnnotationPresent(BackButton::class.java)
  }

  val menuId: Int get() = javaClass.getAnnotation(MenuRes::class.java)?.menu ?: 0

  /**
   * Null for any host other than MainActivity or PackActivity, and while detached.
   */
  val router: ForwardingRouter?
    get() = when (activity) {
      is MainActivity -> (activity as MainActivity).router
      is PackActivity -> (activity as PackActivity).router
      else -> null
    }

  open val themeColor: Int?
    get() = javaClass.getAnnotation(Color::class.java)?.color

  val toolbar: Toolbar?
    get() = view?.findViewById<View>(R.id.toolbar) as? Toolbar

  open val toolbarTitle: String
    get() {
      // An empty title when @Title is absent.
      val type = javaClass.getAnnotation(Title::class.java) ?: return ""
      return getString(type.title)
    }

  val hasMarkAnnotation: Boolean
    get() = javaClass.isAnnotationPresent(Marker::class.java)

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // The matching removal is in onDestroyView, so the listener is registered only while a view
    // exists.
    if (this is BillingListener) {
      BillingManager.addListener(this)
    }
  }

  override fun onDestroyView() {
    if (this is BillingListener) {
      BillingManager.removeListener(this)
    }
    // clear() disposes the current subscriptions but leaves the container usable, so the next
    // onCreateView can add new ones.
    disposables.clear()
    permissionHelper.release()
    super.onDestroyView()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Clears again here to catch disposables added between onDestroyView and onDestroy.
    disposables.clear()
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  override fun onResume() {
    super.onResume()
    permissionHelper.resume()
  }

  fun addDisposable(disposable: Disposable) {
    disposables.add(disposable)
  }

  /**
   * color is a color resource id; it is resolved with ContextCompat.getColor, and null or a
   * detached fragment skips the change.
   */
  fun applyStatusBarColor(color: Int?) {
    if (color != null && activity != null) {
      setStatusBarColor(ContextCompat.getColor(activity!!, color))
    }
  }

  fun applyToolbarConfig() {
    // Returns quietly when the view has no toolbar id or that view is not a LazyToolbar; the
    // toolbar must contain a back child.
    val toolbar: LazyToolbar = view?.findViewById<View>(R.id.toolbar) as? LazyToolbar ?: return
    toolbar.setTitle(toolbarTitle)

    if (hasBackButton()) {
      toolbar.findViewById<CircleActionButton>(R.id.back).show()
    } else {
      toolbar.findViewById<CircleActionButton>(R.id.back).hide()
    }
  }

  fun setStatusBarColor(statusBarColor: Int) {
    // Window.statusBarColor exists only from API 21. The window must draw system bar backgrounds
    // and must not use a translucent status bar, or the color is not shown.
    if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      val window = activity!!.window
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
      window.statusBarColor = statusBarColor
    }
  }

}
