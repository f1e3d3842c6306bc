/*
 * A single class acts as a Query, a SocketAdapterFactory and a PatternFormatter, and socketPackage
 * is the one string each role reads. getQuery returns that string. matchesSocket uses it as a
 * class-name prefix. format uses it as a format pattern. createAdapter ignores it and walks the
 * socket's class hierarchy instead.
 */
package app.tls

import app.format.PatternFormatter
import app.socket.OpenSslSocketAdapter
import app.socket.SocketAdapter
import app.socket.SocketAdapterFactory
import java.util.Locale
import javax.net.ssl.SSLSocket

/**
 * Holds one string whose meaning depends on [kind]: kind 0 wraps a query,
 * kind 2 prints as `<value>`, kind 3 matches sockets of the GMS Conscrypt package.
 */
class SslSocketAdapter : Query, SocketAdapterFactory, PatternFormatter {
  val kind: Int
  var socketPackage: String? = null

  constructor(kind: Int) {
    this.kind = kind
    when (kind) {
      3 -> socketPackage = "com.google.android.gms.org.conscrypt"
    }
  }

  constructor(query: String) {
    kind = 0
    socketPackage = query
  }

  constructor(socketPackage: String?, kind: Int) {
    this.kind = kind
    this.socketPackage = socketPackage
  }

  override fun matchesSocket(sslSocket: SSLSocket): Boolean {
    // The trailing dot means "com.x" matches "com.x.Impl" but not "com.xy.Impl".
    return sslSocket.javaClass.name.startsWith("$socketPackage.", false)
  }

  override fun createAdapter(sslSocket: SSLSocket): SocketAdapter {
    val socketType = sslSocket.javaClass
    var socketClass: Class<in SSLSocket> = socketType
    // The loop climbs superclasses until it finds one whose simple name is OpenSSLSocketImpl; if
    // it passes Object without finding one, it throws AssertionError.
    while (socketClass.simpleName != "OpenSSLSocketImpl") {
      socketClass = socketClass.superclass
          ?: throw AssertionError("No OpenSSLSocketImpl superclass of socket of type $socketType")
    }

    return OpenSslSocketAdapter(socketClass)
  }

  override fun getQuery(): String? = socketPackage

  /**
   * socketPackage is used as the pattern, so "page %d" with index 3 gives "page 3"; the default
   * locale decides how digits are written.
   */
  override fun format(index: Int) = String.format(Locale.getDefault(), socketPackage!!, index)

  override fun bindTo(binder: ArgumentBinder) = Unit

  override fun toString() = when (kind) {
    2 -> "<$socketPackage>"
    else -> super.toString()
  }
}
