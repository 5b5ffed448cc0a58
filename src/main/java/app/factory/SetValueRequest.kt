/*
 * Request that stores a value under a key and serializes it during construction, so toJson has
 * output without calling execute.
 */
package app.factory

import annotations.ConstructorAnnotation
import annotations.ParamName

class SetValueRequest @ConstructorAnnotation constructor(
        @ParamName key: String,
        @ParamName value: Any?
) : XtsRequest() {
    init {
        this.key = key
        this.result = value
        finish()
    }

    override fun perform(): Any? = null
}
