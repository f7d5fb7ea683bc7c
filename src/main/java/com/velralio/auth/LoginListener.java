package com.velralio.auth;

import android.os.RemoteException;

/**
 * Interface implemented by LoginListener type classes.
 */
public interface LoginListener {
    /**
     * The login callback method.
     * @param SessionId sessionId
     */
    public void login(String SessionId) throws RemoteException;
    
    /**
     * The logout callback method.
     */
    public void logout() throws RemoteException;   
}
