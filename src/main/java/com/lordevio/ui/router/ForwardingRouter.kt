/*
 * Chooses the next screen of the editing flow and hands the move itself to a wrapped
 * ProjectRouter. handleIntent turns an incoming Intent into a project and a first screen.
 * handleResult turns a finished screen's result into a copied project that carries the next
 * processing stage. handleBackPressed maps the current fragment to a return target or a dismiss
 * callback, reading the project's type and processing to decide. The project object carries the
 * state between these steps: each forward step copies it with new result fields, and later back
 * presses read those fields.
 */
package com.lordevio.ui.router

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import app.shared.core.ext.toToolsResult
import app.log.ScreenTracker
import app.premium.tracking.PremiumSource
import app.files.FeatureFlags
import app.files.FilePathResolver
import com.lordevio.core.items.FilterPack
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.collage.CollageFragment
import com.lordevio.ui.collage.CollageGalleryFragment
import com.lordevio.ui.collage.processing.CollageProcessingData
import com.lordevio.ui.collage.widget.models.CellModel
import com.lordevio.ui.collage.widget.state.CollageGalleryState
import com.lordevio.ui.collage.widget.state.CollageState
import com.lordevio.ui.cut.CutFragment
import com.lordevio.ui.edit.player.Segment
import com.lordevio.ui.edit.player.Source
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.SpeedProperty
import com.lordevio.ui.edit.player.property.ToolsProcessingData
import com.lordevio.ui.gallery.GalleryFragment
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.merge.MergeFragment
import com.lordevio.ui.processing.ProcessingFragment
import com.lordevio.ui.result.CompletedFragment
import com.lordevio.ui.speed.SpeedFragment
import com.lordevio.ui.stopmo.StopMotionFragment
import com.lordevio.ui.stopmo.StopMotionGalleryFragment
import com.lordevio.ui.subscription.SubscriptionFragment
import com.lordevio.ui.tools.ToolsFragment
import com.lordevio.v3.main.MainNavHostFragment
import com.lordevio.v3.settings.SettingsFragment
import com.lordevio.v3.store.intent.FilterIntent
import java.io.File

/**
 * Every ProjectRouter call not overridden here goes straight to the wrapped router. Only
 * openFilterPack is replaced, so it can re-enter through an Intent.
 */
