// Modes 1 and 2 of app.reader.branches.ChapterClickListener (in the build), moved out word for
// word: the branch's info popup (app.util2.CommonUtils has no buildBranchInfo; the popup exists in
// no file) and the moderation label's popup (com.bumptech.glide.f has no p), each shown through
// r4.j_2.s, which exists in no file. They go back with those; this file stays out of the build.

            1 -> {
                val viewHolder = holder
                val popup = CommonUtils.buildBranchInfo(viewHolder.context, viewHolder.lifecycleOwner, viewHolder.callback, viewHolder.requireItem().branch, false)
                r4.j_2.s(popup, viewHolder.binding.textViewDate, 0, android.support.v4.media.session.a_2.u(12), 2)
            }
            2 -> {
                val viewHolder = holder
                val moderation = viewHolder.requireItem().branch.moderation
                // A popup is shown only when the branch has a moderation label.
                if (moderation?.label != null) {
                    val popup = com.bumptech.glide.f.p(viewHolder.context, viewHolder.requireItem().branch.moderation?.label!!, 0.0f, viewHolder.lifecycleOwner, null, 94)
                    r4.j_2.s(popup, viewHolder.binding.textViewModeration, 0, android.support.v4.media.session.a_2.u(14), 2)
                }
            }
