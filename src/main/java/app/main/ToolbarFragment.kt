package app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.viewbinding.ViewBinding
import app.notifications.NotificationSettingsFragment
import ru.zenvavo.R

/**
 * The screen that the "notification_settings" route opens: it holds the notification settings
 * (which have their own toolbar) as a child fragment.
 */
class ToolbarFragment : Fragment() {

    /** Set while the view exists; its root takes the status bar inset as top padding. */
    var binding: ViewBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FragmentContainerView(inflater.context).apply { id = R.id.toolbar_fragment_container }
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
