/*
 * Returns the key function's result for the item at a list index.
 */
package com.briveren.wirevpn.ui.screen.home

class ItemKeyFunction(val key: (Any?) -> Any?, val items: List<Any?>): (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }

}
