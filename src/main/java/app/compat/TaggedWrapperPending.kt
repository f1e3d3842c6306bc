// TaggedWrapper's (in: the reader comment rows' callback, kind 3) other roles, moved word for word: nothing in the
// build creates them, and their types are in no file (see the README's line for this file). This file stays out of
// the build; each role goes back into TaggedWrapper with its types.
package app.compat

import a11y.ViewCommand
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.database.SQLException
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ContentInfo
import android.view.GestureDetector
import android.view.MenuItem
import android.view.View
import android.view.WindowInsetsController
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.I_2
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.X_2
import androidx.appcompat.widget.Z0_2
import androidx.appcompat.widget.l_2
import androidx.appcompat.widget.m1_2
import androidx.appcompat.widget.z_2
import androidx.fragment.app.N_2
import callbacks.Callback0
import callbacks.Callback1
import com.Kifork
import com.google.android.material.behavior.SwipeDismissBehavior
import common.LinkHandler
import common.TaggedTuple
import db.Connection
import db.Statement
import db.StatementRunner
import dbsupport.Connections
import encoding.EncoderSettings
import encoding.ValueWriter
import enums.EnumIndex
import expressions.ValueResolver
import failures.StatementError
import futures.CompleterAttacher
import futures.CompletionHandle
import inputcompat.ContentUriInfo
import java.io.IOException
import java.io.StringWriter
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import layoutmodel.BorderSpec
import layoutmodel.SeparatorOrientation
import layoutmodel.SeparatorStyle
import layoutviews.BorderAware
import layoutviews.SeparatorView
import app.reader2.ValueListener
import listing.QueryCallback
import menus.MenuModel
import menus.ModelCallback
import menus.PresenterCallback
import menus.SubMenuModel
import messages.ToastMessages
import navigation.Destination
import oscompat.AsyncHandlers
import payload.RequestPayload
import popups.ToastPresenter
import readeritems.PageItem
import readermodel.ReaderPage
import readerui.CommentResultListener
import results.StatementResult
import ru.zenvavo.client.model.comment.Comment
import ru.zenvavo.client.model.user.LibUser
import ru.zenvavo.ui.reader.ReaderActivity
import screens.CommentFormScreen
import screens.ProfileScreen
import search.SearchPanel
import sheets.SheetDialog
import sheets.SheetInsetsCallback
import support.Checks
import tasks.CompletionListener
import tasks.TaskResult
import viewcompat.ContentBuilder
import viewcompat.ContentCompat
import viewcompat.ContentInfoApi
import viewcompat.ContentPayload
import viewcompat.InsetsListener
import viewcompat.InsetsSnapshot
import viewcompat.KeyboardControllerImpl
import viewcompat.ViewRunnable
import work.Operation
import work.PendingOperation

