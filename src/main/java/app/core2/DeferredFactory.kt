/*
 * DeferredFactory is a zero-argument function that produces one of many unrelated values, chosen
 * by kind, from the single argument arg. It builds adapters, database helpers, download executors,
 * menus, descriptors and similar objects. Most branches cast arg to the one type they expect and
 * build a new object on each call. A few branches act on arg and return Unit instead. If kind and
 * arg's type do not match, the cast throws ClassCastException only when invoke runs, not at
 * construction.
 */
package app.core2

import actions.DeferredCallback
import adapterdelegates.AdapterDelegate
import adapterdelegates.DelegationAdapter
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import androidx.recyclerview.widget.ItemTouchHelper
import bindingdelegates.BindingDelegate
import binders.RendererBinders
import bindings.FragmentListBinding
import app.attachment.CollectionEditFragment
import commentitems.CommentItem
import commentitems.CommentPlaceholder
import commentitems.CommentsHeader
import commentlist.CommentsViewModel
import comments.CommentMenu
import comments.MenuAction
import contextwrap.ContextHolder
import contextwrap.ResourcesWrapper
import dbaccess.DatabaseRunner
import dbsession.DatabaseSession
import descriptors.ContextualDescriptor
import descriptors.OpenKind
import descriptors.TypeDescriptor
import diff.ItemDiff
import download.DownloadCallback
import download.DownloadTask
import app.download.DownloadRepository
import downloads.DownloadsProvider
import executors.BookDownloadExecutor
import filters.FilterHost
import filters.FilterState
import filters.FilterType
import holder.ValueHolder
import inject.ProviderRef
import app.text.links.HeaderSpanSizeLookup
import links.LinkKey
import listing.ListingBinders
import listing.ListingBindings
import listing.ListingCallbacks
import listing.ListingLambdas
import listing.ListingTypeChecks
import models.DownloadableModel
import models.MediaModel
import overlay.OverlayController
import app.people.PeopleGridFragment
import app.people.PeopleListFragment
import app.people.ProfileAdapter
import app.people.SearchableListFragment
import app.rennovia.RennoViaFragment
import preview.PreviewCallbacks
import reader.ReaderPageFragment
import refresh.Refresher
import renderconfig.RendererConfig
import rendering.ContentRenderer
import reorder.ReorderController
import results.ResultListener
import ru.zenvavo.ui.reader.ReaderActivity
import sectionitems.SectionAdapter
import sectionitems.SectionBindings
import sectionitems.SectionLambdas
import sectionitems.SectionTypeChecks
import sections.SectionCallbacks
import sections.SectionFragment
import serialization.DescriptorBuilder
import serialization.OpenTypeSerializer
import app.dialog.SettingsDialogFragment
import sqlite.DatabaseRef
import sqlite.HelperConfig
import sqlite.HelperOpener
import state.PanelState
import storage.TemplateStorage
import store.DatabaseGateway
import store.ResultHolder
import ui.Panel
import ui.Sizes
import utils.ListUtils
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.LinkedHashSet
import java.util.TreeMap
import java.util.zip.ZipFile

/**
 * Creates the value selected by [kind] from [arg] on demand.
 */
