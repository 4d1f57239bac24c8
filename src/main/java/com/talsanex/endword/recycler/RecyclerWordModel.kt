/*
 * Holds one word entry with its nullable defend count and raw description.
 */
package com.talsanex.endword.recycler

class RecyclerWordModel(word : String?,defendCount: Long?,detail : String?) {
    val word = word
    val defendCount = defendCount
    val detail = detail
}
