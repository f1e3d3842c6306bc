package app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import app.notifications.NotificationSettingsFragment
import com.google.android.material.appbar.MaterialToolbar
import ru.zenvavo.R

/**
 * The screen that the "notification_settings" route opens: a toolbar with a back button over the
 * notification settings, which it holds as a child fragment.
 */
class ToolbarFragment : Fragment() {

    /** Set while the view exists; its root takes the status bar inset as top padding. */
    var binding: ViewBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val toolbar = MaterialToolbar(context).apply {
            setTitle(R.string.notifications)
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        }
        val content = FragmentContainerView(context).apply { id = R.id.toolbar_fragment_container }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        binding = ViewBinding { root }
        // Added once; after a re-creation the fragment manager restores the child itself.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.toolbar_fragment_container, NotificationSettingsFragment())
                .commit()
        }
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
