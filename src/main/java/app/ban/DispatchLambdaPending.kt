/*
 * Routes one callback argument to the action chosen by the receiver's kind. Each branch casts
 * owner and p1 to the types that kind expects, then acts on them. Most branches return Unit, but
 * kinds 2 and 27 return a Boolean test result and kind 18 returns a raw query result, so a caller
 * must know which kind it holds before using the return value. Branches share no state beyond what
 * the owner object carries. A wrong owner or argument type fails at its cast with
 * ClassCastException.
 */
package app.ban

import kotlin.jvm.internal.Lambda

import android.graphics.drawable.Drawable
import android.os.Handler
import android.support.v4.media.session.a_2
import android.view.View


import app.collection.CollectionFragment


import app.comments.BindDispatchLambda
import app.comments.CommentPreview

import app.commenttree.CommentTree

import ui.base.BaseFragment
import app.core.launchJob

import app.databinding.FragmentCollectionBinding
import app.databinding.FragmentSwipeListBinding
import app.databinding.FragmentThreadBinding
import app.databinding.ItemLoginBinding
import app.databinding.ItemTabBinding

import app.drawable.RingProgressDrawable


import app.loading.LoadingTask

import app.login.LoginPromptFragment
import app.login.adapter.LoginClickListener

import app.model.CommentNode

import app.navigation.NavigationSession

import app.preview.PreviewArgs

import app.reader2.ReaderInitTask
import app.reader2.ReaderViewModel2
import app.reader2.TapMode

import app.reader.ReaderNavigator

import app.res.DrawableLoader


import app.tabs.TabItemsHost
import app.tabs.adapter.TabClickListener

import app.threads.CommentListController
import app.threads.RepliesFragment
import app.threads.ThreadController
import app.threads.ThreadFragment
import app.threads.items.NoticeItem
import app.threads.items.SpacerItem


import adapters.BindingViewHolder

import coroutines.BackgroundDispatchers
import coroutines.ResumableContinuation

import expressions.Variable

import futures.FutureCompletion

import java.util.concurrent.CancellationException

import logging.CompositeLogId
import logging.HandlerHolder
import logging.filter.LogTagFilter

import ru.zenvavo.client.model.collection.ExtendedCollection
import ru.zenvavo.client.model.comment.Comment

import signals.CompletionSignal

import storage.DatabaseAccess

import tasks.CancellableRequest

import values.RangeItem

import variables.VariableRegistry
import variables.listeners.GlobalVariableListeners
import variables.listeners.LocalVariableListeners

