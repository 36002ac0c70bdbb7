// Stand-in for the maker's cross-promotion library: its about screen's Listener, the callbacks the
// host activity gets from the library's DialogHelper.
package app.crosspromo

class AboutFragment private constructor() {
    interface Listener {
        /** The helper is set up. */
        fun onReady()

        /** The helper has shown its other-apps screen. */
        fun onShowAd()

        /** The user chose to leave in the exit dialog. */
        fun onClose()
    }
}
