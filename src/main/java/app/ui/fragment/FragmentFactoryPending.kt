package app.ui.fragment

import about.AboutFragment
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import components.ComponentFactory
import di.Container
import events.SessionEvent
import functions.Mapper
import transport.PayloadTransformer
import useragent.UserAgentProvider
import useragent.VersionEntry
import useragent.VersionRegistry
import java.io.ByteArrayOutputStream
import java.io.IOException

// Cases of FragmentFactory that wait for their screens (about.AboutFragment is in no file, and nothing asks for 28 since the hub's
// account-security entry names 24; 27, the hub's edit-information entry, is back: the profile editor) and for the session-event encoder (SessionEvent, EventEncoding, PayloadTransformer)
// and component registry (ComponentFactory, di.Container, useragent.*, FirebaseSessionsRegistrar)
// to compile; they go back when their callers come in. Moved out of FragmentFactory.kt: the
// payload, component and Mapper roles and map's type 28; this file stays out of
// the build. Until then map throws IllegalStateException for that type (it fell to its else, the home feed).
class FragmentFactoryPending(
    @JvmField val type: Int
) : PayloadTransformer, ComponentFactory, Mapper {

    override fun apply(o: Any?): Any {
        val writer = o as SessionEvent
        val stream = ByteArrayOutputStream()
        try {
            // If encoding throws IOException, the bytes written up to that point are returned,
            // which can be an empty array.
            EventEncoding.encoder.encode(writer, stream)
        } catch (e: IOException) {
        }
        val array = stream.toByteArray()
        return array
    }

    /**
     * Type 5 builds the provider from every registered VersionEntry; any type outside 5 to 10
     * falls through to b.
     */
    override fun create(container: Container): Any? {
        return when (type) {
            5 -> {
                val set = container.allOf(VersionEntry::class.java)
                // Lazily creates the shared registry with double-checked locking.
                var registry = VersionRegistry.instance
                if (registry == null) {
                    // The instance is read again under the lock so two threads that both saw null
                    // cannot each create a registry.
                    synchronized(VersionRegistry::class.java) {
                        registry = VersionRegistry.instance
                        if (registry == null) {
                            registry = VersionRegistry(0)
                            VersionRegistry.instance = registry
                        }
                    }
                }
                UserAgentProvider(set, registry)
            }
            6 -> FirebaseSessionsRegistrar.f(container)
            7 -> FirebaseSessionsRegistrar.e(container)
            8 -> FirebaseSessionsRegistrar.d(container)
            9 -> FirebaseSessionsRegistrar.c(container)
            10 -> FirebaseSessionsRegistrar.a(container)
            else -> FirebaseSessionsRegistrar.b(container)
        }
    }

    /**
     * The argument is ignored and every call returns a new fragment.
     */
    override fun map(o: Any?): Any {
        return when (type) {
            28 -> AboutFragment()
            // 16, 22 and the else (the home feed) are back in FragmentFactory.
            else -> throw IllegalStateException("type $type")
        }
    }
}
