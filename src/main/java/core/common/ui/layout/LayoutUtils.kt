package core.common.ui.layout

import android.view.View
import com.lordevio.ui.base.extensions.applyStatusBarInset

/**
 * Layout rules shared by the main screen's pages.
 */
object LayoutUtils {

    // A page's content starts below the status bar
    fun applyContentStyle(content: View) {
        content.applyStatusBarInset()
    }
}
