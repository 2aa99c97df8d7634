/*
 * Fills a track list with the device's music once the view exists, and every load passes through
 * the storage permission check. A track click hands the pick to the host activity; a click on the
 * error row reruns the permission step and then loads.
 */
package com.lordevio.ui.audio

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.App
import com.lordevio.ui.audio.library.AudioLibrary
import com.lordevio.ui.audio.widget.AudioTrackAdapter
import com.lordevio.ui.base.BaseFragment
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.base.annotation.Marker
import com.lordevio.ui.base.extensions.applySchedulers
import com.lordevio.ui.base.permission.Permission
import com.lordevio.ui.base.permission.requestPermission
import fast.motion.app.R
import javax.inject.Inject

/**
 * The device's music. Without the storage permission the list shows its error row, whose retry
 * asks again.
 */
@Marker
@Layout(layout = R.layout.fragment_audio_list)
class AudioLocalFragment : BaseFragment() {

    @Inject
    lateinit var library: AudioLibrary

    private var adapter: AudioTrackAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs in onAttach so that library is set before onViewCreated builds the
        // adapter.
        App.appComponent.injectAudioLocal(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is kept in a field and cleared in onDestroyView, so results that arrive
        // after the view is gone touch nothing.
        val adapter = AudioTrackAdapter(library).also { adapter = it }
        // Outside AudioLibraryActivity the cast gives null and a click does nothing.
        adapter.trackClickListener = { (activity as? AudioLibraryActivity)?.setResultAndFinish(it) }
        adapter.clickAction = ::loadWithPermission
        view.findViewById<RecyclerView>(R.id.audioList).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        loadWithPermission()
    }

    override fun onDestroyView() {
        adapter = null
        super.onDestroyView()
    }

    private fun loadWithPermission() {
        val context = context ?: return
        // Without the permission, the error row shows while the request is pending, so the list is
        // not left blank.
        if (!Permission.Storage.isGranted(context)) adapter?.showError()
        // load runs from the callback passed to requestPermission.
        requestPermission(Permission.Storage) { load() }
    }

    private fun load() {
        // Progress shows first; the items or the error row then replace it when the query ends.
        adapter?.showProgress()
        addDisposable(library.localTracks().applySchedulers().subscribe(
            { adapter?.setItems(it) },
            { adapter?.showError() }
        ))
    }
}
