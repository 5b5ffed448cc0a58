/*
 * Lists the admin action kinds that ActionQueue stores and orders.
 */
package net.quaritor.surf.models;

public enum AdminAction {

    BLOCK_USER,
    CLEAR_TABLES,
    CLEAR_PREFERENCES,
    DELETE_DOWNLOADS,
    LAUNCH_ERROR_SCREEN,
    LAUNCH_LOGOUT_SCREEN,
    KILL_PROCESS,
    RE_LAUNCH_SURF
}
