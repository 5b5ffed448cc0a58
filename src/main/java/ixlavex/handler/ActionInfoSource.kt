/*
 * Contract that supplies the current ActionData on request.
 */
package ixlavex.handler

import app.ipc.model.ActionData

interface ActionInfoSource {
    fun getActionData(): ActionData
}
