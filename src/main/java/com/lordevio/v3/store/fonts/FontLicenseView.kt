/*
 * Builds an expandable panel of font licenses. Tapping licensesExpand toggles the licenses list
 * and flips the arrow. showLicenses fills that list as a three-column grid whose items open each
 * font's license URL.
 */
package com.lordevio.v3.store.fonts

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Browser
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.lordevio.core.items.Font
import fast.motion.app.R
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.show
import kotlinx.android.synthetic.main.font_license.view.*

class FontLicenseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    // Starts collapsed. It is read before the flip at the end of the click handler to choose the
    // branch, so the first tap takes the show branch.
    var expanded = false

    init {
        View.inflate(context, R.layout.font_license, this)

        licensesExpand.setOnClickListener {
            if (expanded) {
                licenses.hide()
                arrow.rotation = 0f
            } else {
                licenses.show()
                arrow.rotation = 180f
            }

            expanded = !expanded
        }
    }

    // Each call builds a new layout manager and adapter, and a null list leaves the grid empty.
    fun showLicenses(data: List<Font>?) {
        licenses.layoutManager = GridLayoutManager(context, 3)
        val adapter = FontLicenseAdapter { font ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(font.license_url))
            // Browser.EXTRA_APPLICATION_ID carries this app's package name, so a browser can reuse
            // one window for links from this app.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
            ContextCompat.startActivity(context, intent, null)
        }

        adapter.items = data
        licenses.adapter = adapter
    }
}
