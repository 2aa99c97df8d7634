package app.files

import android.content.Context
import com.lordevio.ui.router.Action
import fast.motion.app.R
import java.util.Locale

/**
 * Texts that go with a shared result: the app's hashtags plus one for the tool it was made with.
 */
object ShareTextBuilder {

    fun shareText(context: Context, type: Action): String =
        context.getString(R.string.share_text, context.getString(R.string.app_name), hashtagsText(context, type))

    /**
     * Appended to processing_remind and read as HTML, so the tags show in bold.
     */
    fun remindText(context: Context, type: Action): String = "<b>${hashtagsText(context, type)}</b>"

    fun hashtagsText(context: Context, type: Action): String = when (type) {
        Action.None -> context.getString(R.string.share_hashtags)
        else -> context.getString(R.string.share_hashtags_tool, type.name.lowercase(Locale.ENGLISH))
    }
}
