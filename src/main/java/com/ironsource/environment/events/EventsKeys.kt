package com.ironsource.environment.events

/**
 * The data store keys an event carries. No key name is known in this tree.
 */
internal class EventsKeys {
    val keys: Collection<String> = emptyList()
}
