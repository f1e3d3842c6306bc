/*
 * Edits the current user's profile: username, gender label, about text, avatar and cover image.
 * onCreate copies the view model's current user into user, which the views read and the about
 * field writes back into, while userExtended keeps the value as read. onViewCreated fills the
 * views, gives each clickable view a ProfileClickHandler with its own index, and draws both
 * images. Four result launchers route through ActivityResultHandler with indices 0 to 3: two for
 * plain activity results and two for CropImageContract crops.
 */
package app.profile

import android.content.res.ColorStateList
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.ListPopupWindow as F0_2
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.launch

import app.activity.PermissionRequester
import app.image.ImageLoader
import app.main.MainViewModel
import app.ui.binding.EditInformationBinding as ToolbarBinding
import com.canhub.cropper.CropImageContract
import ui.base.BaseFragment

import ru.zenvavo.R
import ru.zenvavo.client.model.user.LibUserExtended

class UserProfileFragment : BaseFragment<ToolbarBinding>() {

    /**
     * activityViewModels shares one MainViewModel with the host activity and any other fragment
     * that asks for it the same way.
     */
    val viewModel by activityViewModels<MainViewModel>()

    /**
     * Field initializers run while the fragment is being constructed, before it is created, which
     * is when registerForActivityResult must be called. The second argument to
     * ActivityResultHandler tells the four results apart.
     */
    val pickAvatarLauncher = registerForActivityResult(StartActivityForResult(), ActivityResultHandler(this, 0)::onActivityResult)
    val pickBackgroundLauncher = registerForActivityResult(StartActivityForResult(), ActivityResultHandler(this, 1)::onActivityResult)
    val cropAvatarLauncher = registerForActivityResult(CropImageContract(), ActivityResultHandler(this, 2)::onActivityResult)
    val cropBackgroundLauncher = registerForActivityResult(CropImageContract(), ActivityResultHandler(this, 3)::onActivityResult)

    /**
     * Holds the value read from userState in onCreate; edits go to the copy in user.
     */
    var userExtended: LibUserExtended? = null
    var user: LibUserExtended? = null
    var imagePicker: PermissionRequester? = null
    /**
     * Cleared in onDestroyView so no reference outlives the view.
     */
    var menuHelper: F0_2? = null

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ToolbarBinding {
        return ToolbarBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        applyInsets(view, 7) { v, insets, initialState -> }

        val binding = binding

        binding.toolbar.apply {
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationIconTint(resolveColor(R.attr.colorOnSurface))
            // ProfileClickHandler takes the fragment and an index; the views in this method use
            // indices 0 to 6, one per action.
            setNavigationOnClickListener(ProfileClickHandler(this@UserProfileFragment, 0))
        }


        binding.buttonSave.apply {
            a_2.L(
                this,
                viewModel.loadingState,
                viewLifecycleOwner,
                0.5f
            )
        }

        // An alpha of 28 out of 255 gives colorSurface at about 11% opacity.
        binding.buttonDeleteAvatar.backgroundTintList = ColorStateList.valueOf(resolveColor(R.attr.colorSurface)).withAlpha(
            28
        )

        binding.buttonDeleteBackground.backgroundTintList = ColorStateList.valueOf(resolveColor(R.attr.colorSurface)).withAlpha(
            28
        )
        binding.textViewUsername.apply {
            setText(user?.username)
        }

        binding.textViewRank.apply {
            // Shows the second value of the gender pair, or the not_set text when the user, the
            // gender or that value is null.
            setText(user?.gender?.second ?: getString(R.string.not_set))
        }

        binding.editTextCity.setText(user?.about)

        a_2.a(binding.buttonSave, 0.97f, 0.0f, false, 6)

        binding.buttonSave.setOnClickListener(ProfileClickHandler(this, 1))

        // Each text change is written into user.about; with a null user nothing is stored.
        binding.editTextCity.doAfterTextChanged { user?.about = it?.toString() }

        binding.cardBackground.setOnClickListener(ProfileClickHandler(this, 2))
        binding.cardAvatar.setOnClickListener(ProfileClickHandler(this, 3))
        binding.textViewUsername.setOnClickListener(ProfileClickHandler(this, 6))

        binding.buttonDeleteAvatar.setOnClickListener(ProfileClickHandler(this, 4))
        binding.buttonDeleteBackground.setOnClickListener(ProfileClickHandler(this, 5))

        binding.cardPassword.setOnClickListener {
        }

        binding.cardGender.setOnClickListener {  }

        // Both images are drawn from the user copy made in onCreate.
        updateBackground()
        updateAvatar()
    }
    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        val userState = viewModel.userState
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle collects only while the view is at least STARTED and cancels the
            // collection when it stops.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                userState.collect { user ->
                }
            }
        }
    }


    fun updateAvatar() {
        binding.apply {

            // The avatar loads only when its URL is non-null and differs from the fixed
            // placeholder URL; otherwise the image is cleared.
            if (user?.avatarUrl != null && user?.avatarUrl != "https://test-front.site.example/static/images/placeholders/user_avatar.png"
            ) {
                ImageLoader.load(imageViewAvatar, user?.avatarUrl!!, R.drawable.placeholder)
            } else {
                imageViewAvatar.setImageDrawable(null)
            }
            // The delete button shows under the same condition, so it is visible only when a real
            // avatar is set.
            buttonDeleteAvatar.isVisible = user?.avatarUrl != null && user?.avatarUrl != "https://test-front.site.example/static/images/placeholders/user_avatar.png"
        }
    }
    fun updateBackground() {
        binding.apply {
            // Same rule as the avatar, for the background against its placeholder URL.
            if (user?.coverUrl != null && user?.coverUrl != "https://test-front.site.example/static/images/placeholders/background.jpeg"
            ) {
                ImageLoader.load(imageViewBackground, user?.coverUrl!!, R.drawable.placeholder)
            } else {
                imageViewBackground.setImageDrawable(null)
            }

            // As with the avatar, the delete button is visible only for a non-placeholder cover.
            buttonDeleteBackground.isVisible = user?.coverUrl != null && user?.coverUrl != "https://test-front.site.example/static/images/placeholders/background.jpeg"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This takes whatever userState holds at this moment. If it is null, the username and about
        // text stay empty and the gender shows "not set".
        userExtended = viewModel.userState.value
        // copy() gives user as a separate object, so edits to it leave userExtended unchanged.
        user = userExtended?.copy()


        // Uses the activity's result registry and joins this fragment's lifecycle through
        // addObserver.
        imagePicker = PermissionRequester(requireActivity().activityResultRegistry).also {
            lifecycle.addObserver(it)
        }
    }






    /** The host activity, which the pickers' permission requests and the dialogs run on. */
    fun requireAppCompatActivity() = requireActivity() as AppCompatActivity

    override fun onDestroyView() {
        super.onDestroyView()
        menuHelper = null
    }
}
