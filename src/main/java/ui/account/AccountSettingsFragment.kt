/*
 * Shows a screen where the signed-in user changes their password or email, backed by
 * AccountViewModel. onViewInflated wires the four buttons to onClick and starts two collectors.
 * One turns Toast events from the view model's events channel into on-screen toasts. The other
 * switches between the progress bar and the form as the view model's state goes from null to
 * loaded. onClick checks input on the main thread, then runs the API call through
 * launchWithLoadingState and stores the job in currentJob, so another save is ignored while one is
 * active.
 */
package ui.account

import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.g_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.json.ApiException
import app.helpers.resolveColor
import app.ui.binding.ListToolbarBinding
import api.SourceLookup
import app.media.util.MediaUtils
import app.ui.account.AccountViewModel
import ru.zenvavo.R
import ru.zenvavo.client.model.Toast
import app.filter.ToastCreator
import ui.base.BaseFragment
import ui.base.BaseViewModel

class AccountSettingsFragment : BaseFragment<ListToolbarBinding>(), View.OnClickListener {

	val viewModel by viewModels<AccountViewModel>()

	override fun createBinding(
		inflater: LayoutInflater,
		container: ViewGroup?
	): ListToolbarBinding = ListToolbarBinding.inflate(inflater, container, false)

	override fun onViewInflated(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
		// Pads the scroll view by the bottom inset so the last fields can scroll clear of the
		// system bars.
		applyWindowInsets(binding.root, 7) { insets ->
			binding.scrollView.updatePadding(bottom = insets.bottom)
		}
		val binding = this.binding
		binding.toolbar.setNavigationOnClickListener {
			requireActivity().onBackPressedDispatcher.onBackPressed()
		}
		// withAlpha(20) keeps the tint faint, at 20 out of 255.
		binding.layout.backgroundTintList =
			ColorStateList.valueOf(requireContext().resolveColor(2130968720)).withAlpha(20)
		// Touch feedback for the buttons
		a_2.a(binding.buttonResetPassword, 0.97f, 0.74f, false, 4)
		a_2.a(binding.buttonConfirmEmail, 0.97f, 0.74f, false, 4)
		a_2.a(binding.buttonSavePassword, 0.97f, 0.0f, false, 6)
		a_2.a(binding.buttonSaveEmail, 0.97f, 0.0f, false, 6)
		// All four buttons share this fragment's onClick, which picks the action by view id.
		binding.buttonResetPassword.setOnClickListener(this)
		binding.buttonConfirmEmail.setOnClickListener(this)
		binding.buttonSavePassword.setOnClickListener(this)
		binding.buttonSaveEmail.setOnClickListener(this)
		// receiveAsFlow hands each channel element to a single collector, so every event is
		// consumed once; events that are not Toast are dropped here.
		val events = viewModel.events.receiveAsFlow()
		lifecycleScope.launch {
			events.collect { event ->
				if (event is Toast) MediaUtils.showToast(this@AccountSettingsFragment, event)
			}
		}
		val state = viewModel.state
		lifecycleScope.launch {
			// A null state means the account is not loaded yet, so only the progress bar shows.
			state.collect { state ->
				if (state == null) {
					binding.progressBar.isGone = false
					binding.scrollView.isGone = true
				} else {
					binding.progressBar.isGone = true
					binding.scrollView.isGone = false
					// The email field is refilled on every emission, including the one made after
					// a successful email change.
					binding.email.setText(state.email)
				}
			}
		}
		// The loading flag also drives the progress bar, so during a save the bar shows while the
		// form stays visible.
		viewModel.loadingState.observe(this) { isLoading ->
			binding.progressBar.isGone = !isLoading
		}
	}


	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.button_resetPassword -> {
				g_2.C0(requireContext(), Uri.parse("https://auth.service.example/auth/reset-password"))
			}

			R.id.button_confirmEmail -> {
			}

			R.id.button_savePassword -> {
				val binding = this.binding
				// Any empty password field makes the click do nothing, with no message.
				val oldPwd = binding.currentPassword.text?.takeUnless { it.isEmpty() } ?: return
				val newPwd = binding.newPassword.text?.takeUnless { it.isEmpty() } ?: return
				val confirmPwd = binding.confirmPassword.text?.takeUnless { it.isEmpty() } ?: return
				binding.root.clearFocus()
				// Hide the soft keyboard
				g_2.l0(requireContext(), binding.root)
				val viewModel = viewModel
				val current = oldPwd.toString()
				val new = newPwd.toString()
				val confirm = confirmPwd.toString()
				val job = viewModel.currentJob
				// A request still running blocks a new one, so double taps cannot send two
				// changes.
				if (job != null && job.isActive) return
				// This check comes first: with current "a", new "a" and confirm "b", the user gets
				// the same-password error, not the mismatch error.
				if (current == new) {
					viewModel.events.trySend(ToastCreator.makeError("Старый и новый пароль совпадают"))
				} else if (new == confirm) {
					// Outside a coroutine the error is queued with trySend; inside this block the
					// suspending send is used.
					viewModel.currentJob = BaseViewModel.launchWithLoadingState(viewModel, Dispatchers.Default) {
						runCatching {
							viewModel.apiProvider.feedApi.changePassword(
								SourceLookup.defaultSource.apiSlug,
								viewModel.session.authUser!!.id,
								current,
								new,
								confirm
							)
						}.onFailure { error ->
							if (error is ApiException) {
								viewModel.events.send(error.toast)
							} else {
								viewModel.events.send(ToastCreator.makeError("Произошла ошибка."))
							}
							// The cause of a failure is only printed; the user sees the API's own
							// toast or a generic one.
							error.printStackTrace()
						}.onSuccess {
							viewModel.events.send(AccountEvent.PASSWORD_CHANGED)
						}
					}
				} else {
					viewModel.events.trySend(
						ToastCreator.makeError("Поле «Новый пароль» и «Подтверждение пароля» не совпадают")
					)
				}
			}

			R.id.button_saveEmail -> {
				val binding = this.binding
				val emailText = binding.email.text
				if (emailText.isNullOrEmpty()) return
				binding.root.clearFocus()
				// Hide the soft keyboard
				g_2.l0(requireContext(), binding.root)
				val viewModel = viewModel
				val email = emailText.toString()
				val job = viewModel.currentJob
				if (job != null && job.isActive) return
				// Saving an unchanged email does nothing.
				if (viewModel.state.value?.email == email) return
				// The whole string must match Patterns.EMAIL_ADDRESS; a partial match is rejected.
				if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
					viewModel.events.trySend(ToastCreator.makeError("Введите верный email"))
				} else {
					viewModel.currentJob = BaseViewModel.launchWithLoadingState(viewModel, Dispatchers.Default) {
						runCatching {
							viewModel.apiProvider.feedApi.changeEmail(
								viewModel.session.authUser!!.id,
								SourceLookup.defaultSource.apiSlug,
								email
							)
						}.onFailure { error ->
							if (error is ApiException) {
								viewModel.events.send(error.toast)
							} else {
								viewModel.events.send(ToastCreator.makeError("Произошла ошибка."))
							}
							error.printStackTrace()
						}.onSuccess { newEmail ->
							viewModel.events.send(Toast(4, "Email обновлён"))
							// The state takes the email returned by the server, not the typed
							// text; a null state stays null.
							viewModel.state.update { it?.copy(email = newEmail) }
						}
					}
				}
			}
		}
	}
}
