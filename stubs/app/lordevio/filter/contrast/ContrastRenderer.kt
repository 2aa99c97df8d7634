// Stand-in for the GL contrast pass of the app's GL player fork: holds its filter, draws nothing.
package app.lordevio.filter.contrast

class ContrastRenderer {

    val contrastFilter = ContrastFilter()
}
