// Moved out of GlideModule.kt: its companion, whose TaggedWrapper (app/wrapper, a merged grab-bag) is
// outside the build and whose only reader, app.team.adapter.ItemBinder, is out too; it goes back
// into GlideModule when those come in. This file stays out of the build.
package ru.zenvavo.client.core

import app.wrapper.TaggedWrapper

class GlideModule {

    companion object {
        @JvmField
        val logger = TaggedWrapper(2, false)
    }

}
