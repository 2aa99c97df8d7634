/*
 * Lets any AppComponent holder trigger App.resetComponent() through an extension call.
 */
package app.di

import com.lordevio.ui.App

fun AppComponent.reset() = App.resetComponent()
