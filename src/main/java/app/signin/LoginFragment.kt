/*
 * Sign-in screen whose button asks the hosting activity to start OAuth. Meanwhile, the
 * activity-scoped MainViewModel's loading flag swaps the content for a progress indicator.
 */
package app.signin

import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import app.main.MainViewModel
import app.ui.binding.RootBinding
import auth.AuthHost
import ui.base.BaseFragment

class LoginFragment : BaseFragment<RootBinding>() {

    /**
     * activityViewModels shares one MainViewModel with the activity, so a loading flag set outside
     * this fragment is reflected here.
     */
    private val viewModel by activityViewModels<MainViewModel>()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): RootBinding {
        return RootBinding.inflate(inflater, container, false)
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        val vm = viewModel
        vm.loadingFlag.observe(viewLifecycleOwner, ::setLoading)
        applyWindowInsets(binding.root, 7) { insets ->
            binding.scrollView.updatePadding(bottom = insets.bottom)
        }
        val buttonLogin = binding.buttonLogin
        a_2.a(buttonLogin, 0.97f, 0.0f, false, 6)
        // Because of the as? cast, a tap does nothing when the activity is not an AuthHost.
        buttonLogin.setOnClickListener {
            (requireActivity() as? AuthHost)?.startOAuth()
        }
    }

    /**
     * Exactly one of the progress indicator and the scroll view is visible at a time.
     */
    private fun setLoading(isLoading: Boolean) {
        binding.progressIndicator.isVisible = isLoading
        binding.scrollView.isVisible = !isLoading
    }
}
