package com.lordevio.ui.edit.player.property

import android.os.Parcel
import android.os.Parcelable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * The editor's history of property lists. Every change stores a copy of the new list; undo and
 * redo step through them. history gives the current list (a fresh copy, which the editor may
 * change in place before reporting it back), undo and redo whether a step back or forth exists.
 */
@Parcelize
class UndoManager(
    private val states: ArrayList<List<Property<*>>> = arrayListOf(emptyList()),
    private var position: Int = 0
) : Parcelable {

    @IgnoredOnParcel
    private val historySubject = BehaviorSubject.createDefault(states[position].copied())

    @IgnoredOnParcel
    private val undoSubject = BehaviorSubject.createDefault(canUndo())

    @IgnoredOnParcel
    private val redoSubject = BehaviorSubject.createDefault(canRedo())

    val history: Observable<List<Property<*>>> get() = historySubject
    val undo: Observable<Boolean> get() = undoSubject
    val redo: Observable<Boolean> get() = redoSubject

    fun canUndo() = position > 0

    fun canRedo() = position < states.size - 1

    fun performUndo() {
        if (canUndo()) moveTo(position - 1)
    }

    fun performRedo() {
        if (canRedo()) moveTo(position + 1)
    }

    // The list as it now stands, after its properties were changed in place
    fun update(properties: List<Property<*>>) = push(properties)

    // A property already in the list (same id) is put back in its new state, not doubled
    fun add(properties: List<Property<*>>, property: Property<*>) =
        push(properties.filter { it.id != property.id } + property)

    fun remove(properties: List<Property<*>>, property: Property<*>) =
        push(properties.filter { it.id != property.id })

    fun replace(properties: List<Property<*>>, property: Property<*>) =
        push(properties.map { if (it.id == property.id) property else it })

    private fun push(properties: List<Property<*>>) {
        // A change after undo drops the steps that were undone
        while (states.size > position + 1) states.removeAt(states.size - 1)
        states.add(properties.copied())
        moveTo(states.size - 1)
    }

    private fun moveTo(index: Int) {
        position = index
        historySubject.onNext(states[position].copied())
        undoSubject.onNext(canUndo())
        redoSubject.onNext(canRedo())
    }
}

// Properties are changed in place by the editor, so history keeps copies made through their parcels
private fun List<Property<*>>.copied(): List<Property<*>> = map { property ->
    val parcel = Parcel.obtain()
    try {
        parcel.writeParcelable(property, 0)
        parcel.setDataPosition(0)
        parcel.readParcelable<Property<*>>(property.javaClass.classLoader)!!
    } finally {
        parcel.recycle()
    }
}
