/*
 * Sets a balloon's E field to a v4.b_2 built from two s(8f) values.
 */
package app.reader2

internal object GuideBalloonConfigurer : Function1<r4.d_2, Unit> {

    override fun invoke(balloon: r4.d_2) {
        balloon.E = v4.b_2(
            android.support.v4.media.session.a_2.s(8f),
            android.support.v4.media.session.a_2.s(8f)
        )
    }
}
