/*
 * Pairs display text with two integer tags; toString returns only the text.
 */
package com.fenrodor.gcf.utils

class StringWithTag(var stringPart: String, var tagPart: Int, var tagPart1: Int?) {

    override fun toString(): String {
        return stringPart
    }
}