class DeferredFactory(
    val kind:Int,
    val arg:Any?
) : () -> Any? {

    /**
     * Kinds 0 to 28 each have their own branch; any other value falls through to the serializer
     * branch at the end.
     */
    override fun invoke(): Any? = when (kind) {
        // Loads from the checker's source with false as the argument, then converts the result to
        // a list.
        0 -> ListUtils.toList((arg as AppUpdateChecker).source.load(false))
        1 -> {
            val config = arg as HelperConfig
            val helper: SQLiteOpenHelper
            // With a name and the no-backup flag, the file is placed under noBackupFilesDir as an
            // absolute path; in every other case the name is passed unchanged.
            if (config.name != null && config.useNoBackupDirectory) {
                val absolutePath = File(config.context.noBackupFilesDir, config.name).absolutePath
                helper = HelperOpener(config.context, absolutePath, DatabaseRef(), config.callback, config.allowDataLossOnRecovery)
            } else {
                helper = HelperOpener(config.context, config.name, DatabaseRef(), config.callback, config.allowDataLossOnRecovery)
            }
            // Applied before the helper is returned, so write-ahead logging is configured before
            // the database is first opened.
            helper.setWriteAheadLoggingEnabled(config.writeAheadLoggingEnabled)
            helper
        }
        // The provider is resolved on every call, and only the holder's value is returned.
        2 -> ((arg as ProviderRef).get() as ResultHolder).value
        // The model size is widened to Float before Sizes.of; kind 4 does the same for a
        // downloadable model.
        3 -> Sizes.of((arg as MediaModel).size.toFloat())
        4 -> Sizes.of((arg as DownloadableModel).size.toFloat())
        5 -> ResultListener("filters", DeferredCallback(10, arg as FilterHost), false)
        // first throws NoSuchElementException when no FilterType key equals the state's typeKey.
        6 -> ValueHolder(FilterType.values().first { it.key == (arg as FilterState).typeKey })
        // Returns arg itself, unchanged and without a cast.
        7 -> arg
        8 -> {
            val fragment = arg as SectionFragment
            // Requires the fragment's renderer to be set; if it is null, !! throws
            // NullPointerException.
            val renderer = fragment.renderer!!
            // Registers seven delegates in array order; each is guarded by a type check of kind 3
            // with its own index from 0 to 6.
            SectionAdapter(
                ItemDiff(7),
                arrayOf<AdapterDelegate>(
                    BindingDelegate(SectionBindings.type0Binding, SectionTypeChecks(3, 0), RendererBinders(fragment, fragment, renderer, 3), SectionLambdas.type0Inflater),
                    BindingDelegate(SectionBindings.type6Binding, SectionTypeChecks(3, 6), SectionCallbacks(fragment, 7), SectionLambdas.type6Inflater),
                    BindingDelegate(SectionBindings.type2Binding, SectionTypeChecks(3, 2), SectionCallbacks(fragment, 6), SectionLambdas.type2Inflater),
                    BindingDelegate(SectionBindings.type1Binding, SectionTypeChecks(3, 1), ListingBinders(fragment, 2), SectionLambdas.type1Inflater),
                    BindingDelegate(SectionBindings.type5Binding, SectionTypeChecks(3, 5), SectionLambdas.type5Binder, SectionLambdas.type5Inflater),
                    BindingDelegate(SectionBindings.type4Binding, SectionTypeChecks(3, 4), SectionLambdas.type4Binder, SectionLambdas.type4Inflater),
                    BindingDelegate(SectionBindings.type3Binding, SectionTypeChecks(3, 3), SectionLambdas.type3Binder, SectionLambdas.type3Inflater)
                )
            )
        }
        9 -> DownloadRepository((arg as DownloadsProvider).database)
        10 -> {
            val fragment = arg as PeopleGridFragment
            // The fragment's binding must be non-null and a FragmentListBinding, or this line
            // throws.
            val recyclerView = (fragment.binding!! as FragmentListBinding).recyclerView
            HeaderSpanSizeLookup(recyclerView, fragment.listAdapter(), intArrayOf(40))
        }
        11 -> {
            val fragment = arg as PeopleListFragment
            // Kinds 11 to 13 build the same ProfileAdapter and add one delegate under view type
            // 40; they differ only in the fragment type, the binding index and the callbacks.
            val adapter: DelegationAdapter = ProfileAdapter(fragment, fragment)
            adapter.delegatesManager.addDelegate(
                40,
                BindingDelegate(ListingBindings.type6Binding, ListingTypeChecks(3, 6), ListingCallbacks(fragment, 1), ListingLambdas.type6Inflater)
            )
            adapter
        }
        12 -> {
            val fragment = arg as SearchableListFragment
            val adapter: DelegationAdapter = ProfileAdapter(fragment, fragment)
            adapter.delegatesManager.addDelegate(
                40,
                BindingDelegate(ListingBindings.type7Binding, ListingTypeChecks(3, 7), ListingCallbacks(fragment, 2), ListingLambdas.type7Inflater)
            )
            adapter
        }
        13 -> {
            val fragment = arg as RennoViaFragment
            val adapter: DelegationAdapter = ProfileAdapter(fragment, fragment)
            adapter.delegatesManager.addDelegate(
                40,
                BindingDelegate(ListingBindings.type2Binding, ListingTypeChecks(3, 2), PreviewCallbacks(fragment, 2, fragment), ListingLambdas.type2Inflater)
            )
            adapter
        }
        14 -> {
            val task = arg as DownloadTask
            val model = task.model
            // Only downloadable models can be executed; any other model throws, and the message
            // includes the model's name.
            if (model !is DownloadableModel) {
                throw UnsupportedOperationException("DownloadExecutor for the model [${model.name}] not supported")
            }
            val executor = BookDownloadExecutor(model, task.settings, task.client, task.storage, task.scope, task.database)
            // The callback is attached after construction because it needs a reference to the
            // executor itself.
            executor.onFinish = DownloadCallback(task, executor, null)
            executor
        }
        15 -> ResourcesWrapper(ContextHolder.superResources(arg as ContextHolder))
        16 -> {
            val config = arg as RendererConfig
            ContentRenderer(config.context, config.enabled)
        }
        17 -> {
            val map = TreeMap<Int, MenuAction>()
            val menu = arg as CommentMenu
            map[1] = MenuAction(menu, 1)
            val user = menu.session.currentUser
            // Action 1 is always present. The author of the comment gets actions 2 and 3. Anyone
            // else, including a null user, gets action 4. Because TreeMap keeps keys sorted, an
            // own comment yields keys 1,2,3 and another user's comment yields 1,4.
            if (user != null && menu.comment.userId == user.id) {
                map[2] = MenuAction(menu, 2)
                map[3] = MenuAction(menu, 3)
            } else {
                map[4] = MenuAction(menu, 4)
            }
            map
        }
        18 -> {
            (arg as Refresher).refresh()
            Unit
        }
        19 -> {
            val runner = (arg as DatabaseGateway).runner as DatabaseRunner
            val session = runner.session as DatabaseSession
            // Under the session's lock, this opens the writable database, increments openCount and
            // records the current thread. The !! throws if the database is still null.
            val database = synchronized(session) {
                session.database = (session.helper as SQLiteOpenHelper).writableDatabase
                session.openCount++
                (session.threads as LinkedHashSet<Thread>).add(Thread.currentThread())
                (session.database as SQLiteDatabase?)!!
            }
            // The runner works with the database outside the lock, and its result is the value of
            // this branch.
            runner.runWith(database)
        }
        20 -> ItemTouchHelper((arg as ReorderController).dragCallback.value)
        21 -> {
            val controller = arg as OverlayController
            // The scheduled flag is cleared before update runs, so the controller is not marked
            // scheduled during the update.
            controller.scheduled = false
            OverlayController.update(controller)
            Unit
        }
        // The Uri's scheme-specific part is used as the file path; for example, "file:/a/b.zip"
        // gives "/a/b.zip". ZipFile throws if that file cannot be opened as a zip archive.
        22 -> ZipFile((arg as Uri).schemeSpecificPart)
        // The safe cast yields null whenever H1's result is not a CollectionEditFragment.
        23 -> (arg as SettingsDialogFragment).H1() as? CollectionEditFragment
        // Creates one empty slot per panel; for example, three panels give an array of three
        // nulls.
        24 -> arrayOfNulls<PanelState>((arg as Array<Panel>).size)
        25 -> {
            val placeholder = CommentPlaceholder("\u0417\u0434\u0435\u0441\u044c \u043f\u043e\u043a\u0430 \u043d\u0435\u0442 \u043a\u043e\u043c\u043c\u0435\u043d\u0442\u0430\u0440\u0438\u0435\u0432")
            // The header comes first and the placeholder second; together they replace the view
            // model's items.
            val list = arrayListOf<CommentItem>(CommentsHeader, placeholder)
            (arg as CommentsViewModel).setItems(list)
            Unit
        }
        // This is a hard cast and throws if E1 returns anything other than a ReaderActivity.
        26 -> (arg as ReaderPageFragment).E1() as ReaderActivity
        27 -> {
            val key = arg as LinkKey
            val tag = key.tag
            "${key.prefix}${if (tag.length > 0) "#$tag" else ""}#${key.id}"
        }
        // If MD5 is unavailable, the error is reported as an IllegalStateException to the
        // storage's handler and null is returned.
        28 -> try {
            MessageDigest.getInstance("MD5")
        } catch (e: NoSuchAlgorithmException) {
            (arg as TemplateStorage).errorHandler.onError(IllegalStateException("Storage cannot work with templates!", e))
            null
        }
        else -> {
            val serializer = arg as OpenTypeSerializer
            // Builds a descriptor named "kotlinx.serialization.Polymorphic" of OpenKind with no
            // type parameters, whose elements come from DescriptorBuilder.
            val descriptor = com.bumptech.glide.g_2.E(
                "kotlinx.serialization.Polymorphic",
                OpenKind,
                arrayOf<TypeDescriptor>(),
                DescriptorBuilder(0, serializer)
            )
            // The descriptor is wrapped together with the serializer's base class.
            ContextualDescriptor(descriptor, serializer.baseClass)
        }
    }
}
