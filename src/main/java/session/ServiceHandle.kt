/*
 * Fetches an Outcome for a key; implementations may return null.
 */
package session

import app.result.Outcome

interface ServiceHandle {
    fun fetch(key: String): Outcome?
}
