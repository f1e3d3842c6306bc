/*
 * Reads typed fields out of an org.json JSONObject: each helper looks up a key, treats JSON null
 * as absent, converts the raw value with a supplied mapper or object parser, checks it with a type
 * checker or validator, and then either returns it or reports a failure built by
 * FragmentExtensions. Required helpers throw those failures; optional ones pass them to an
 * ErrorHandler and return null. Raw values that Expression.isExpression recognizes skip conversion
 * and are wrapped in a DeferredExpression together with the mapper, validator and handler. Array
 * helpers drop null or failing elements one at a time, then validate the collected list as a
 * whole.
 */
package app.json2

import app.extensions.FragmentExtensions.arrayParseFailed
import app.extensions.FragmentExtensions.invalidArrayType
import app.extensions.FragmentExtensions.invalidType
import app.extensions.FragmentExtensions.mappedFailure
import app.extensions.FragmentExtensions.missingArray
import app.extensions.FragmentExtensions.missingField
import app.extensions.FragmentExtensions.nullValue
import app.extensions.FragmentExtensions.parseFailed
import app.fragment.AppInitDispatcher
import app.runtime.AppUtils
import json.expressions.DeferredExpression
import json.expressions.Expression
import json.expressions.ExpressionArray
import json.expressions.ParsedArray
import json.expressions.ParsedList
import json.model.ChangeType
import json.parsing.ErrorHandler
import json.parsing.ParseContext
import json.parsing.ParseException
import json.parsing.ParsedObject
import org.json.JSONObject

/**
 * All helpers live in the companion object, so callers use them without creating an instance.
 */
