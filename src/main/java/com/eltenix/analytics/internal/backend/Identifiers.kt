package com.eltenix.analytics.internal.backend

/**
 * Backend identifiers of a user; passed through as they are.
 */
internal class Identifiers
