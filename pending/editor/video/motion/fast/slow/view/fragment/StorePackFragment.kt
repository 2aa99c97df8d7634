/*
 * Builds a store pack screen once the base fragment has created its view. It colors the system
 * bar, gives the list a horizontal layout, loads the header image from the network and sets a
 * fixed description. It then fills the list with a fixed set of pack entries. initViews runs
 * before initPack, so the list already has its layout manager when the adapter is attached.
 */
package editor.video.motion.fast.slow.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import fast.motion.app.R
import editor.video.motion.fast.slow.core.annotations.Back
import editor.video.motion.fast.slow.core.annotations.Layout
import editor.video.motion.fast.slow.core.annotations.Title
import editor.video.motion.fast.slow.core.data.entities.CollectionType
import editor.video.motion.fast.slow.view.widget.store.PackAdapter
import editor.video.motion.fast.slow.view.widget.store.PackModel

@Back
@Layout(layout = R.layout.fragment_store_pack)
@Title(title = R.string.lordevio_store_title)
class StorePackFragment : BaseEditFragment {

    constructor() : super()

    /**
     * Android re-creates fragments only through the no-argument constructor, so the lint check
     * against this extra constructor is suppressed.
     */
    @SuppressLint("ValidFragment")
    constructor(data: Parcelable?) : super(data)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setSystemBarColor(R.color.primary_dark)

        initViews()

        initPack()
    }

    private fun initViews() {
        // Runs only from onViewCreated, while the fragment is attached, so the context is not null
        // here.
        val context = context!!
        val layoutManager = LinearLayoutManager(context).apply {
            this.orientation = LinearLayoutManager.HORIZONTAL
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager

        // Glide loads the header image asynchronously and places it in the header view when it
        // arrives.
        Glide.with(context)
            .load("https://civilhetes.net/sites/default/files/kepek/coffee-1324126_960_720_0.jpg")
            .into(requireView().findViewById<ImageView>(R.id.header))

        requireView().findViewById<TextView>(R.id.textPack).text = "We love summer as much as you do.\nReady to take exciting holiday videos?\nOur pack has you covered!"
    }

    private fun initPack() {
        val context = context!!
        // These four entries always reach the adapter in this order.
        listOf(
            PackModel(CollectionType.Effects, 10),
            PackModel(CollectionType.Frames, 7),
            PackModel(CollectionType.Filters, 20),
            PackModel(CollectionType.Fonts, 5)
        ).apply {
            val adapter = PackAdapter(context, this)
            adapter.setCallbackItem { _: PackModel -> }
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        }
    }

}
