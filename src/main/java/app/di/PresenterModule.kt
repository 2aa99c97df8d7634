/*
 * Supplies a ProcessingController from the injected Context; it is new per request because the
 * provider is unscoped, and the open class allows overriding.
 */
package app.di

import android.content.Context
import com.lordevio.ui.processing.presenter.ProcessingController
import dagger.Module
import dagger.Provides

@Module
open class PresenterModule {

    /**
     * Creates processing presenter
     *
     * @return processing presenter
     */
    @Provides
    open fun createProcessingPresenter(context: Context): ProcessingController {
        return ProcessingController(context)
    }
}
