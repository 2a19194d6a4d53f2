package io.torbetia.scribeupsdk.util

/**
 * Logging helper for TorbeTia SDK that sends messages and exceptions to Datadog.
 */
internal object TorbeTiaLog {
    /**
     * Log levels for Datadog
     */
    enum class Level {
        DEBUG, INFO, NOTICE, WARN, ERROR, CRITICAL
    }

    /**
     * Capture an exception with Datadog
     *
     * Use this to log exceptions that occur in your code.
     * Automatically includes stack trace and exception details.
     *
     * @param throwable The exception that occurred
     * @param message Optional custom message describing the error
     * @param attrs Additional attributes to attach to the log
     * @param jobId Optional job ID for correlation
     */
    fun logException(
        throwable: Throwable,
        message: String? = null,
        attrs: Map<String, Any?> = emptyMap(),
        jobId: String? = null
    ) {
        // Caller attrs go in first, so job_id and the exception_* and cause_* keys overwrite any
        // caller entries with the same names.
        val allAttrs = buildMap {
            putAll(attrs)
            jobId?.let { put("job_id", it) }
            // simpleName is null for anonymous classes, hence the fallback.
            put("exception_type", throwable::class.simpleName ?: "Unknown")
            put("exception_message", throwable.message ?: "No message")
            put("stack_trace", throwable.stackTraceToString())

            // Include cause if present
            throwable.cause?.let { cause ->
                put("cause_type", cause::class.simpleName ?: "Unknown")
                put("cause_message", cause.message ?: "No message")
            }
        }

        // The logger is looked up on each call rather than cached in this object.
        val logger = DatadogBootstrap.logger()

        // Add attributes
        allAttrs.forEach { (key, value) ->
            logger.addAttribute(key, value)
        }

        // Log to Datadog with throwable for proper error tracking
        val logMessage = message ?: "Exception occurred: ${throwable.message ?: throwable::class.simpleName}"
        // With a null exception message the fallback text uses the class name, for example
        // "Exception occurred: IOException"; if both are null it reads "Exception occurred: null".
        logger.e(logMessage, throwable)

        // Clean up to avoid attribute bloat
        allAttrs.keys.forEach { logger.removeAttribute(it) }
    }

    /**
     * Execute a block and catch exceptions, logging them to Datadog and returning null.
     *
     * @param operation Description of the operation being performed
     * @param attrs Additional attributes to attach to any logs
     * @param jobId Optional job ID for correlation
     * @param block The code block to execute
     * @return The result of the block execution, or null if an exception occurred
     */
    inline fun <T> catching(
        operation: String,
        attrs: Map<String, Any?> = emptyMap(),
        jobId: String? = null,
        block: () -> T
    ): T? {
        // Only Exception is caught, so Errors propagate. A block that itself returns null gives
        // the same result as a failure.
        return try {
            block()
        } catch (e: Exception) {
            // The "operation" entry added here replaces any caller attr of that name.
            logException(
                throwable = e,
                message = "Exception in operation: $operation",
                attrs = attrs + mapOf("operation" to operation),
                jobId = jobId
            )
            null
        }
    }

    /**
     * Execute a block and catch exceptions, logging them to Datadog
     * before returning a default value.
     *
     * Use this for operations that are nice-to-have but shouldn't fail the entire workflow.
     *
     * @param operation Description of the operation being performed
     * @param defaultValue Value to return if an exception occurs
     * @param attrs Additional attributes to attach to any logs
     * @param jobId Optional job ID for correlation
     * @param block The code block to execute
     * @return The result of the block execution or the default value on failure
     */
    inline fun <T> catchingWithDefault(
        operation: String,
        defaultValue: T,
        attrs: Map<String, Any?> = emptyMap(),
        jobId: String? = null,
        block: () -> T
    ): T {
        return try {
            block()
        } catch (e: Exception) {
            // default_value is recorded via toString, so a null default is logged as the text
            // "null".
            logException(
                throwable = e,
                message = "Exception in operation: $operation, returning default value",
                attrs = attrs + mapOf("operation" to operation, "default_value" to defaultValue.toString()),
                jobId = jobId
            )
            defaultValue
        }
    }

    /**
     * Log a message to Datadog
     *
     * Use this to send log messages to Datadog for monitoring and debugging.
     *
     * @param message The log message
     * @param level Log level (DEBUG, INFO, NOTICE, WARN, ERROR, CRITICAL)
     * @param attrs Additional attributes to attach to the log
     * @param jobId Optional job ID for correlation
     */
    fun log(
        message: String,
        level: Level = Level.INFO,
        attrs: Map<String, Any?> = emptyMap(),
        jobId: String? = null,
        attributes: Map<String, Any?> = emptyMap(),
        metadata: Map<String, Any?> = emptyMap(),
        context: Map<String, Any?> = emptyMap(),
        data: Map<String, Any?> = emptyMap()
    ) {
        // A non-null jobId replaces any caller attr named job_id, while a null jobId leaves it
        // untouched.
        val allAttrs = buildMap {
            putAll(attrs); putAll(attributes); putAll(metadata); putAll(context); putAll(data)
            jobId?.let { put("job_id", it) }
        }

        val logger = DatadogBootstrap.logger()

        // Add attributes
        allAttrs.forEach { (key, value) ->
            logger.addAttribute(key, value)
        }

        // Log to Datadog
        when (level) {
            Level.DEBUG -> logger.d(message)
            Level.INFO -> logger.i(message)
            // NOTICE shares the INFO call, so the two levels arrive identically.
            Level.NOTICE -> logger.i(message)
            Level.WARN -> logger.w(message)
            Level.ERROR -> logger.e(message)
            // CRITICAL shares the ERROR call and carries no throwable.
            Level.CRITICAL -> logger.e(message)
        }

        // Clean up to avoid attribute bloat
        allAttrs.keys.forEach { logger.removeAttribute(it) }
    }
}