// One object serving many callback roles: kind selects the role, value holds its target.
class TaggedWrapper(
    @JvmField val kind: Int,
    @JvmField var value: Any?
) : ViewCommand, ContentCompat, ContentBuilder, InsetsListener, ValueListener, CompletionListener, Z0_2,
    CompleterAttacher, PresenterCallback, ModelCallback, X_2 {

    /**
     * A kind passed alone picks its own value: 17 gets an empty ConcurrentLinkedQueue, 18 an empty
     * Rect, and every other kind a Handler bound to the main looper from createMainHandler, so
     * each call makes a fresh handler.
     */
    constructor(kind: Int) : this(kind, if (kind != 17) {
        if (kind != 18) createMainHandler() else Rect()
    } else {
        ConcurrentLinkedQueue<Any>()
    })

    // Leaves value unset.
    constructor(kind: Int, flag: Boolean) : this(kind, null)

    /**
     * Kind 4 holds the builder made from the clip and item index; build, setExtras, setLinkUri and
     * setFlags all cast value to ContentInfo.Builder, so they expect a wrapper made this way.
     */
    constructor(clip: ClipData, index: Int) : this(4, ContentInfoApi.newBuilder(clip, index))

    /**
     * Kind 6 keeps a GestureDetector created with the given handler, so the detector posts its
     * delayed gesture messages through that handler instead of the calling thread's looper.
     */
    constructor(context: Context, listener: GestureDetector.OnGestureListener, handler: Handler) : this(6, GestureDetector(context, listener, handler))

    /**
     * Kind 15 stores the content URI, its description and the link URI as a ContentUriInfo from
     * API 25 on; on older releases the same three values go into a TaggedTuple of kind 23 with a
     * trailing false.
     */
    constructor(uri: Uri, description: ClipDescription, uri1: Uri) : this(15, if (Build.VERSION.SDK_INT >= 25) ContentUriInfo(uri, description, uri1) else TaggedTuple(23, uri, description, uri1, false))

    /**
     * Kind 5 wraps a platform ContentInfo; this is the kind that build produces, and it is the
     * only kind whose toString shows the wrapped content.
     */
    constructor(info: ContentInfo) : this(5, ContentInfoApi.wrap(info))

    /**
     * Kind 9 for a view: from API 30 the view is set on a kind-8 KeyboardControllerImpl; before
     * that it is held by a nested kind-8 TaggedWrapper, whose value is the view that hideKeyboard
     * and requestViewFocus read.
     */
    constructor(view: View) : this(9,
        if (Build.VERSION.SDK_INT >= 30) KeyboardControllerImpl(8, view).apply {
            this.view = view
        } else TaggedWrapper(8, view))

    /**
     * Also kind 9, but built from a WindowInsetsController: the controller is set on a kind-8
     * KeyboardControllerImpl that gets no view.
     */
    constructor(controller: WindowInsetsController) : this(9, KeyboardControllerImpl(8, null).apply {
        this.controller = controller
    })

    /**
     * Kind 22 stores only the search panel; the QueryCallback argument is not kept anywhere.
     */
    constructor(panel: SearchPanel, callback: QueryCallback) : this(22, panel)

    /**
     * Encodes obj through a ValueWriter configured by the EncoderSettings held in value and
     * returns the text that reached the StringWriter; an IOException is swallowed, so the caller
     * gets whatever was written before it, possibly an empty string.
     */
    fun serialize(obj: Any?): String {
        val stringWriter = StringWriter()
        try {
            val settings = value as EncoderSettings
            val xmlSerializer = ValueWriter(stringWriter, settings.objectEncoders, settings.valueEncoders, settings.fallbackEncoder, settings.ignoreNulls)
            xmlSerializer.write(obj)
            // finish and flush run before toString reads the StringWriter, so output still
            // buffered in the writer is included in the returned text.
            xmlSerializer.finish()
            xmlSerializer.out.flush()
        } catch (unused: IOException) {
        }
        return stringWriter.toString()
    }

    /**
     * Gets a connection from the Callback0 in value and runs the statements in order inside one
     * transaction. A failing statement is handled by actionOnError: ordinal 0 rethrows it as an
     * SQLException, which leaves the loop and lands in the outer catch; ordinal 1 records a
     * StatementError and moves to the next statement; any other ordinal ignores the failure. Every
     * path finishes the transaction and closes the runner and connection before returning or
     * rethrowing.
     */
    fun executeStatements(actionOnError: Int, vararg statements: Statement): StatementResult {
        val errors = ArrayList<Throwable>()
        var connection: Connection? = null
        var runner: StatementRunner? = null
        try {
            connection = (value as Callback0).invoke() as Connection
            runner = StatementRunner(connection)
            val database = connection.database
            database.beginTransaction()
            for ((i, statement) in statements.withIndex()) {
                try {
                    statement.execute(runner)
                } catch (e: SQLException) {
                    // statement numbers in messages are 1-based
                    errors.handleStatementError(statement, i + 1, statements.size, actionOnError, e)
                } catch (e: IllegalStateException) {
                    errors.handleStatementError(statement, i + 1, statements.size, actionOnError, e)
                }
            }
            // Reached only when no error escaped the loop, so a run stopped by ordinal 0 never
            // marks the transaction successful before finishTransaction runs.
            database.setTransactionSuccessful()
        } catch (e: SQLException) {
            try {
                errors.add(StatementError("Error during statements execution.", null, e))
            } finally {
                // The null checks matter because the failure may come before the connection or
                // runner exists; cleanup always goes transaction, then runner, then connection.
                if (connection != null) {
                    Connections.finishTransaction(connection)
                }
                runner?.close()
                if (connection != null) {
                    Connections.closeConnection(connection)
                }
            }
            return StatementResult(errors)
        } catch (e: IllegalStateException) {
            // Same handling as the SQLException branch: record one general error, clean up in the
            // same order, return the result.
            try {
                errors.add(StatementError("Error during statements execution.", null, e))
            } finally {
                if (connection != null) {
                    Connections.finishTransaction(connection)
                }
                runner?.close()
                if (connection != null) {
                    Connections.closeConnection(connection)
                }
            }
            return StatementResult(errors)
        } catch (e: Throwable) {
            // Any other throwable gets the same cleanup but is rethrown, so the caller sees it
            // instead of a StatementResult.
            if (connection != null) {
                Connections.finishTransaction(connection)
            }
            runner?.close()
            if (connection != null) {
                Connections.closeConnection(connection)
            }
            throw e
        }
        // On the normal path both connection and runner were assigned inside the try, so the
        // non-null assertions hold.
        Connections.finishTransaction(connection!!)
        runner!!.close()
        Connections.closeConnection(connection)
        return StatementResult(errors)
    }

    /**
     * Builds the message from the statement's string form and its 1-based position: the second of
     * three statements reads "(2 out 3)".
     */
    private fun ArrayList<Throwable>.handleStatementError(statement: Statement, number: Int, count: Int, actionOnError: Int, e: RuntimeException) {
        val str = "Exception at statement '" + statement + "' (" + number + " out " + count + ')'
        when (EnumIndex.ordinal(actionOnError)) {
            0 -> throw SQLException(str, e)
            1 -> add(StatementError(str, null, e))
        }
    }


    /**
     * Does nothing when value is null; otherwise asks the input method manager to hide the soft
     * keyboard of the view's window, with no flags.
     */
    fun hideKeyboard() {
        val view = value as View? ?: return
        (view.context.getSystemService("input_method") as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Chooses the view to act on: an anchor in edit mode or one that is a text editor takes focus
     * itself; otherwise the currently focused view under the anchor's root is used, and when
     * nothing is focused, the root's android.R.id.content view.
     */
    fun requestViewFocus() {
        val anchor = value as View? ?: return
        val view = when {
            anchor.isInEditMode || anchor.onCheckIsTextEditor() -> {
                anchor.requestFocus()
                anchor
            }
            else -> anchor.rootView.findFocus()
        } ?: anchor.rootView.findViewById<View>(android.R.id.content)
        // The ViewRunnable is posted only when the chosen view's window has focus; otherwise the
        // call has no effect.
        if (view != null && view.hasWindowFocus()) view.post(ViewRunnable(view, 0))
    }


    override fun build(): ContentPayload {
        val builder = value as ContentInfo.Builder
        // The built platform ContentInfo goes through the ContentInfo constructor, so the payload
        // holds a kind-5 wrapper.
        return ContentPayload(TaggedWrapper(ContentInfoApi.build(builder)))
    }

    /**
     * Closing a submenu first closes its whole root menu with false; the close is then passed on
     * to value's f when it is not null.
     */
    override fun onCloseMenu(menu: MenuModel, allMenusClosing: Boolean) {
        if (menu is SubMenuModel) {
            menu.parentMenu.getRootMenu().close(false)
        }
        (value as l_2).f?.onCloseMenu(menu, allMenusClosing)
    }

    override fun onValue(obj: Any?) {
        if ((obj as Long?) != null) {
            value as Operation
        }
    }

    override fun getClip(): ClipData {
        val contentInfo = value as ContentInfo
        return ContentInfoApi.getClip(contentInfo)
    }

    /**
     * When swipeDismissBehavior.w(view) is false nothing changes and false is returned. Otherwise
     * the view is shifted by its width, moving left when f is 0 in a right-to-left layout or 1 in
     * a left-to-right one and right in every other case (f = 1 with 300 px width in LTR gives an
     * offset of -300), then made fully transparent, the dismiss listener is told if set, and true
     * is returned.
     */
    override fun perform(view: View): Boolean {
        val swipeDismissBehavior = value as SwipeDismissBehavior<*>
        return if (swipeDismissBehavior.w(view)) {
            val isRtl = view.getLayoutDirection() == 1
            val direction = swipeDismissBehavior.f
            view.offsetLeftAndRight(if (!(direction == 0 && isRtl) && (direction != 1 || isRtl)) view.getWidth() else -view.getWidth())
            view.setAlpha(0.0f)
            val listener = swipeDismissBehavior.c
            if (listener != null) {
                listener.onDismiss(view)
            }
            true
        } else false
    }

    /**
     * Only kind 27 handles selection; other kinds return false. With no callback set on the
     * ActionMenuView the result is false; if any entry in the toolbar's list answers true, the
     * item counts as handled and the window callback is skipped; otherwise the window callback
     * decides, called with 0 and the item.
     */
    override fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean {
        if (kind != 27) {
            value as z_2
            return false
        }
        val menuCallback = (value as ActionMenuView).B ?: return false
        val toolbar = (menuCallback as m1_2).b
        if ((toolbar.H.d as CopyOnWriteArrayList<*>).any { (it as N_2).a.p() }) {
            return true
        }
        val windowCallback = toolbar.J_3
        return if (windowCallback != null) (windowCallback as I_2).b.b.onMenuItemSelected(0, item) else false
    }

    override fun g(i: Int) {
    }

    override fun setExtras(bundle: Bundle) {
        ContentInfoApi.setExtras(value as ContentInfo.Builder, bundle)
    }

    /**
     * Kind 27 only: forwards the mode change to the ActionMenuView's w callback when one is set.
     */
    override fun onMenuModeChange(menu: MenuModel) {
        if (kind != 27) return
        val callback = (value as ActionMenuView).w ?: return
        callback.onMenuModeChange(menu)
    }

    /**
     * Hands the completer to the Callback1 in value and returns whatever that callback returns.
     */
    override fun attach(completer: CompletionHandle): Any? {
        return (value as Callback1).invoke(completer)
    }

    override fun onComplete(result: TaskResult) {
        (value as Operation) as PendingOperation
    }

    /**
     * Returns false when the submenu is value's d without touching any state; otherwise stores the
     * submenu item's id in z and returns true only when f exists and itself returns true.
     */
    override fun onOpenSubMenu(menu: MenuModel): Boolean {
        val presenter = value as l_2
        return if (menu === presenter.d) {
            false
        } else {
            presenter.z = (menu as SubMenuModel).item.itemId
            presenter.f?.onOpenSubMenu(menu) == true
        }
    }

    /**
     * Swaps the dialog's insets callback for one built from these insets: the previous callback is
     * removed from the behavior's Y list before the new one is stored and given the dialog window,
     * and the contains check keeps Y from holding it twice, so repeated insets passes do not pile
     * up callbacks. The insets are returned unchanged.
     */
    override fun onApplyInsets(view: View, insets: InsetsSnapshot): InsetsSnapshot {
        val dialog = value as SheetDialog
        val callback = dialog.insetsCallback
        if (callback != null) {
            dialog.behavior.Y.remove(callback)
        }
        val newCallback = SheetInsetsCallback(dialog.sheetContainer, insets)
        dialog.insetsCallback = newCallback
        newCallback.setWindow(dialog.window)
        val bottomSheetBehavior = dialog.behavior
        val current = dialog.insetsCallback
        val list = bottomSheetBehavior.Y
        if (!list.contains(current)) {
            list.add(current)
        }
        return insets
    }

    override fun n(newText: String): Boolean {
        Checks.requireValue((value as SearchPanel).currentState())
        throw NullPointerException()
    }

    override fun getFlags(): Int {
        val contentInfo = value as ContentInfo
        return ContentInfoApi.getFlags(contentInfo)
    }

    override fun getWrapped(): ContentInfo {
        return value as ContentInfo
    }

    override fun q(i: Int) {
    }

    override fun setLinkUri(uri: Uri) {
        ContentInfoApi.setLinkUri(value as ContentInfo.Builder, uri)
    }

    override fun getSource(): Int {
        val contentInfo = value as ContentInfo
        return ContentInfoApi.getSource(contentInfo)
    }

    override fun t(query: String): Boolean {
        Checks.requireValue((value as SearchPanel).currentState())
        throw NullPointerException()
    }

    /**
     * Only kind 5 prints the wrapped content as ContentInfoCompat{...}; every other kind uses
     * Object's default string.
     */
    override fun toString(): String {
        if (kind != 5) return super.toString()
        return "ContentInfoCompat{" + (value as ContentInfo) + "}"
    }

    override fun u(i: Int, amount: Float) {
    }

    override fun setFlags(flags: Int) {
        ContentInfoApi.setFlags(value as ContentInfo.Builder, flags)
    }

    companion object {
        /**
         * From API 28 the handler comes from AsyncHandlers; on older releases it is made by
         * reflection through Handler's hidden three-argument constructor, passing the main looper,
         * no callback and true.
         */
        private fun createMainHandler(): Handler {
            val mainLooper = Looper.getMainLooper()
            return if (Build.VERSION.SDK_INT >= 28) {
                AsyncHandlers.create(mainLooper)
            } else {
                try {
                    Handler::class.java
                        .getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
                        .newInstance(mainLooper, null, true)
                } catch (e: IllegalAccessException) {
                    // When the constructor cannot be found, reached or instantiated, the failure
                    // is logged and a plain main-looper Handler is returned instead.
                    Kifork.log()
                    Handler(mainLooper)
                } catch (e: InstantiationException) {
                    Kifork.log()
                    Handler(mainLooper)
                } catch (e: NoSuchMethodException) {
                    Kifork.log()
                    Handler(mainLooper)
                } catch (e: InvocationTargetException) {
                    // An exception thrown inside the constructor is unwrapped: unchecked
                    // exceptions and errors are rethrown as they are, and a checked cause is
                    // wrapped in a RuntimeException.
                    val cause = e.cause
                    if (cause is RuntimeException) throw cause
                    if (cause is Error) throw cause
                    throw RuntimeException(cause)
                }
            }
        }

        @JvmStatic
        fun applyElevation(resolver: ValueResolver, border: BorderSpec?, view: View) {
            if (view is BorderAware) {
                view.applyBorder(resolver, border, view)
                return
            }
            val elevation = if (border != null && !com.bumptech.glide.g_2.m0(border) && (border.hasShadow.evaluate(resolver) as Boolean) && border.shadow == null) view.getResources().getDimension(2131165373) else 0f
            view.setElevation(elevation)
        }

        @JvmStatic
        fun applyDivider(view: SeparatorView, style: SeparatorStyle?, resolver: ValueResolver) {
            if (style == null) {
                view.setDividerColor(0x14000000)
                view.setHorizontal(true)
            } else {
                view.setDividerColor((style.color.evaluate(resolver) as Number).toInt())
                view.setHorizontal((style.orientation.evaluate(resolver) as SeparatorOrientation) == SeparatorOrientation.HORIZONTAL)
            }
        }

        @JvmStatic
        fun throwIfNotEmpty(result: List<*>) {
            val iterator = result.iterator()
            if (iterator.hasNext()) {
                Checks.requireValue(iterator.next())
                throw NullPointerException()
            }
        }
    }
}

// the reader role's openCommentLink (nothing calls it; LinkHandler is in no file):
    fun openCommentLink(comment: Comment) {
        // Builds "/chapter/<chapter id>?comment_id=<comment id>" from the reader's current
        // chapter, writing "null" when there is no chapter or id: chapter 42 and comment 7 give
        // "/chapter/42?comment_id=7", which is prefixed with a fixed base address and handed to
        // LinkHandler.
        val readerActivity = value as ReaderActivity
        val chapter = readerActivity.viewModel.chapter
        val url = "/chapter/" + (chapter?.id?.toString() ?: "null") + "?comment_id=" + comment.id
        LinkHandler.handle("https://test-front.reader.example/ru" + url)
    }
