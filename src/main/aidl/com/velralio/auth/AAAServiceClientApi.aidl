package com.velralio.auth;

import com.velralio.auth.Credential;
import com.velralio.auth.ServiceListener;
import com.velralio.auth.User;

/**
 * Client API of the AAA provider's service (bound with the action "clientAPI").
 */
interface AAAServiceClientApi {
    /** Registers a listener of login and logout events. */
    void addListener(ServiceListener listener);

    /** Removes the listener of the given id. */
    void removeListener(int listenerId);

    /** The logged-in user, or null. */
    User getUser();

    /** The credential of the logged-in user, or null. */
    Credential getUserCredential();

    /** The user's X.509 certificate (DER) of the given alias. */
    byte[] getCertificate(String alias);

    /** Signs the contents with the user's credential. */
    byte[] sign(in byte[] contents);
}
