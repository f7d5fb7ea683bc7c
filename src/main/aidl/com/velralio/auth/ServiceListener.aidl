package com.velralio.auth;

/**
 * Callback the AAA provider calls on login and logout of a user.
 */
interface ServiceListener {
    /** Identifier of the listener, used to remove it. */
    int getId();

    /** Called when a user logs in. */
    void login(String sessionId);

    /** Called when the user logs out. */
    void logout();
}
