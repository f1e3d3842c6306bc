package digest

import com.bumptech.glide.util.pool.FactoryPools
import com.bumptech.glide.util.pool.StateVerifier
import java.security.MessageDigest

/** A pooled message digest for hashing cache keys. */
class DigestHolder(val messageDigest: MessageDigest) : FactoryPools.Poolable {
    private val stateVerifier = StateVerifier.newInstance()

    override fun getVerifier(): StateVerifier = stateVerifier
}
