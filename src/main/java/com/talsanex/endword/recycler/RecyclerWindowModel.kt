/*
 * Holds one word, possibly null, for a row of the word window list.
 */
package com.talsanex.endword.recycler

class RecyclerWindowModel(word : String?) {
    val word = word
}
