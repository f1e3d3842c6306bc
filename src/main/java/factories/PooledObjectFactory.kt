package factories

import com.bumptech.glide.util.pool.FactoryPools
import digest.DigestHolder
import java.security.MessageDigest

/** Makes the pool's objects: a SHA-256 [DigestHolder]. */
class PooledObjectFactory(val kind: Int) : FactoryPools.Factory<DigestHolder> {
    override fun create(): DigestHolder = DigestHolder(MessageDigest.getInstance("SHA-256"))
}
