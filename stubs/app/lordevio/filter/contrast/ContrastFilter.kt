// Stand-in for the GL contrast filter of the app's GL player fork: no members are called yet.
package app.lordevio.filter.contrast

class ContrastFilter