class JsonFieldParser {
    companion object {
        /**
         * Passed as the validator of each DeferredExpression that parseValidatedArrayValue builds
         * for an array element.
         */
        val primaryCache = AppInitDispatcher(20)
        val secondaryCache = AppInitDispatcher(21)
        val defaultContext = DefaultParseContext()
        /**
         * The single instance that parseValidatedArrayValue returns for a present but empty array.
         */
        val emptyList: ParsedList = ParsedList(emptyList<Any>())

        /**
         * Returns null both when key is absent and when it holds JSON null, so {} and {"a": null}
         * give the same result for "a". Note that key comes before json in this signature.
         */
        fun optNonNull(key: String, json: JSONObject): Any? {
            val value = json.opt(key)
            return if (value == null || value == JSONObject.NULL) null else value
        }

        /**
         * Required scalar with no validator: an absent or null key throws missingField, a
         * ClassCastException from mapper throws invalidType, any other mapper exception throws
         * parseFailed, and a null mapper result throws nullValue.
         */
        fun parseRequiredMapped(json: JSONObject, key: String, mapper: (Any) -> Any?): Any {
            val rawValue = optNonNull(key, json)
                ?: throw missingField(key, json)
            // ClassCastException must be caught before Exception, its supertype; otherwise type
            // mismatches would be reported as parseFailed.
            val value = try {
                mapper(rawValue)
            } catch (e: ClassCastException) {
                throw invalidType(json, key, rawValue)
            } catch (e: Exception) {
                throw parseFailed(json, key, rawValue, e)
            }
            return value ?: throw nullValue(json, key, rawValue)
        }

        /**
         * Only a JSONObject under key counts. optJSONObject gives null for an absent key and also
         * for a string or array, so all of these throw missingField. Only a ParseException from
         * parser becomes mappedFailure; other exceptions propagate unchanged.
         */
        fun parseRequiredObject(
            json: JSONObject,
            key: String,
            parser: (ParseContext, JSONObject) -> Any?,
            context: ParseContext
        ): Any {
            val obj = json.optJSONObject(key)
                ?: throw missingField(key, json)
            val value = try {
                parser(context, obj)
            } catch (e: ParseException) {
                throw mappedFailure(json, key, e)
            }
            // A null parser result throws nullValue with no raw value attached.
            return value ?: throw nullValue(json, key, null)
        }

        /**
         * Required scalar that may be an expression. An expression is returned at once as a
         * DeferredExpression, which takes over conversion and checks. A plain value goes through
         * mapper, a null check, fallback.accepts and validator in that order, each throwing on
         * failure. It is then wrapped by AppUtils.toExpression, so both paths return an
         * Expression.
         */
        fun parseValidatedValue(
            json: JSONObject,
            key: String,
            mapper: (Any) -> Any?,
            validator: ValueValidator,
            handler: ErrorHandler,
            fallback: TypeChecker
        ): Expression {
            val rawValue = optNonNull(key, json)
                ?: throw missingField(key, json)
            if (Expression.isExpression(rawValue)) {
                return DeferredExpression(
                    key = key,
                    raw = rawValue.toString(),
                    converter = mapper,
                    validator = validator,
                    parseContext = handler,
                    type = fallback,
                    containerContext = null
                )
            }
            val value = try {
                mapper(rawValue)
            } catch (e: ClassCastException) {
                throw invalidType(json, key, rawValue)
            } catch (e: Exception) {
                throw parseFailed(json, key, rawValue, e)
            }
            if (value == null) {
                throw nullValue(json, key, rawValue)
            }
            if (!fallback.accepts(value)) {
                throw invalidType(json, key, rawValue)
            }
            // A rejected value throws nullValue rather than a separate error, and a
            // ClassCastException from isValid becomes invalidType.
            try {
                if (!validator.isValid(value)) {
                    throw nullValue(json, key, rawValue)
                }
            } catch (e: ClassCastException) {
                throw invalidType(json, key, rawValue)
            }
            return AppUtils.toExpression(value)
        }

        /**
         * Delegates with ErrorSink.DEFAULT as the sink and throws missingArray whenever the result
         * is null, that is, for an absent array or a plain list that fails validation. The absent
         * case is also reported to the sink first.
         */
        fun parseRequiredArray(
            json: JSONObject,
            key: String,
            validator: ListValidator,
            handler: ErrorHandler,
            context: ParseContext,
            type: ItemCallback
        ): ParsedArray {
            return parseValidatedArrayValue(
                json = json,
                key = key,
                validator = validator,
                handler = handler,
                context = context,
                type = type,
                missingErrorSink = ErrorSink.DEFAULT
            ) ?: throw missingArray(json, key)
        }

        /**
         * Nullable array parse behind parseRequiredArray. An absent array is reported to
         * missingErrorSink and gives null. A present empty array always returns emptyList, with
         * any validator failure sent only to handler. Elements are converted with
         * ValueConverter.DEFAULT. Null elements, elements that map to null and elements that throw
         * are all skipped, and only the throwing ones are reported to handler, so [1, null, 2]
         * yields two items.
         */
        fun parseValidatedArrayValue(
            json: JSONObject,
            key: String,
            validator: ListValidator,
            handler: ErrorHandler,
            context: ParseContext,
            type: ItemCallback,
            missingErrorSink: ErrorSink
        ): ParsedArray? {
            val mapper = ValueConverter.DEFAULT
            val converterKey = primaryCache
            val containerContext = emptyList
            // Whole-array failures go to missingErrorSink, while per-element and empty-array
            // failures go to handler.
            val sharedContext = missingErrorSink
            val validator2 = json.optJSONArray(key)
            if (validator2 == null) {
                sharedContext.report(missingField(key, json))
                return null
            }
            val size = validator2.length()
            if (size == 0) {
                val value = emptyList<Any>()
                try {
                    if (!validator.isValid(value)) {
                        handler.handle(nullValue(json, key, value))
                    }
                    return containerContext
                } catch (e: ClassCastException) {
                    handler.handle(invalidType(json, key, value))
                    return containerContext
                }
            }
            // Holds converted values and deferred elements together, in array order.
            val expressionIndices = ArrayList<Any>(size)
            var hasExpression = false
            for (i in 0 until size) {
                val some = validator2.opt(i)
                val rawElement = if (some == null || some == JSONObject.NULL) null else some
                if (rawElement == null) continue
                if (Expression.isExpression(rawElement)) {
                    hasExpression = true
                    expressionIndices.add(
                        DeferredExpression(
                            key = "$key[$i]",
                            raw = rawElement.toString(),
                            converter = mapper,
                            validator = converterKey,
                            parseContext = handler,
                            type = type,
                            containerContext = null
                        )
                    )
                    continue
                }
                try {
                    val none = mapper(rawElement)
                    // A null mapper result skips the element without any report.
                    expressionIndices.add(none ?: continue)
                } catch (e: ClassCastException) {
                    handler.handle(invalidArrayType(validator2, key, i, rawElement))
                    continue
                } catch (e: Exception) {
                    handler.handle(arrayParseFailed(validator2, key, i, rawElement, e))
                    continue
                }
            }
            // Once any element is an expression, plain values are wrapped as expressions too.
            if (hasExpression) {
                for (i in expressionIndices.indices) {
                    val some = expressionIndices[i]
                    val none = some as? Expression ?: AppUtils.toExpression(some)
                    expressionIndices[i] = none
                }
                // Arrays containing an expression skip list validation here; validator and the
                // array context from context.arrayContext() are handed to ExpressionArray instead.
                return ExpressionArray(
                    key = key,
                    rawJson = expressionIndices,
                    parseContext = validator,
                    containerContext = context.arrayContext()
                )
            }
            // Plain arrays are validated as one list. A rejection or a ClassCastException is
            // reported to missingErrorSink and returns null, which parseRequiredArray turns into
            // missingArray.
            try {
                if (!validator.isValid(expressionIndices)) {
                    sharedContext.report(nullValue(json, key, expressionIndices))
                    return null
                }
            } catch (e: ClassCastException) {
                sharedContext.report(invalidType(json, key, expressionIndices))
                return null
            }
            return ParsedList(expressionIndices)
        }

        /**
         * Required list of parsed objects. An absent array throws missingField. Non-object
         * elements are skipped silently, since optJSONObject(i) returns null for them, and parser
         * failures are reported to handler and dropped. The final list throws on validator
         * failure, but an empty array only reports that failure and still returns the empty list.
         */
        fun parseRequiredObjectList(
            json: JSONObject,
            key: String,
            parser: (ParseContext, JSONObject) -> Any?,
            validator: ListValidator,
            handler: ErrorHandler,
            context: ParseContext
        ): List<Any> {
            val rawValue = json.optJSONArray(key)
                ?: throw missingField(key, json)
            val size = rawValue.length()
            if (size == 0) {
                val value = emptyList<Any>()
                try {
                    if (!validator.isValid(value)) {
                        handler.handle(nullValue(json, key, value))
                    }
                    return value
                } catch (e: ClassCastException) {
                    handler.handle(invalidType(json, key, value))
                    return value
                }
            }
            val values = ArrayList<Any>(size)
            for (i in 0 until size) {
                val some = rawValue.optJSONObject(i)
                val rawElement = if (some == null || some == JSONObject.NULL) null else some
                if (rawElement == null) continue
                try {
                    // A parser returning null drops the element without any report.
                    val element = parser(
                        context,
                        rawElement) ?: continue
                    values.add(element)
                } catch (e: ClassCastException) {
                    handler.handle(invalidArrayType(rawValue, key, i, rawElement))
                } catch (e: Exception) {
                    handler.handle(arrayParseFailed(rawValue, key, i, rawElement, e))
                }
            }
            try {
                if (!validator.isValid(values)) {
                    throw nullValue(json, key, values)
                }
                return values
            } catch (e: ClassCastException) {
                throw invalidType(json, key, values)
            }
        }

        /**
         * An absent or non-object key gives null with no report, and a ParseException goes to
         * handler and gives null. The result is cast to ParsedObject, so a parser returning
         * another type throws ClassCastException to the caller.
         */
        fun parseOptionalObject(
            json: JSONObject,
            key: String,
            parser: (ParseContext, JSONObject) -> Any?,
            handler: ErrorHandler,
            context: ParseContext
        ): ParsedObject? {
            val obj = json.optJSONObject(key) ?: return null
            return try {
                parser(context, obj) as ParsedObject?
            } catch (e: ParseException) {
                handler.handle(e)
                null
            }
        }

        /**
         * Optional counterpart of parseRequiredMapped with a validator added. Every failure is
         * reported to handler and returns null, so callers see absent, JSON null and rejected
         * values all as null.
         */
        fun parseOptionalValue(
            json: JSONObject,
            key: String,
            mapper: (Any) -> Any?,
            validator: ValueValidator,
            handler: ErrorHandler
        ): Any? {
            val rawValue = optNonNull(key, json) ?: return null
            val value = try {
                mapper(rawValue)
            } catch (e: ClassCastException) {
                handler.handle(invalidType(json, key, rawValue))
                return null
            } catch (e: Exception) {
                handler.handle(parseFailed(json, key, rawValue, e))
                return null
            }
            if (value == null) {
                handler.handle(nullValue(json, key, rawValue))
                return null
            }
            return try {
                if (!validator.isValid(value)) {
                    handler.handle(nullValue(json, key, rawValue))
                    null
                } else {
                    value
                }
            } catch (e: ClassCastException) {
                handler.handle(invalidType(json, key, rawValue))
                null
            }
        }

        /**
         * Optional counterpart of parseValidatedValue: an absent or null key returns null, and
         * each failed check is reported to handler and returns null instead of throwing. The
         * fallback Expression only becomes the containerContext of a DeferredExpression; a plain
         * value that fails yields null, not fallback.
         */
        fun parseValueWithFallback(
            json: JSONObject,
            key: String,
            mapper: (Any) -> Any?,
            validator: ValueValidator,
            handler: ErrorHandler,
            fallback: Expression?,
            type: TypeChecker
        ): Expression? {
            val rawValue = optNonNull(key, json) ?: return null
            if (Expression.isExpression(rawValue)) {
                return DeferredExpression(
                    key = key,
                    raw = rawValue.toString(),
                    converter = mapper,
                    validator = validator,
                    parseContext = handler,
                    type = type,
                    containerContext = fallback
                )
            }
            val value = try {
                mapper(rawValue)
            } catch (e: ClassCastException) {
                handler.handle(invalidType(json, key, rawValue))
                return null
            } catch (e: Exception) {
                handler.handle(parseFailed(json, key, rawValue, e))
                return null
            }
            if (value == null) {
                handler.handle(nullValue(json, key, rawValue))
                return null
            }
            // type checks the converted value, not the raw JSON, because it runs after mapper.
            if (!type.accepts(value)) {
                handler.handle(invalidType(json, key, rawValue))
                return null
            }
            try {
                if (!validator.isValid(value)) {
                    handler.handle(nullValue(json, key, rawValue))
                    return null
                }
            } catch (e: ClassCastException) {
                handler.handle(invalidType(json, key, rawValue))
                return null
            }
            return AppUtils.toExpression(value)
        }

        /**
         * Like parseRequiredObjectList but without a validator: an absent key gives null, an empty
         * array gives an empty list, and non-object or failing elements are dropped, with failures
         * reported to handler.
         */
        fun parseOptionalObjectList(
            json: JSONObject,
            key: String,
            parser: (ParseContext, JSONObject) -> Any?,
            handler: ErrorHandler,
            context: ParseContext
        ): List<Any>? {
            val rawValue = json.optJSONArray(key) ?: return null
            val size = rawValue.length()
            if (size == 0) {
                return emptyList()
            }
            val values = ArrayList<Any>(size)
            for (i in 0 until size) {
                val some = rawValue.optJSONObject(i)
                val rawElement = if (some == null || some == JSONObject.NULL) null else some
                if (rawElement == null) continue
                try {
                    val element = parser(
                        context,
                        rawElement) ?: continue
                    values.add(element)
                } catch (e: ClassCastException) {
                    handler.handle(invalidArrayType(rawValue, key, i, rawElement))
                } catch (e: Exception) {
                    handler.handle(arrayParseFailed(rawValue, key, i, rawElement, e))
                }
            }
            return values
        }

        /**
         * Maps string elements to ChangeType from "data_change", "state_change" and
         * "visibility_change". Unknown strings are dropped silently, while a non-string element
         * fails the String cast and is reported through invalidArrayType. For example,
         * ["data_change", "x", 5] gives [DATA_CHANGE] with one report. Both the empty list and the
         * collected list must pass validator, or null is returned.
         */
        fun parseOptionalEnumList(
            json: JSONObject,
            key: String,
            validator: ListValidator,
            handler: ErrorHandler
        ): List<Any?>? {
            val rawValue = json.optJSONArray(key) ?: return null
            val size = rawValue.length()
            if (size == 0) {
                val value = emptyList<Any?>()
                try {
                    return if (!validator.isValid(value)) {
                        handler.handle(nullValue(json, key, value))
                        null
                    } else {
                        value
                    }
                } catch (e: ClassCastException) {
                    handler.handle(invalidType(json, key, value))
                    return null
                }
            }
            val values = ArrayList<Any?>(size)
            for (i in 0 until size) {
                // JSON null elements are skipped with no report.
                val rawElement = rawValue.opt(i).let { if (it == JSONObject.NULL) null else it } ?: continue
                val mapped = try {
                    when (rawElement as String) {
                        "data_change" -> ChangeType.DATA_CHANGE
                        "state_change" -> ChangeType.STATE_CHANGE
                        "visibility_change" -> ChangeType.VISIBILITY_CHANGE
                        else -> null
                    }
                } catch (e: ClassCastException) {
                    handler.handle(invalidArrayType(rawValue, key, i, rawElement))
                    continue
                } catch (e: Exception) {
                    handler.handle(arrayParseFailed(rawValue, key, i, rawElement, e))
                    continue
                }
                if (mapped != null) {
                    values.add(mapped)
                }
            }
            return try {
                if (!validator.isValid(values)) {
                    handler.handle(nullValue(json, key, values))
                    null
                } else {
                    values
                }
            } catch (e: ClassCastException) {
                handler.handle(invalidType(json, key, values))
                null
            }
        }
    }
}
