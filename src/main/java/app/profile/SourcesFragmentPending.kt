package app.profile

import android.os.Bundle
import android.view.View
import app.ixlaria.VoteBottomSheetFragment
import ru.zenvavo.R

// The FAQ button's part of SourcesFragment.onClick (in the build), moved word for word: it opens
// app.ixlaria.VoteBottomSheetFragment (out). It goes back with it; this file stays out.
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
    }
