package app.profile

import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.View
import app.ixlaria.VoteBottomSheetFragment
import com.bumptech.glide.d_2
import ru.zenvavo.R
import ui.base.ScreenActionLambda

// SourcesFragment.onClick (in the build), moved word for word: its FAQ button opens
// app.ixlaria.VoteBottomSheetFragment (out) and its start page picker needs d_2.g0 and
// ui.base.ScreenActionLambda, which exist nowhere. It goes back with them; this file stays out.
internal fun SourcesFragment.onClickPending(v: View?) {
        val id = v?.id
        if (id == R.id.btnMore) {
            val bundle = Bundle()
            bundle.putString("articleSlug", "83--kolicestvo-otobrazaemogo-kontenta-v-vide-kartocek")
            val assertInfoCard = VoteBottomSheetFragment()
            assertInfoCard.setArguments(bundle)
            assertInfoCard.show(getChildFragmentManager(), "FAQBottomSheet")
            return
        }
        if (id != R.id.buttonStartPage && id != R.id.layoutStartPage) {
            return
        }
        val keys = startPageItems
        val list = keys.keys.toList()
        val values = keys.values.toList()
        val requireActivity = requireActivity()
        // Gives -1 when the stored page is not one of the map's keys.
        val index = list.indexOfFirst {
            it == flowPreferences.preferenceStore.getString("start_page", "home").get()
        }
        d_2.g0(
            requireActivity,
            null,
            values,
            index,
            16.0f,
            a_2.u(48),
            null,
            a_2.u(18),
            ScreenActionLambda(this, list, values, 2),
            160,
        )
    }