class ForwardingRouter(
    private val context: Context,
    private val router: ProjectRouter
) : ProjectRouter by router {

    // A screen's navigation step (opening another screen or a dialog); it runs at once.
    fun navigate(step: () -> Unit) = step()

    // Returns to the given screen if it is in the back stack, otherwise finishes editing.
    private fun tryNavigate(className: String): Boolean {
        // The return value is true only when editing was finished. Callers then return false from
        // the back press, while the returnTo path lets them report it as handled.
        return if (isInBackStack(className)) {
            // Going back to a screen already in the stack reports false, so callers keep returning
            // true from the back press.
            returnTo(className)
            false
        } else {
            finishEditing()
            true
        }
    }

    private fun handleScreen(screen: String?, notifyBundle: Bundle?): Boolean {
        // Only "pro" also opens the subscription screen and tracks the open. Any other
        // value, including null, just opens main, and the method always returns true.
        when (screen) {
            "pro" -> {
                // Main is opened before the subscription screen, and the notification open is
                // tracked only after both calls.
                openMain()
                openSubscription(PremiumSource.Notification.createBundle())
                Tracker.trackLocaleNotificationOpen()
                return true
            }
        }
        openMain()
        return true
    }

    /**
     * Resolved on every read, so the flags are checked at each back press. Stop motion is tested
     * before collage, so a single-tool build with both flags gives StopMotionFragment. Every
     * non-single-tool build gives MainNavHostFragment.
     */
    private val defaultScreenName: String
        get() =
            when {
                FeatureFlags.isSingleToolApp() -> when {
                    FeatureFlags.isStopMotionApp() -> StopMotionFragment::class.java.name
                    FeatureFlags.isCollageApp() -> CollageGalleryFragment::class.java.name
                    else -> GalleryFragment::class.java.name
                }
                else -> MainNavHostFragment::class.java.name
            }

    /**
     * Returns true when the press was handled here, either by navigating or by setting a dismiss
     * callback. Returns false when editing was finished or the fragment is not one listed below.
     * Most branches only register a callback, which runs later when the current screen is
     * dismissed.
     */
    fun handleBackPressed(current: Fragment): Boolean {
        ScreenTracker.logBackFromScreen(current)
        // Settings needs no action and still reports true. Subscription clears the whole back
        // stack once it is dismissed.
        when (current) {
            is SettingsFragment -> Unit
            is SubscriptionFragment -> setDismissCallback { clearBackStack() }

            is CompletedFragment -> if (tryNavigate(defaultScreenName)) return false
            is GalleryFragment -> if (tryNavigate(MainNavHostFragment::class.java.name)) return false

            is CollageGalleryFragment -> when {
                // In a single-tool build, back from the collage gallery ends editing. Otherwise it
                // returns to the main host once dismissed.
                FeatureFlags.isSingleToolApp() -> {
                    finishEditing()
                    return false
                }
                else -> setDismissCallback { returnTo(MainNavHostFragment::class.java.name) }
            }
            is CutFragment,
            is MergeFragment -> setDismissCallback {
                // Cut and merge go back to the gallery when it is in the stack. Otherwise they go
                // to defaultScreenName, for example StopMotionFragment in a stop-motion-only
                // build.
                if (
                    isInBackStack(GalleryFragment::class.java.name)
                ) returnTo(GalleryFragment::class.java.name) else returnTo(
                    defaultScreenName
                )
            }
            is CollageFragment ->
                setDismissCallback {
                    // Collage prefers its own gallery and falls back to the main host, not to
                    // defaultScreenName.
                    if (isInBackStack(CollageGalleryFragment::class.java.name)) {
                        returnTo(CollageGalleryFragment::class.java.name)
                    } else returnTo(MainNavHostFragment::class.java.name)
                }
            is ProcessingFragment -> {
                // The stage is read into a local before the presenter is detached, so the callback
                // uses the value from the moment of the press. A null project makes the !! throw.
                val processing = current.project!!.processing
                current.detachPresenter()
                setDismissCallback {
                    when (processing) {
                        // Each stage goes back to the screen that started it. Reverse and
                        // CutReverse both lead to the cut screen, and None clears the back stack.
                        Project.Processing.None -> clearBackStack()
                        Project.Processing.Cut -> returnTo(CutFragment::class.java.name)
                        Project.Processing.Reverse -> returnTo(CutFragment::class.java.name)
                        Project.Processing.CutReverse -> returnTo(CutFragment::class.java.name)
                        Project.Processing.StopMotion -> returnTo(StopMotionFragment::class.java.name)
                        Project.Processing.Speed -> returnTo(SpeedFragment::class.java.name)
                        Project.Processing.Merge -> returnTo(MergeFragment::class.java.name)
                        Project.Processing.Collage -> returnTo(CollageFragment::class.java.name)
                        Project.Processing.Tools -> returnTo(ToolsFragment::class.java.name)
                    }
                }
            }

            is SpeedFragment -> when (current.project!!.type) {
                // Stop-motion and merge projects return to their own editor. Every other type
                // returns to the cut screen.
                Action.StopMotion -> setDismissCallback {
                    returnTo(StopMotionFragment::class.java.name)
                }
                Action.Merge -> setDismissCallback {
                    returnTo(MergeFragment::class.java.name)
                }
                else -> setDismissCallback {
                    returnTo(CutFragment::class.java.name)
                }
            }
            is StopMotionFragment -> if (tryNavigate(defaultScreenName)) return false
            is StopMotionGalleryFragment -> setDismissCallback { returnTo(StopMotionFragment::class.java.name) }

            is ToolsFragment -> {
                // Tools navigates at once through returnTo, with no dismiss callback. Speed-based
                // types, stop motion and merge all go back to the speed screen.
                when (current.project!!.type) {
                    Action.Music -> returnTo(CutFragment::class.java.name)
                    Action.SlowFast,
                    Action.Slow,
                    Action.Fast,
                    Action.StopMotion,
                    Action.Merge -> returnTo(SpeedFragment::class.java.name)
                    Action.Collage -> returnTo(CollageFragment::class.java.name)
                    else -> {
                        // A project with a filter intent has no cut step, so back goes to the
                        // gallery or finishes editing. When tryNavigate finished editing, the
                        // press reports false.
                        if (
                            current.project!!.hasFilterIntent
                        ) {
                            if (tryNavigate(GalleryFragment::class.java.name)) return false
                        } else
                            returnTo(CutFragment::class.java.name)
                    }
                }
            }
            else -> {
                // Any fragment not listed above ends editing and reports the press as not handled.
                finishEditing()
                return false
            }
        }
        return true
    }

    /**
     * Checks run in a fixed order: the SCREEN extra, then the notify_key flag, then
     * pack_use_intent, then the intent action. The first match wins and returns its result.
     */
    fun handleIntent(intent: Intent?): Boolean {
        if (intent == null)
            return false
        // A view intent carries its video as data alone, with no extras
        (intent.extras ?: Bundle()).run {
            if (containsKey("SCREEN")) {
                val screen = getString("SCREEN")
                // The extra is removed from the intent once read, so a later call with the same
                // intent skips this branch.
                intent.removeExtra("SCREEN")
                // A SCREEN key holding null falls through to the later checks instead of
                // returning.
                if (screen != null)
                    return handleScreen(screen, this)
            }
            if (containsKey("notify_key")) {
                val notify = getBoolean("notify_key")
                intent.removeExtra("notify_key")
                // A false flag falls through. A true flag is handled the same as the "pro" screen.
                if (notify)
                    return handleScreen("pro", this)
            }
            return when {
                containsKey("pack_use_intent") -> {
                    // A missing or unreadable parcel makes the whole call return false.
                    val filterIntent = getParcelable<FilterIntent>("pack_use_intent")
                    when {
                        filterIntent != null -> {
                            val uri = filterIntent.uri
                            // Without a uri, only the filter intent goes into a changed project.
                            // With a uri, the project is saved with that video as its source. Both
                            // cases return true.
                            when (uri) {
                                null -> onProjectChanged(
                                    Project(
                                        filterIntent = filterIntent
                                    )
                                )
                                else -> {
                                    onProjectSaved(
                                        Project(
                                            sources = SourceComposite(uri),
                                            filterIntent = filterIntent
                                        )
                                    )
                                }
                            }
                            true
                        }
                        else -> false
                    }
                }
                else -> {
                    when (intent.action) {
                        // View intents use their data uri as the source. Missing data still opens
                        // main with null sources and returns true.
                        Intent.ACTION_VIEW ->
                            openMain(Project(sources = intent.data?.run(::SourceComposite)))
                        Intent.ACTION_SEND -> {
                            val uri: Uri =
                                intent.getParcelableExtra(Intent.EXTRA_STREAM) ?: return false
                            val path: String =
                                FilePathResolver.getPath(context, uri) ?: return false
                            openMain(Project(sources = Uri.fromFile(File(path)).run(::SourceComposite)))
                        }
                        else -> return false
                    }
                    true
                }
            }
        }
        return false
    }


    /**
     * Starts MainActivity with a pack_use_intent extra, so the pack reaches the flow through the
     * pack branch of handleIntent. Only the pack's first item is sent, and an empty item list
     * makes the index access throw.
     */
    override fun openFilterPack(packFilter: FilterPack, uri: Uri?) {
        val intent = Intent(context, MainActivity::class.java).apply {
            putExtra("pack_use_intent", FilterIntent(packFilter.items[0], uri))
        }
        context.startActivity(intent)
    }

    /**
     * The fragment must be a MainBaseFragment with a non-null project, or the cast or !! throws.
     * showAd is reset to false on that project before any copy, so only branches that set showAd =
     * true in their copy turn the ad on.
     */
    fun handleResult(current: Fragment, result: Any? = null) {
        val project = (current as MainBaseFragment).project!!.apply { showAd = false }
        val type = project.type
        val processing = project.processing

        when (current) {
            is GalleryFragment -> when (type) {
                // Merge expects a non-empty list of Uris. For example, three picked uris become
                // three segments in one SourceComposite and open the editor. A null, non-list or
                // empty result does nothing.
                Action.Merge -> (result as? List<*>)
                    ?.takeIf { it.isNotEmpty() }
                    ?.map { Segment(Source(it as Uri)) }
                    ?.toMutableList()
                    ?.run {
                        project.copy(sources = SourceComposite(this)).let(::openEditor)
                    }
                else -> {
                    // Other types expect a single Uri. Filter-intent projects skip trimming and
                    // are saved directly.
                    val sourceProject = project.copy(sources = SourceComposite(result as Uri))
                    if (project.hasFilterIntent) onProjectSaved(sourceProject) else openTrim(sourceProject)
                }
            }

            is CollageGalleryFragment -> when (result) {
                is CollageGalleryState -> openCollage(
                    project.copy(
                        collageState = CollageState(
                            images = result.mediaItems().map { CellModel(media = it) }.toList(),
                            selectable = result.isSelectable()
                        )
                    )
                )
            }

            is CutFragment -> {
                // The snapshot is taken so later edits to the composite do not reach the project.
                // A single source is tracked as a skipped trim, and its first uri is used as the
                // cut result without processing.
                val trimSource = (result as SourceComposite).snapshot()
                when (trimSource.isSingle()) {
                    true -> {
                        Tracker.trackTrim(skipped = true)
                        when (type) {
                            // Speed types go to preview with the Cut stage marked and the ad on.
                            // Reverse still needs processing, Music is saved directly, and any
                            // other type does nothing.
                            Action.Slow, Action.Fast, Action.SlowFast ->
                                openPreview(
                                    project.copy(
                                        cutResult = trimSource.firstUri(),
                                        processing = Project.Processing.Cut,
                                        showAd = true
                                    )
                                )
                            Action.Reverse ->
                                openProcessing(
                                    project.copy(
                                        cutResult = trimSource.firstUri(),
                                        processing = Project.Processing.Reverse
                                    )
                                )
                            Action.Music ->
                                onProjectSaved(
                                    project.copy(
                                        cutResult = trimSource.firstUri(),
                                        processing = Project.Processing.Cut,
                                        showAd = true
                                    )
                                )
                            else -> Unit
                        }
                    }
                    else -> {
                        // A real trim always goes through processing. Reverse is combined with the
                        // cut as CutReverse.
                        Tracker.trackTrim(skipped = false)
                        when (type) {
                            Action.Reverse ->
                                openProcessing(
                                    project.copy(
                                        cutProcessing = trimSource,
                                        processing = Project.Processing.CutReverse
                                    )
                                )
                            else ->
                                openProcessing(
                                    project.copy(
                                        cutProcessing = trimSource,
                                        processing = Project.Processing.Cut
                                    )
                                )
                        }
                    }
                }
            }

            is MergeFragment -> openProcessing(
                project.copy(
                    cutProcessing = (result as SourceComposite).snapshot(),
                    processing =
                    Project.Processing.Merge
                )
            )

            is CollageFragment -> openProcessing(
                project.copy(
                    collageProcessing = result as CollageProcessingData,
                    processing = Project.Processing.Collage
                )
            )

            is ProcessingFragment -> {
                // Processing reports its output as a file path string, and any other result type
                // makes this cast throw. Each branch below wraps the path in a file uri and stores
                // it in the field for that stage.
                result as String
                when (processing) {
                    Project.Processing.Cut -> {
                        when {
                            // A feature flag decides whether a cut result is saved at once or
                            // shown in preview first.
                            FeatureFlags.skipCutPreview() -> onProjectSaved(
                                project.copy(cutResult = Uri.fromFile(File(result)))
                            )
                            else -> openPreview(
                                project.copy(cutResult = Uri.fromFile(File(result)))
                            )
                        }
                    }
                    Project.Processing.Reverse,
                    Project.Processing.CutReverse ->
                        onProjectSaved(
                            project.copy(
                                reverseResult = Uri.fromFile(
                                    File(
                                        result
                                    )
                                )
                            )
                        )

                    Project.Processing.StopMotion -> openPreview(
                        project.copy(
                            stopResult = Uri.fromFile(
                                File(
                                    result
                                )
                            )
                        )
                    )
                    Project.Processing.Speed -> {
                        onProjectSaved(
                            project.copy(speedResult = Uri.fromFile(File(result)))
                        )
                    }
                    Project.Processing.Merge -> {
                        openPreview(project.copy(cutResult = Uri.fromFile(File(result))))
                    }
                    Project.Processing.Collage -> {
                        when {
                            // The kind of collage output is chosen by extension. For example,
                            // /x/out.jpg becomes an image result on the completed screen, while
                            // /x/out.mp4 is saved as a cut result.
                            result.endsWith(".jpg") -> {
                                openCompleted(
                                    project.copy(collageImageResult = File(result).toUri())
                                )
                            }
                            else -> onProjectSaved(
                                project.copy(
                                    cutResult = File(
                                        result
                                    ).toUri()
                                )
                            )
                        }
                    }
                    Project.Processing.Tools -> {
                        openCompleted(
                            project.copy(toolsResult = File(result).toUri().toToolsResult())
                        )
                    }
                    // A project with no stage gets no follow-up.
                    Project.Processing.None -> Unit // Do Nothing
                }
            }


            is SpeedFragment ->
                (result as? List<*>)?.takeUnless { it.isEmpty() }?.let {
                    // A non-empty list starts speed processing, keeping only its SpeedProperty
                    // elements. A list with none of them still starts processing with an empty
                    // list. A null or empty result skips processing and saves the project with the
                    // ad on.
                    openProcessing(
                        project.copy(
                            speedProcessing = it.filterIsInstance<SpeedProperty>(),
                            processing = Project.Processing.Speed
                        )
                    )
                } ?: onProjectSaved(
                    project.copy(
                        showAd = true
                    )
                )

            is StopMotionFragment, is StopMotionGalleryFragment -> {
                // Both stop-motion screens start the same processing stage, with no extra data
                // taken from the result.
                openProcessing(project.copy(processing = Project.Processing.StopMotion))
            }

            is ToolsFragment -> {
                val result = result as? ToolsProcessingData
                // Null or empty tools data skips processing. The project source then goes straight
                // to the result screen with the ad enabled. The filters are resolved before the
                // processing screen opens.
                if (result != null && !result.isEmpty()) {
                    // Filter resolution uses the project type read before the switch.
                    result.also { App.pushManager.resolveFilters(type, it.filters) }
                        .let {
                            openProcessing(
                                project.copy(
                                    toolsProcessing = result,
                                    processing = Project.Processing.Tools
                                )
                            )
                        }
                } else {

                    openCompleted(
                        project.copy(
                            toolsResult = project.resolveSource()?.firstUri().toToolsResult(),
                            showAd = true
                        )
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Builds the router with the same two arguments as the constructor.
         */
        fun create(context: Context, router: ProjectRouter): ForwardingRouter =
            ForwardingRouter(context, router)
    }
}
