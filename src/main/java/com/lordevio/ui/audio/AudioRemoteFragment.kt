/*
 * Has the same shape as the local list, but collections come from the server with no permission
 * step. load shows progress, then the items or the error row, and the error row's retry calls load
 * again.
 */
package com.lordevio.ui.audio

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.App
import com.lordevio.ui.audio.library.AudioLibrary
import com.lordevio.ui.audio.widget.AudioCollectionAdapter
import com.lordevio.ui.base.BaseFragment
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.base.annotation.Marker
import com.lordevio.ui.base.extensions.applySchedulers
import fast.motion.app.R
import javax.inject.Inject

/**
 * The app's collections from the content server; when it cannot be reached the list shows its
 * error row with a retry.
 */
@Marker
@Layout(layout = R.layout.fragment_audio_list)
class AudioRemoteFragment : BaseFragment() {

    @Inject
    lateinit var library: AudioLibrary

    private var adapter: AudioCollectionAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs in onAttach so that library is set before onViewCreated uses it.
        App.appComponent.injectAudioRemote(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = AudioCollectionAdapter(library).also { adapter = it }
        // Outside AudioLibraryActivity the click does nothing. A track that is not downloaded yet
        // leaves the screen open, since setResultAndFinish returns early.
        adapter.trackClickListener = { (activity as? AudioLibraryActivity)?.setResultAndFinish(it) }
        adapter.clickAction = ::load
        view.findViewById<RecyclerView>(R.id.audioList).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        load()
    }

    override fun onDestroyView() {
        // With the field cleared, a load that finishes after the view is gone updates nothing.
        adapter = null
        super.onDestroyView()
    }

    private fun load() {
        adapter?.showProgress()
        // Each call starts a new request. After repeated retries, whichever request finishes last
        // sets the rows.
        addDisposable(library.remoteCollections().applySchedulers().subscribe(
            { adapter?.setItems(it) },
            { adapter?.showError() }
        ))
    }
}
