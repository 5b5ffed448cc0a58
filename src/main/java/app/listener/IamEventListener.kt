/*
 * Single callback that receives an event's key and its untyped payload.
 */
package app.listener

interface IamEventListener {
    fun onEvent(key: String, data: Any)
}
