package com.velralio.auth;

/**
 * AAAServiceException exception.
 */
public class AAAServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * AAAServiceException Constructor.
     */
    public AAAServiceException() {
    }

    /**
     * AAAServiceException Constructor.
     * @param msg The message of the exception.
     */
    public AAAServiceException(String msg) {
        super(msg);
    }
}
