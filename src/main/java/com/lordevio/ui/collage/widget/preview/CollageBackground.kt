/*
 * Stores a collage background as a color int, a CollageGradient or a CollageImage, exposes
 * whichever is set, and parcels all three slots in order. setBackground leaves exactly one slot
 * filled. The constructor can fill several, and in that case background prefers color, then
 * gradient, then image.
 */
package com.lordevio.ui.collage.widget.preview

import android.os.Parcel
import android.os.Parcelable
import com.lordevio.ui.collage.enums.CollageGradient
import com.lordevio.ui.collage.enums.CollageImage

class CollageBackground(
    color: Int? = null,
    gradient: CollageGradient? = null,
    image: CollageImage? = null
) : Parcelable {

    var color: Int? = color
        private set

    var gradient: CollageGradient? = gradient
        private set

    var image: CollageImage? = image
        private set

    /**
     * Throws IllegalArgumentException when all three slots are null, for example for a
     * CollageBackground() built with no arguments.
     */
    val background: Any
        get() = when {
            color != null -> color!!
            gradient != null -> gradient!!
            image != null -> image!!
            else -> throw IllegalArgumentException()
        }

    val hasColor: Boolean get() = color != null

    val hasGradient: Boolean get() = gradient != null

    val hasImage: Boolean get() = image != null

    val value: Any get() = background

    fun isImage() = hasImage

    // Only the premium pictures are gated
    fun isPremium() = image?.isPremium == true

    /**
     * Any value other than an Int, CollageGradient or CollageImage throws IllegalArgumentException
     * and leaves the current slots unchanged.
     */
    fun setBackground(background: Any) {
        when (background) {
            is Int -> {
                color = background
                gradient = null
                image = null
            }
            is CollageGradient -> {
                color = null
                gradient = background
                image = null
            }
            is CollageImage -> {
                color = null
                gradient = null
                image = background
            }
            else -> throw IllegalArgumentException()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollageBackground) return false
        return color == other.color && gradient == other.gradient && image == other.image
    }

    /**
     * Combines the three slot hashes with the usual 31 multiplier and uses 0 for a null slot, so
     * equal backgrounds give equal hashes.
     */
    override fun hashCode(): Int {
        var result = color?.hashCode() ?: 0
        result = result * 31 + (gradient?.hashCode() ?: 0)
        result = result * 31 + (image?.hashCode() ?: 0)
        return result
    }

    override fun toString() = "CollageBackground(color=$color, gradient=$gradient, image=$image)"


    /**
     * Color and image each get a 1 or 0 presence flag before their value, while the gradient
     * relies on writeParcelable's own null handling. createFromParcel reads them back in this same
     * order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        color?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
        out.writeParcelable(gradient, flags)
        image?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: out.writeInt(0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CollageBackground> {

        override fun createFromParcel(parcel: Parcel): CollageBackground {
            val color = if (parcel.readInt() == 0) null else parcel.readInt()
            val gradient = parcel.readParcelable<CollageGradient>(CollageBackground::class.java.classLoader)
            // A 1 flag means the next value is the image's name, which CollageImage.CREATOR
            // decodes.
            val image = if (parcel.readInt() == 0) null else CollageImage.CREATOR.createFromParcel(parcel)
            return CollageBackground(color, gradient, image)
        }

        override fun newArray(size: Int) = arrayOfNulls<CollageBackground>(size)
    }


}
