package com.ironsource.environment.token

/**
 * The data store keys a token request carries. Only the metadata key is known in this tree.
 */
internal object TokenKeys {
    fun getKeys(): List<String> = listOf("md")
}
