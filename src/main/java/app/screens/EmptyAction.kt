/*
 * Stateless no-op callback, passed where a () -> Unit is required but nothing should happen.
 */
package app.screens

internal object EmptyAction : () -> Unit {
    override operator fun invoke() = Unit
}