// Moved out of DispatchLambda.kt: every kind but 0 (the ban list's refresh indicator: its binding, FragmentSwipeListBinding here, is LayoutToolbarBinding), 3 (the folder picker's failed create), 6 and 7 (a
// user's collections: the sort and the search query), 9, 10, 11 (the reading-status tabs' refresh
// indicator) and 16. Each needs a type, binding or helper that is in no file or out of the build
// (see the imports; kinds 17 and
// 22 need ReaderInitTask, launchJob and ReaderNavigator), and no compiled code builds these kinds.
// Each goes back into DispatchLambda.invoke when what it uses comes in; this file stays out of the
// build.
internal fun DispatchLambda.invokePending(p1: Any?): Any? {

        // kind and owner are properties of the DispatchLambda receiver; every branch ends in its
        // own return, so nothing runs after the when.
        when (kind) {


            1 -> {
                // Invalidates everything that depends on the changed variable: for each dependent
                // name the cached value is dropped and then that name's observers are called; a
                // name with no registered dependents does nothing.
                val variable = p1 as Variable
                val registry = owner as VariableRegistry
                val set = registry.dependents[variable.name]
                // toList copies the dependent set before the loop, so an observer that changes
                // registry.dependents while it runs does not alter the names walked here.
                set?.toList()?.let {
                    for (name in it) {
                        // Removing before notifying means an observer that reads the value finds
                        // it gone rather than stale.
                        registry.values.remove(name)
                        val observers = registry.observers[name]
                        observers?.forEach {
                            it()
                        }
                    }
                }

                return Unit
            }

            2 -> {
                // Returns true when the item's value lies outside the owner range, e.g. with range
                // 0f..1f a value of 1.5f gives true and 0.5f gives false; ClosedRange ends count
                // as inside, so 1f gives false.
                val item = p1 as RangeItem
                val value = item.value
                return !(owner as ClosedRange<Float>).contains(value)
            }

            4 -> {
                val name = p1 as String
                // Passes the changed variable's name to each global listener in list order.
                for (listener in (owner as GlobalVariableListeners).listeners) {
                    listener(name)
                }

                return Unit
            }

            5 -> {
                val name = p1 as String
                // Same as kind 4, but for the local listener list.
                for (listener in (owner as LocalVariableListeners).listeners) {
                    listener(name)
                }

                return Unit
            }

            8 -> {
                val args = p1 as PreviewArgs
                // The comment is stored in the preview arguments' bundle under the key comment, so
                // whatever reads the bundle must use that same key.
                val comment: Comment = (owner as CommentPreview).comment
                args.bundle.putParcelable("comment", comment)

                return Unit
            }

            12 -> {
                // The throwable is cast only to check its type; the continuation is resumed with
                // success whatever it holds, even a non-null error.
                p1 as Throwable?
                (owner as ResumableContinuation<Unit>).resumeWith(Result.success(Unit))
                return Unit
            }

            13 -> {
                // Wires a tab row: the row itself and its primary action get TabClickListener with
                // modes 0 and 1, the secondary action gets the two-argument form, then the holder
                // is bound with BindDispatchLambda kind 7.
                val holder = p1 as BindingViewHolder
                val binding = holder.binding as ItemTabBinding
                val root = binding.root
                val host = owner as TabItemsHost
                root.setOnClickListener(TabClickListener(host, holder, 0))

                val primaryListener = TabClickListener(host, holder, 1)
                binding.primaryAction.setOnClickListener(primaryListener)

                val secondaryListener = TabClickListener(holder, host)
                binding.secondaryAction.setOnClickListener(secondaryListener)

                holder.bind(BindDispatchLambda(holder, 7))

                return Unit
            }

            14 -> {
                // Carries a finished job's outcome over to the future: no error requires it to be
                // done already, a CancellationException cancels it, and any other error fails it.
                val error = p1 as Throwable?
                val completion = owner as FutureCompletion

                if (error == null) {
                    // require throws IllegalArgumentException if the future is not done yet at
                    // this point.
                    require(completion.future.isDone)
                }

                else if (error is CancellationException) {
                    // cancel(true) allows interruption of whatever is still running for the
                    // future.
                    completion.future.cancel(true)
                }

                else {
                    val future = completion.future
                    // The cause is preferred when present, e.g. an ExecutionException wrapping an
                    // IOException fails the future with the IOException, while an exception with
                    // no cause is passed as is.
                    future.fail(error.cause ?: error)
                }

                return Unit
            }

            15 -> {
                p1 as Throwable?
                (owner as CancellableRequest).cancel(false)
                return Unit
            }

            17 -> {
                p1 as Throwable?
                val dispatcher = BackgroundDispatchers.dispatcher
                val viewModel = owner as ReaderViewModel2
                launchJob(viewModel, dispatcher, ReaderInitTask(viewModel, null))
                return Unit
            }

            18 -> {
                // The ids are inlined into the query text, e.g. an owner set of a and o'b becomes
                // the list ('a', 'o''b').
                val access = p1 as DatabaseAccess
                // Quotes inside ids are doubled so that an id cannot close the SQL string literal
                val query = "\n    SELECT raw_json_id, raw_json_data\n    FROM raw_json\n    WHERE raw_json_id IN\n " +
                    (owner as Set<*>).joinToString("', '", "('", "')") { it.toString().replace("'", "''") }

                // No bind arguments are passed because every id is already written into the query.
                val selectionArgs = arrayOf<String>()
                // The rawQuery result goes straight back to the caller, which takes over closing
                // it.
                return access.database.rawQuery(query, selectionArgs)
            }

            19 -> {
                // cancelled is set before the callback, so onCancelled and onFailed can read why
                // the task stopped; any non-cancellation error counts as a failure.
                val error = p1 as Throwable
                val task = owner as LoadingTask

                if (error is CancellationException) {
                    task.cancelled = true
                    task.onCancelled()
                }

                else {
                    task.cancelled = false
                    task.onFailed()
                }

                return Unit
            }

            20 -> {
                // Swaps the collection button's icon: while b is true it shows a spinning ring in
                // the button's text colour, otherwise a static icon.
                val b = p1 as Boolean
                val fragment = owner as CollectionFragment
                val binding = fragment.binding!! as FragmentCollectionBinding
                val drawable: Drawable = if (b) {
                    val progress = RingProgressDrawable(fragment.requireContext())
                    progress.setStyle(1)
                    val colors = intArrayOf((fragment.binding!! as FragmentCollectionBinding).buttonCollection.currentTextColor)
                    progress.setColors(colors)
                    val ring = progress.ring
                    // Colour 0 is fully transparent in Android's ARGB ints; the drawable is
                    // invalidated after each change so the new value is drawn.
                    ring.paint.color = 0
                    progress.invalidateSelf()
                    ring.strokeWidth = a_2.s(6.5f)
                    progress.invalidateSelf()
                    progress.setCenterRadius(a_2.s(1.0f))
                    // The ring is started before it is set as the icon below, so it is already
                    // animating when shown.
                    progress.start()

                    progress
                }

                else {
                    val context = fragment.requireContext()
                    // A null collection picks the same drawable id as one whose isAdded is false.
                    val collection = fragment.viewModel.collection.value as ExtendedCollection?
                    val id = if (collection != null && collection.isAdded) 2131231009 else 2131231010
                    DrawableLoader.load(context, id)
                }

                // Both branches end here, so the icon is replaced in one place.
                binding.buttonCollection.icon = drawable
                return Unit
            }

            21 -> {
                p1 as Throwable?
                val session = owner as NavigationSession
                // Only state 3 detaches the host and clears pending; any other state leaves the
                // session untouched.
                if (session.state == 3) {
                    session.host.detach()
                    session.pending = null
                }

                return Unit
            }

            22 -> {
                // p1 is an ordinal into TapMode.values(), e.g. 1 picks the second constant, and a
                // number outside the enum's range throws ArrayIndexOutOfBoundsException.
                val tapMode = TapMode.values()[(p1 as Number).toInt()]
                val settings = (owner as ReaderNavigator).viewModel.settings()
                settings.setTapMode(tapMode)

                return Unit
            }

            23 -> {
                // Completes the signal whatever the throwable holds.
                p1 as Throwable?
                (owner as CompletionSignal).complete()
                return Unit
            }

            24 -> {
                // b true shows loading: the content turns INVISIBLE and keeps its layout space,
                // while the progress bar turns VISIBLE; b false reverses both.
                val b = p1 as Boolean
                val fragment: BaseFragment = owner as ThreadFragment
                val binding = fragment.binding!! as FragmentThreadBinding

                var visibility: Int
                val content = binding.content
                visibility = if (!b) View.VISIBLE else View.INVISIBLE
                content.visibility = visibility

                val progressBar = (fragment.binding!! as FragmentThreadBinding).progressBar

                // The bar uses GONE rather than INVISIBLE when hidden, so it takes no space once
                // loading ends.
                visibility = if (!b) View.GONE else View.VISIBLE
                progressBar.visibility = visibility

                return Unit
            }

            25 -> {
                // Only false turns the swipe refresh indicator off; true leaves it as it is.
                if (!(p1 as Boolean)) {
                    val binding = (owner as RepliesFragment).binding!! as FragmentSwipeListBinding
                    binding.swipeRefresh.isRefreshing = false
                }

                return Unit
            }

            26 -> {
                // Builds the thread from at most one root comment; a null comment hands a null
                // list to CommentTree.build.
                val comment = p1 as CommentNode?
                val controller: CommentListController = owner as ThreadController
                var comments: List<CommentNode>? = null
                if (comment != null) {
                    comments = listOf(comment)
                }
                // The maximum depth is read from the controller's settings on each call, so a
                // changed setting applies at the next rebuild.
                val thread = CommentTree.build(comments, null, (controller.settings.maxDepth().get() as Number).toInt(), false, false, true)

                // An empty tree gets a single notice, in Russian, saying the comment thread seems
                // to have been deleted.
                if (thread.isEmpty()) {
                    val notice = NoticeItem("Похоже, что ветка комментариев была удалена")
                    thread.add(notice)
                }

                // The submitted list is spacer, thread items, spacer, e.g. a tree of 3 items
                // yields 5 entries.
                val list = ArrayList<Any?>()
                list.add(SpacerItem())
                list.addAll(thread)
                list.add(SpacerItem())
                controller.submitItems(list)

                return Unit
            }

            27 -> {
                // Keeps a log id only when its data tag equals the filter's tag by equals.
                val logId = p1 as CompositeLogId
                val tag = (owner as LogTagFilter).tag
                return logId.dataTag == tag
            }

            28 -> {
                val token = p1 as Map<*, *>
                ((owner as HandlerHolder).handler as Handler).removeCallbacksAndMessages(token)
                return Unit
            }

            else -> {
                // Every kind without its own branch lands here and expects a login row holder; any
                // other binding type fails at this cast.
                val holder = p1 as BindingViewHolder
                val binding = holder.binding as ItemLoginBinding
                val button = binding.buttonLogin
                a_2.a(button, 0.97f, 0.78f, false, 4)

                val fragment = owner as LoginPromptFragment
                val listener = LoginClickListener(fragment, 0)
                // The login button gets LoginClickListener with mode 0 for the prompt fragment.
                binding.buttonLogin.setOnClickListener(listener)

                return Unit
            }

        }
    }
