package com.ironsource.environment.auction

/**
 * The data store keys an auction request carries. Only the metadata key is known in this tree.
 */
internal class AuctionKeys {
    val keys: Collection<String> = listOf("md")
}
