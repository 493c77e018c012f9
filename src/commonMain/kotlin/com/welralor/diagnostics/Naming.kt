package com.welralor.diagnostics

/**
 * The single naming contract for diagnostics keys, attribute keys, and event
 * names: lower `snake_case`, starting with a lowercase letter, at most 40
 * characters. Strict mode fails fast on a violation; release drops the entry.
 */
private val NAME_PATTERN = Regex("^[a-z][a-z0-9_]{0,39}$")

/** Tripwire for audit mistakes: attribute values should stay low-cardinality. */
internal const val MAX_VALUE_LENGTH = 64

/** Replacement string for values that fail the guard. */
internal const val REDACTED = "[redacted]"

/** `true` if [name] follows the lower `snake_case` naming rule. */
internal fun isValidName(name: String): Boolean = NAME_PATTERN.matches(name)

/**
 * Reason a value fails the leak guard, or `null` if it is safe to ship. Catches
 * only the obvious PII shapes.
 */
internal fun valueRejection(value: String): String? = when {
    // Length is checked first, so a long URI reports its length rather than the URI shape.
    value.length > MAX_VALUE_LENGTH ->
        "longer than $MAX_VALUE_LENGTH characters (${value.length}) — bucket it instead"
    "://" in value -> "looks like a uri"
    // Catches absolute paths such as "/data/x"; relative paths pass.
    value.startsWith("/") -> "looks like an absolute path"
    '@' in value && '.' in value -> "looks like an email address"
    else -> null
}

/** Folds internal whitespace into single underscores. */
private fun sanitizeValue(value: String): String = value.replace(Regex("\\s+"), "_")

/**
 * Composes a breadcrumb/log line as `event key=value key=value`. Attributes with
 * an invalid key are dropped (strict mode already rejected them at the call
 * site); values failing the leak guard ship as [REDACTED].
 */
internal fun flatten(name: String, attrs: Array<out Pair<String, String>>): String {
    // With no attributes the name ships alone, with no trailing space.
    if (attrs.isEmpty()) return name
    return buildString {
        append(name)
        for ((key, value) in attrs) {
            // Invalid keys are skipped here because release mode reaches this without validation.
            if (!isValidName(key)) continue
            // Whitespace is folded only after the guard passes, so "a b" ships as "a_b" and keeps
            // the line splittable on spaces.
            val safe = if (valueRejection(value) == null) sanitizeValue(value) else REDACTED
            append(' ').append(key).append('=').append(safe)
        }
    }
}
