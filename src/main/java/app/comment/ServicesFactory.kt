/*
 * For classId 0 the result is a ListAdapter made from a ReviewDiffCallback and eight adapter
 * delegates that close over the fragment, its view model and current settings. That branch reads
 * fragment.childAdapter.value as an HtmlRenderer, the type returned here for any other classId, so
 * the renderer must be obtainable first. The result is typed Any, so each caller casts it to what
 * its classId implies.
 */
package app.comment

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import app.adapters2.ContentAdapter as ListAdapter
import app.feed.delegates.ItemTypeMatcher
import app.feed.delegates.LayoutInflaterFactory
import app.feed.delegates.ReviewDelegateBinder
import app.feed.delegates.ViewBinderFactory
import app.html.spans.HtmlRenderer
import app.reader.branches.ColumnBinding
import callbacks.SerialProvider
import reviews.adapter.DelegateFactory
import reviews.adapter.ReviewItemMatcher
import reviews.adapter.ViewBindingFactory

/* Builds the review list adapter for classId 0 and the HTML renderer for any other classId. */
class ServicesFactory(
  val fragment: CommentFragment,
  val classId: Int
) : Function0<Any> {
  public override fun invoke(): Any {
    return when (classId) {
      0 -> {
        val SafeRequest = ReviewDiffCallback(11)
        // Requires fragment.menu to be set; the !! throws NullPointerException otherwise.
        val CurrentController = fragment.menu!!
        val ratingMatcher = ReviewItemMatcher(3, 3)
        val SetView = ViewBindingFactory.REVIEW
        val Timer = SerialProvider(21, CurrentController)
        val NetworkClass = DelegateFactory.Text
        val ratingColumn = ColumnBinding(SetView, ratingMatcher, Timer, NetworkClass)
        val OnLayoutChangeListener = fragment.viewModel
        val Request = fragment.viewModel.currentSettings()
        // The cast fails unless childAdapter holds an HtmlRenderer.
        val MethodDescriptor = fragment.childAdapter.value as HtmlRenderer
        val XorParser = fragment
        val SerializerSelection = com.bumptech.glide.d_2.k(XorParser, Request, true)
        val ClosureClassFactoryHandler = fragment
        val LineReader = com.bumptech.glide.d_2.l(ClosureClassFactoryHandler, ClosureClassFactoryHandler, OnLayoutChangeListener.authManager, MethodDescriptor)
        val LifecycleOwner = LayoutInflaterFactory.footerInflater
        val SingleValue = ReviewDelegateBinder(fragment, 3)
        // The five ItemTypeMatcher columns share the first argument 3 and differ in the second (6,
        // 8, 5, 4, 7); footer, fallback and chip bind through ReviewDelegateBinder with 3, 4 and
        // 2, while card and toolbar use ViewBinderFactory binders.
        val footerMatcher = ItemTypeMatcher(3, 6)
        val TimeProvider = ViewBinderFactory.loaderFactory
        val footerColumn = ColumnBinding(LifecycleOwner, footerMatcher, SingleValue, TimeProvider)
        val Inflater = LayoutInflaterFactory.fallbackInflater
        val PathThread = ReviewDelegateBinder(fragment, 4)
        val OnDoubleTapListener = ItemTypeMatcher(3, 8)
        val Session = ViewBinderFactory.badgeFactory
        val fallbackColumn = ColumnBinding(Inflater, OnDoubleTapListener, PathThread, Session)
        val XmlPullParserFactory = LayoutInflaterFactory.chipInflater
        val Callback = ReviewDelegateBinder(fragment, 2)
        val OnSystemUiVisibilityChangeListener = ItemTypeMatcher(3, 5)
        val ProxySelector = ViewBinderFactory.emptyFactory
        val chipColumn = ColumnBinding(XmlPullParserFactory, OnSystemUiVisibilityChangeListener, Callback, ProxySelector)
        val InetAddress = LayoutInflaterFactory.cardInflater
        val SAXException = ViewBinderFactory.paddedTextBinder
        val InetSocketAddress = ItemTypeMatcher(3, 4)
        val SSLSession = ViewBinderFactory.sectionFactory
        val cardColumn = ColumnBinding(InetAddress, InetSocketAddress, SAXException, SSLSession)
        val CertificateFactory = LayoutInflaterFactory.toolbarInflater
        val DatagramSocket = ViewBinderFactory.textBinder
        val HttpServer = ItemTypeMatcher(3, 7)
        val Writer = ViewBinderFactory.captionBinder
        val toolbarColumn = ColumnBinding(CertificateFactory, HttpServer, DatagramSocket, Writer)
        // The array sets the order in which the delegates reach the adapter: rating column, the
        // two delegates built from the settings and the HTML renderer, then footer, fallback,
        // chip, card and toolbar.
        val Connection = arrayOf<AdapterDelegate<List<Any>>>(ratingColumn, SerializerSelection, LineReader, footerColumn, fallbackColumn, chipColumn, cardColumn, toolbarColumn)
        return ListAdapter(SafeRequest, Connection)
      }
      else -> {
        // requireContext throws IllegalStateException when the fragment is not attached, so this
        // branch must run while it is.
        val context = fragment.requireContext()
        HtmlRenderer(context, false)
      }
    }
  }
}
