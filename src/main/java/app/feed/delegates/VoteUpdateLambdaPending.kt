// Parts of VoteUpdateLambda moved out word for word: the descriptor constructor and kind 4 (a
// kotlinx.serialization element-descriptor builder over short-named types a7.y_2, Y6.g_2, Y6.l_2 and
// Y6.j_2 that exist in no file). Each goes back when its types
// come in; this file stays out of the build.
package app.feed.delegates

import a7.y_2
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

    constructor(count: Int, serialName: String, descriptor: y_2) : super(0) {
        this.action = 4
        this.lnprice = count
        this.binding = serialName
        this.maxActivity = descriptor
    }


internal fun VoteUpdateLambda.invokePending(): Any {
        when (action) {
            else -> {
                // Element names are serialName + "." + e[i], so "A" and "b" give "A.b". count must
                // not exceed e's size, and zero gives an empty array.
                val count = lnprice
                val descriptors = arrayOfNulls<Y6.g_2>(count)
                for (i in 0 until count) {
                    descriptors[i] = com.bumptech.glide.g_2.E(
                        (binding as String) + "." + (maxActivity as y_2).e[i], Y6.l_2.f, *arrayOf<Y6.g_2>(),
                        Y6.j_2.e
                    )
                }
                return descriptors
            }
        }
}
