/*
 * Bottom sheet that asks the user to sign in and opens fully expanded. Its login button starts
 * OAuth when the activity is an AuthHost; otherwise it pushes a LoginFragment screen through the
 * parent fragment's router. Either way the sheet is dismissed afterwards. The dialog theme follows
 * the current app theme and is resolved the first time a layout inflater is requested.
 */
package app.signin

import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import auth.AuthHost
import app.navigation.router as findRouter
import screen.ValueListener as CommentFormRequest
import app.ui.binding.SignInDialogBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ru.zenvavo.R
import ui.base.BaseBottomSheetFragment

class SignInDialogFragment : BaseBottomSheetFragment<SignInDialogBinding>() {

    /**
     * The value is lazy, so requireContext runs only once the fragment is attached. BLACK and DARK
     * both give the modal sheet style, and every other theme gives -1.
     */
    private val themeId by lazy {
        when(AppTheme.getCurrent(requireContext())) {
            AppTheme.BLACK  -> R.style.Theme_LibApp_ModalSheetDialogTheme
            AppTheme.DARK   -> R.style.Theme_LibApp_ModalSheetDialogTheme
            else -> -1
        }
    }

    init {
        // This runs at construction, before onGetLayoutInflater reads themeId.
        setThemeStyle(R.style.Theme_LibApp_ModalSheetDialogTheme)
    }

    /**
     * Returns STATE_EXPANDED, so the base class receives the fully expanded state wherever it
     * reads this value.
     */
    override val collapsedState: Int
        get() = BottomSheetBehavior.STATE_EXPANDED

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): SignInDialogBinding {
        return SignInDialogBinding.inflate(inflater, container, false)
    }

    override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        val binding = binding
        binding.buttonClose.setOnClickListener {
            dismiss()
        }

        binding.buttonLogin.setOnClickListener {
            // When the activity is not an AuthHost and the parent fragment or its router is null,
            // the ?. chain skips navigation. The sheet is still dismissed below.
            if (requireActivity() is AuthHost) {
                (requireActivity() as AuthHost).startOAuth()
            } else {
                parentFragment?.findRouter()?.navigateTo(CommentFormRequest("auth", { LoginFragment() }, false))
            }
            dismiss()
        }
        a_2.a(binding.buttonClose, 0.97f, 0.0f, false, 6)
        a_2.a(binding.buttonLogin, 0.97f, 0.78f, false, 4)
    }

    // Applies the resolved theme to the inflater; -1 means no theme override.
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Reading themeId here means the lazy theme lookup first runs when the inflater is built.
        val styleId = themeId
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return if (styleId == -1) {
            inflater
        } else {
            inflater.cloneInContext(ContextThemeWrapper(requireContext(), themeId))
        }
    }
}
