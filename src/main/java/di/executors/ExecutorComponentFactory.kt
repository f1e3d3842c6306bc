/*
 * Builds a ChapterFragment around an Executor taken from a RequestBuilder, with the integer type
 * choosing which qualified Executor key is looked up. The companion holds four shared factories,
 * one per type, so callers pick a qualifier by picking a factory.
 */
package di.executors

import components.InstanceFactory
import components.QualifiedKey
import coroutines.ChapterFragment
import app.db.dao.RequestBuilder
import qualifiers.BackgroundExecutor
import qualifiers.BlockingExecutor
import qualifiers.LightweightExecutor
import qualifiers.UiExecutor
import java.util.concurrent.Executor

// Fetches the Executor registered under the qualifier selected by type and wraps it.
class ExecutorComponentFactory(@JvmField val type: Int) : InstanceFactory {

    /**
     * Each branch keys the lookup by qualifier class plus Executor. The cast throws
     * ClassCastException if the stored dependency is not an Executor.
     */
    override fun create(p: RequestBuilder): Any {
        when (type) {
            0 -> {
                val o = p.getRawDependency(QualifiedKey(BlockingExecutor::class.java, Executor::class.java)) as Executor
                return ChapterFragment(o)
            }
            1 -> {
                val o = p.getRawDependency(QualifiedKey(LightweightExecutor::class.java, Executor::class.java)) as Executor
                return ChapterFragment(o)
            }
            2 -> {
                val o = p.getRawDependency(QualifiedKey(BackgroundExecutor::class.java, Executor::class.java)) as Executor
                return ChapterFragment(o)
            }
            else -> {
                // Type 3 lands here, and so does any value outside 0 to 2, such as -1 or 7.
                val o = p.getRawDependency(QualifiedKey(UiExecutor::class.java, Executor::class.java)) as Executor
                return ChapterFragment(o)
            }
        }
    }

    /**
     * Each shared factory's type matches one branch of create.
     */
    companion object {
        @JvmField
        val blockingFactory: ExecutorComponentFactory = ExecutorComponentFactory(0)

        @JvmField
        val lightweightFactory: ExecutorComponentFactory = ExecutorComponentFactory(1)

        @JvmField
        val backgroundFactory: ExecutorComponentFactory = ExecutorComponentFactory(2)

        @JvmField
        val uiFactory: ExecutorComponentFactory = ExecutorComponentFactory(3)
    }
}
