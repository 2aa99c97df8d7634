package app.di

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.Module
import dagger.Provides

/**
 * Open so a subclass can override createAnalytics and return a different instance.
 */
@Module
open class AnalyticsModule {

  /**
   * Creates firebase analytics to log user events.
   *
   * @return firebase analytics
   */
  @Provides
  open fun createAnalytics(context: Context): FirebaseAnalytics =
      FirebaseAnalytics.getInstance(context)
}
