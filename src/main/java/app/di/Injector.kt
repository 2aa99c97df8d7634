package app.di

import com.lordevio.ui.App
import com.lordevio.ui.base.BaseActivity

/**
 * Fills an activity's @Inject members from the graph. BaseActivity.onCreate does this already;
 * a second call only sets the same members again.
 */
object Injector {

    fun inject(activity: BaseActivity) = App.appComponent.injectActivity(activity)
}
