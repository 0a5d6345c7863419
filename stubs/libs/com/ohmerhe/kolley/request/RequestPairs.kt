// Stand-in for Kolley 0.3.1 (com.ohmerhe.kolley:kolley): not served here (JCenter only, with its cookie jar from
// JitPack). Holds the key/value pairs written as "key" - value inside params { } and files { }.
package com.ohmerhe.kolley.request

class RequestPairs {
    var pairs: MutableMap<String, String> = LinkedHashMap()

    operator fun String.minus(value: String) {
        pairs[this] = value
    }
}
