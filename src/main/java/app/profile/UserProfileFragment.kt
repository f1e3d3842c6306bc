package app.profile

import android.content.res.ColorStateList
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.F0_2
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.launch

import app.activity.PermissionRequester
import app.contract.ResultContract
import app.helpers.getColorAttr
import app.image.loadImage
import app.main.MainViewModel
import app.ui.binding.ToolbarBinding

import ru.zenvavo.R
import ru.zenvavo.client.model.user.LibUserExtended

/**
 * Profile editing screen. It reads a user snapshot from the activity-scoped view model and shows
 * the copy held in user.
 */
class UserProfileFragment : BaseBindingFragment<ToolbarBinding>() {

    /**
     * activityViewModels returns the MainViewModel owned by the host activity, so every fragment
     * in that activity sees the same userState.
     */
    private val viewModel by activityViewModels<MainViewModel>()

    /**
     * registerForActivityResult has to run while the fragment is being created, which is why these
     * are field initializers; registering after onCreate throws IllegalStateException.
     */
    private val pickAvatarLauncher = registerForActivityResult(ResultContract(0)) { }
    private val pickBackgroundLauncher = registerForActivityResult(ResultContract(0)) { }
    private val cropAvatarLauncher = registerForActivityResult(ResultContract(4)) { }
    private val cropBackgroundLauncher = registerForActivityResult(ResultContract(4)) { }

    private var userExtended: LibUserExtended? = null
    /**
     * Starts as copy() of userExtended in onCreate and is the object the views read.
     */
    private var user: LibUserExtended? = null
    private var imagePicker: PermissionRequester? = null
    private var menuHelper: F0_2? = null

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ToolbarBinding {
        return ToolbarBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The 7 is handed to applyInsets unchanged.
        applyInsets(view, 7) { v, insets, initialState -> }

        val binding = binding

        binding.toolbar.apply {
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationIconTint(requireContext().getColorAttr(R.attr.colorOnSurface))
            setNavigationOnClickListener {
            }
        }


        binding.buttonSave.apply {
            a_2.L(
                this,
                viewModel.loadingState,
                viewLifecycleOwner,
                0.5f
            )
        }

        // withAlpha takes 0–255, so 28 is roughly 11% opacity of colorSurface over the image.
        binding.buttonDeleteAvatar.backgroundTintList = ColorStateList.valueOf(requireContext().getColorAttr(R.attr.colorSurface)).withAlpha(
            28
        )

        binding.buttonDeleteBackground.backgroundTintList = ColorStateList.valueOf(requireContext().getColorAttr(R.attr.colorSurface)).withAlpha(
            28
        )
        binding.textViewUsername.apply {
            setText(user?.username)
        }

        binding.textViewRank.apply {
            setText(user?.rank?.second ?: getString(R.string.not_set))
        }

        binding.editTextCity.setText(user?.city)

        a_2.a(binding.buttonSave, 0.97f, 0.0f, false, 6)

        binding.buttonSave.setOnClickListener {  }

        binding.editTextCity.doAfterTextChanged {  }

        binding.cardBackground.setOnClickListener {
        }
        binding.cardAvatar.setOnClickListener {
        }

        binding.buttonDeleteAvatar.setOnClickListener {  }
        binding.buttonDeleteBackground.setOnClickListener {  }

        binding.cardPassword.setOnClickListener {
        }

        binding.cardGender.setOnClickListener {  }

        updateBackground()
        updateAvatar()
    }
    /**
     * repeatOnLifecycle(STARTED) stops collecting when the view drops below STARTED and resumes on
     * return. It is tied to viewLifecycleOwner, so collection ends when the view is destroyed.
     */
    override fun collectUserUpdates(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        val userState = viewModel.userState
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                userState.collect { user ->
                }
            }
        }
    }


    private fun updateAvatar() {
        binding.apply {

            // A null URL and the server placeholder URL both count as no custom avatar. The image
            // is cleared and the delete button hidden. The !! below relies on this check.
            if (user?.avatarUrl != null && user?.avatarUrl != "https://test-front.site.example/static/images/placeholders/user_avatar.png"
            ) {
                imageViewAvatar.loadImage(user?.avatarUrl!!, R.drawable.placeholder)
            } else {
                imageViewAvatar.setImageDrawable(null)
            }
            buttonDeleteAvatar.isVisible = user?.avatarUrl != null && user?.avatarUrl != "https://test-front.site.example/static/images/placeholders/user_avatar.png"
        }
    }
    private fun updateBackground() {
        binding.apply {
            // Same rule as the avatar, but reading the about field against the background
            // placeholder URL.
            if (user?.about != null && user?.about != "https://test-front.site.example/static/images/placeholders/background.jpeg"
            ) {
                imageViewBackground.loadImage(user?.about!!, R.drawable.placeholder)
            } else {
                imageViewBackground.setImageDrawable(null)
            }

            buttonDeleteBackground.isVisible = user?.about != null && user?.about != "https://test-front.site.example/static/images/placeholders/background.jpeg"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This takes whatever userState holds at this moment. If it is null, the username and city
        // stay empty and the rank shows "not set".
        userExtended = viewModel.userState.value
        user = userExtended?.copy()


        imagePicker = PermissionRequester(requireActivity().activityResultRegistry).also {
            lifecycle.addObserver(it)
        }
    }






    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped with the view so no reference outlives it.
        menuHelper = null
    }
}
