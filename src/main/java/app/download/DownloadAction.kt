/*
 * Packs a receiver, an argument, a payload and an integer kind into one no-argument function
 * object, so a single class can serve as many small callbacks. invoke switches on kind and casts
 * the three stored values to the types that branch expects. Kinds 0 to 11 each have their own
 * branch, and any other kind falls to the last branch. A wrong pairing of kind and values is only
 * caught when invoke runs, as a ClassCastException.
 */
package app.download

import Y4.q0_2
import Y5.c2_2
import app.download.work.DownloadQueueManager
import app.select.SelectionListener
import app.ui.DownloadsView
import java.net.ProtocolException
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import kotlin.jvm.internal.Ref
import ru.zenvavo.client.model.team.Team
import ru.zenvavo.client.model.user.LibUser

class DownloadAction(val receiver: Any?, val argument: Any?, val payload: Any?, val kind: Int) : () -> Any? {
  /**
   * Reorders its arguments so that the hostname lands in argument and the certificate list in
   * payload, which is how branch 7 reads them.
   */
  constructor(pinner: okhttp3.CertificatePinner, certificates: List<Certificate>, hostname: String) :
      this(pinner, hostname, certificates, 7)

  override fun invoke(): Any? {
    when (kind) {
      0 -> {
        val manager = receiver as DownloadManager
        // The message is only sent if a status listener is set, but the queue call below runs
        // either way.
        manager.statusListener?.onMessage(argument as String)
        manager.queue.N(payload as DownloadQueueManager)
        return Unit
      }
      1 -> {
        val chain: N5.c_2 = argument as N5.c_2
        // The receiver must be a one-argument function, and it gets the result of chain.a on the
        // request.
        val request = chain.a(payload as N5.h)

        @Suppress("UNCHECKED_CAST")
        (receiver as (Any?) -> Any?)(request)
        return Unit
      }
      2 -> {
        val viewModel: com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder = receiver as com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
        // The layout manager is read through the holder's l, which must be an app.ui.binding.Q_2.
        val layoutManager = (viewModel.l as app.ui.binding.Q_2).b.layoutManager

        return W9.t_2(
          argument as com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter,
          payload as U9.d_2,
          viewModel,
          layoutManager
        )
      }
      3 -> {
        val viewModel = (receiver as DownloadsView).viewModel
        viewModel.downloadEvents.onDownloadUpdated(
          argument as String,
          payload as String
        )
        return Unit
      }
      4 -> {
        val data = (receiver as d4.s_2).c as z4.o_2
        return data.createView(
          argument as c2_2,
          payload as V4.t_2
        )
      }
      5 -> {
        // Reports a missing 'id' value to the error collector of the view's data
        val internalState = (receiver as q0_2).k as K1.h
        val divView = argument as V4.t_2
        val dataTag = divView.dataTag
        val b = internalState.b(divView.divData, dataTag)
        // The path in the error text is whatever the payload's toString returns.
        val path = (payload as O4.b_2).toString()

        val errorContainer = M5.e_2(
          M5.f.MISSING_VALUE,
          "Value for key 'id' at path '$path' is missing"
        )
        b.a(errorContainer)
        return Unit
      }
      6 -> {
        val binder = receiver as a5.i_2
        val c = binder.c
        val resolver = (argument as w5.b_2).b
        c.g(binder.a, resolver, payload as List<*>, "selection", null)
        return Unit
      }
      7 -> {
        val cleaner = (receiver as okhttp3.CertificatePinner).b

        @Suppress("UNCHECKED_CAST")
        val params = payload as List<Certificate>
        // Falls back to the unchecked chain when there is no cleaner
        val certs = if (cleaner != null) cleaner.l(argument as String, params) else params
        // Every element must be an X509Certificate, or the cast throws ClassCastException.
        return (certs as Iterable<*>).map { it as X509Certificate }
      }
      8 -> {
        // Unlike branch 7 there is no fallback here, so a null b throws NullPointerException.
        val cleaner = (receiver as okhttp3.CertificatePinner).b!!
        val aux = argument as okhttp3.Handshake
        val peerCertificates = aux.a()
        val orig = payload as okhttp3.Address
        return cleaner.l(orig.i.d, peerCertificates)
      }
      9 -> {
        (receiver as SelectionListener).onUserSelected(argument as LibUser)

        @Suppress("UNCHECKED_CAST")
        (payload as Ref.ObjectRef<r4.j_2?>).element?.k()
        return Unit
      }
      10 -> {
        (receiver as SelectionListener).onTeamSelected(argument as Team)

        @Suppress("UNCHECKED_CAST")
        (payload as Ref.ObjectRef<r4.j_2?>).element?.k()
        return Unit
      }
      11 -> {
        @Suppress("UNCHECKED_CAST")
        val unboundFunction = payload as (List<Any?>) -> Any?

        @Suppress("UNCHECKED_CAST")
        val args = receiver as Array<u7.o_2<*>>

        val fixedSizeList = mutableListOf<Any?>()
        val reader = argument as u7.r_2

        // For example, with three adapters the loop reads three values in order, so the list
        // passed on has exactly one entry per adapter.
        while (fixedSizeList.size < args.size) {
          // every adapter reads its own value in order
          fixedSizeList.add(args[fixedSizeList.size].b(reader))
        }

        // If c returns a non-null value after every adapter has read, a ProtocolException is
        // thrown and the function is not called.
        reader.c()?.apply {
          throw ProtocolException("unexpected $this at $reader")
        }

        return unboundFunction(fixedSizeList)
      }
      else -> {
        val values = receiver as List<*>

        @Suppress("UNCHECKED_CAST")
        val adapters = argument as Array<u7.o_2<Any?>>
        // Values and adapters are paired by index, so adapters needs at least as many entries as
        // values or indexing throws.
        for (index in 0 until values.size) {
          adapters[index].d(payload as E3.q_2, values[index])
        }
        return Unit
      }
    }
  }
}
