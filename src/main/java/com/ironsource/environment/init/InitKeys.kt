package com.ironsource.environment.init

/**
 * The data store keys an init request carries. No key name is known in this tree.
 */
internal class InitKeys {
    val keys: Collection<String> = emptyList()
}
