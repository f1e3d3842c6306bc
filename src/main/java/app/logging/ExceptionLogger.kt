/*
 * Wraps another Logger and forwards each exception to it. log delegates to report, which calls the
 * wrapped logger's log, so both entry points end in the same place.
 */
package app.logging

import app.comments.TypeRegistry
import app.core2.DeferredFactory
import app.logs.Logger
import app.util.ValueHolder
import app.viewmodel.ViewModelLazy
import java.util.concurrent.ConcurrentHashMap

class ExceptionLogger : Logger {
    val logger: Logger

    constructor(logger: Logger, templateId: String) {
        this.logger = logger
    }

    constructor(viewModelLazy: ViewModelLazy, logger: Logger, valueHolder: ValueHolder, typeRegistry: TypeRegistry) {
        this.logger = logger
        // Created but never kept.
        ConcurrentHashMap<Any, Any>()
        LinkedHashMap<Any, Any>()
        LinkedHashMap<Any, Any>()
        lazy(DeferredFactory(28, this))
    }

    /**
     * Routing through report keeps a single forwarding path for both methods.
     */
    override fun log(e: Exception) = report(e)

    override fun report(e: Exception) = logger.log(e)
}
