/*
 * Declares a callable type that takes three arguments and returns R.
 */
package app.function

public interface ThreeParamFunction<in P1, in P2, P3, out R> : Function<R> {
    public operator fun invoke(p1: P1, p2: P2, p3: P3): R
}
