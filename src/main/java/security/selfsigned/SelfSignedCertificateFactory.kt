/*
 * Builds a new self-signed certificate for the local host name and returns it, with its key pair,
 * through the d4.s_2 builder. The object is a no-argument function, so `lazy` can call it
 * directly, and the lazy property in KeyStorePassword runs it on first access. It creates an EC
 * key pair and assembles the to-be-signed structure, passing the same subject list in two slots
 * and a one-day validity. It signs that structure's encoding with the private key, wraps and
 * encodes the result, and reads it back through the standard X.509 CertificateFactory.
 */
package security.selfsigned

import E3.q_2
import java.math.BigInteger
import java.net.InetAddress
import java.security.GeneralSecurityException
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.interfaces.RSAPrivateKey
import u7.e_2
import u7.g_2
import u7.n_2
import u7.r_2
import u7.s_2
import u7.u_2
import u7.v_2
import u7.w_2

object SelfSignedCertificateFactory : () -> Any? {
    override fun invoke(): Any? {
        val hosts = mutableListOf<String>()
        // canonicalHostName depends on the system resolver and may not be "localhost"; hosts holds
        // just this one entry.
        val address = InetAddress.getByName("localhost")
        val label = address.canonicalHostName
        hosts.add(label)

        // Each call generates a new 256-bit EC key pair, so no two calls share a key.
        val subjectKeyPair = KeyPairGenerator.getInstance("EC").apply {
            initialize(256, SecureRandom())
        }.generateKeyPair()
        val publicKeyAdapter = n_2.f
        val publicKeyBuffer = v7.h()
        publicKeyBuffer.w(e8.a_2.u(subjectKeyPair.public.encoded))
        val subjectPublicKeyInfo = publicKeyAdapter.b(r_2(publicKeyBuffer)) as u_2
        val subject = mutableListOf<List<g_2>>()
        subject.add(listOf(g_2("localhost", "2.5.4.3")))

        val signatureAlgorithm = when (subjectKeyPair.private) {
            is RSAPrivateKey -> e_2(
                null,
                "1.2.840.113549.1.1.11"
            )

            else -> e_2(
                v7.k_2.e,
                "1.2.840.10045.4.3.2"
            )
        }
        // The serial is fixed at 1, so every certificate made here carries the same serial number.
        val serial: BigInteger = BigInteger.ONE
        val now = System.currentTimeMillis()
        // Validity spans 86,400,000 ms, which is 24 hours; a start of 1,000 ms gives an end of
        // 86,401,000 ms.
        val validity = w_2(now, now + 86400000L)
        val extensions = mutableListOf<s_2>()

        if (hosts.isNotEmpty()) {
            // Subject alternative names: IP addresses are stored as raw bytes, others as DNS names.
            val generalNames = hosts.map { host ->
                if (f7.a_2.g.a(host)) {
                    // For an address literal, getByName parses it without a lookup, giving 4 bytes
                    // for IPv4 or 16 for IPv6.
                    Pair(
                        n_2.c,
                        e8.a_2.u(InetAddress.getByName(host).address)
                    )
                } else {
                    Pair(
                        n_2.b,
                        host
                    )
                }
            }

            extensions.add(
                s_2(
                    true,
                    "2.5.29.17",
                    generalNames
                )
            )
        }

        val tbsCertificate = v_2(
            2L,
            serial,
            signatureAlgorithm,
            subject,
            validity,
            subject,
            subjectPublicKeyInfo,
            null,
            null,
            extensions
        )

        // The JCA name must match the identifier chosen above; any other value makes error() throw
        // IllegalStateException.
        val keyAlgorithm = when (signatureAlgorithm.a) {
            "1.2.840.113549.1.1.11" -> "SHA256WithRSA"
            "1.2.840.10045.4.3.2" -> ("SHA256" + "with" + "ECDSA")
            else -> error("unexpected signature algorithm: ${signatureAlgorithm.a}")
        }
        // initSign must precede update, and the signed bytes are the encoding of the same
        // tbsCertificate embedded below, so the signature matches the certificate body.
        val signature = Signature.getInstance(keyAlgorithm).apply {
            initSign(subjectKeyPair.private)
            val tbsAdapter = n_2.g
            val tbsBuffer = v7.h()
            tbsAdapter.d(q_2(tbsBuffer), tbsCertificate)
            update(tbsBuffer.f(tbsBuffer.c).j())
        }

        val signedCertificate = u7.l_2(
            tbsCertificate,
            signatureAlgorithm,
            u7.k_2(e8.a_2.u(signature.sign()), 0)
        )

        val certificateAdapter = n_2.h
        val certificateBuffer = v7.h()
        certificateAdapter.d(q_2(certificateBuffer), signedCertificate)
        val encodedCertificate = certificateBuffer.f(certificateBuffer.c)

        val certificate = try {
            val certificateFactory = CertificateFactory.getInstance("X.509")
            val decodeBuffer = v7.h()
            decodeBuffer.w(encodedCertificate)
            val certificates = certificateFactory.generateCertificates(v7.g_2(decodeBuffer, 0))
            // single() throws NoSuchElementException when nothing decodes and
            // IllegalArgumentException when several certificates do; these and security errors all
            // become IllegalArgumentException with the cause kept.
            certificates.single() as X509Certificate
        } catch (e: NoSuchElementException) {
            throw IllegalArgumentException("failed to decode certificate", e)
        } catch (e: IllegalArgumentException) {
            throw IllegalArgumentException("failed to decode certificate", e)
        } catch (e: GeneralSecurityException) {
            throw IllegalArgumentException("failed to decode certificate", e)
        }

        val subjectIdentity = s7.a_2(subjectKeyPair, certificate)

        val builder = d4.s_2(16)

        builder.b = subjectIdentity

        builder.c = arrayOf<X509Certificate>().copyOf()
        (builder.d as ArrayList<X509Certificate>).add(certificate)

        return builder.m()
    }
}
