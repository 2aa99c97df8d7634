package app.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.lordevio.core.filter.library.FilterLibrary
import dagger.Module
import dagger.Provides

@Module
class AppModule(private val application: Application) {

 /**
  * Provides application context
  *
  * @return application context
  */
 @Provides
 fun provideContext(): Context {
  return application
 }

 /**
  * Unscoped, like every provider here: each injection gets a new instance.
  */
 @Provides
 fun createGson(): com.google.gson.Gson {
  return com.google.gson.Gson()
 }

 /**
  * Creates main handler for putting tasks on UI thread.
  *
  * @return main handler
  */
 @Provides
 fun createMainHandler(): Handler {
  // Bound to the main looper, so posted tasks run on the UI thread whichever thread posts them.
  return Handler(Looper.getMainLooper())
 }

 /**
  * Creates filter library.
  *
  * @return filter library
  */
 @Provides
 fun createFilterRegistry(): FilterLibrary {
  return FilterLibrary()
 }

 /**
  * Provides private shared preferences named after the application package.
  *
  * @return application preferences
  */
 @Provides
 fun providePreferences(): SharedPreferences {
  // One private file named after the package; every preference wrapper reads and writes this same
  // store.
  return application.getSharedPreferences(application.packageName, Context.MODE_PRIVATE)
 }
}
