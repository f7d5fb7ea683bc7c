package com.velralio.auth;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Provides access to authentication information. Login and logout events
 * are relayed to the registered listeners.
 */
public class Authenticator {
    /** Tag to be used for logger */
    private static final String TAG = Authenticator.class.getSimpleName();

    /** The required filters. */
    private static final String INTENT_ACTION_PACKAGE_NAME = "com.velralio.intent.action.AAA_APPLICATION_PACKAGE_NAME";

    /** The full class name of the service. */
    private static final String AAA_SERVICE_PATH = "com.velralio.auth.provider.AAAService";

    /** The signature permission the AAA application must hold. */
    private static final String AAA_APPLICATION_PERMISSION = "jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER";

    /** Context to use for binding from and releasing to */
    private Context context = null;

    /** The service connection. */
    private AuthenticatorServiceConnection serviceConnection;

    /** The service listener stub. */
    private ServiceListener.Stub serviceListener;

    /** The login listeners list. */
    private ArrayList<LoginListener> loginListeners;

    /** Broadcast receiver for dealing with package name. */
    private AuthenticatorBroadcastReceiver receiver;

    /** Thread on which the broadcast receiver is run */
    private HandlerThread handlerThread;

    /**
     * Waits for the AAA application package name and binds to its service.
     *
     * @throws AAAServiceException if the package named does not hold the
     *         permission, or the service cannot be bound
     */
    public Authenticator(Context context) throws AAAServiceException {
        this.context = context;

        this.loginListeners = new ArrayList<LoginListener>();
        this.serviceListener = new AuthenticatorServiceListener(loginListeners);
        this.serviceConnection = new AuthenticatorServiceConnection(serviceListener);

        handlerThread = new HandlerThread("handlerThread");
        handlerThread.start();
        final Handler handler = new Handler(handlerThread.getLooper());

        // As the service is bound locally, we need to dynamically activate
        // context; there is the need to know aaa client application name for
        // this purpose.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_ACTION_PACKAGE_NAME);
        // receiver unregistered in close()
        this.receiver = new AuthenticatorBroadcastReceiver();
        // The receiver runs on its own handler thread because the next line blocks the calling
        // thread. If it were delivered on the thread that builds this object, the broadcast could
        // not be handled until the wait had timed out.
        context.registerReceiver(receiver, filter, null, handler);
        // Blocks the caller for up to about 1.9 s and yields an empty string if no name came in
        // time.
        final String aaaApplicationPackageName = receiver.waitForPackageName();
        // Any application can send the package name: bind only to one holding the permission.
        if (context.getPackageManager().checkPermission(AAA_APPLICATION_PERMISSION, aaaApplicationPackageName)
                != PackageManager.PERMISSION_GRANTED) {
            // close() is needed here so the receiver is unregistered and the handler thread stops
            // before the exception leaves the constructor.
            close();
            throw new AAAServiceException("AAA Provider is not available");
        }

        // Binding to the service.
        final Intent aaaServiceManagerIntent = new Intent("clientAPI");
        aaaServiceManagerIntent.setClassName(
                aaaApplicationPackageName,
                AAA_SERVICE_PATH);
        // Binding is asynchronous. The service API is set only in onServiceConnected, so until
        // then getUser, getCredentialInfo, getCertificate and sign behave as if not connected.
        final boolean result =
                context.bindService(
                        aaaServiceManagerIntent,
                        this.serviceConnection,
                        Context.BIND_AUTO_CREATE);
        // On false no connection callback will come, so the service listener is never registered.
        if (!result) {
            // Close will clean up serviceLister and broadcast receiver.
            close();
            throw new AAAServiceException("AAA Provider is not available");
        }
    }

    /*
     * (non-Javadoc)
     * Add a client-side listener to be notified of LOGIN/LOGOUT events.
     */
    public void addListener(LoginListener listener) {
        Log.i(TAG, "addListener() called.");

        // The same lock guards the iteration in login and logout.
        synchronized (this.loginListeners) {
            // Null is ignored. A listener added twice is kept twice and notified twice.
            if (listener != null) {
                this.loginListeners.add(listener);
            }
        }
    }

    /*
     * (non-Javadoc) Remove a client-side listener to be notified of
     * LOGIN/LOGOUT events.
     */
    public void removeListener(LoginListener listener) {
        synchronized (this.loginListeners) {
            if (listener != null) {
                // Removes only the first occurrence of the listener.
                this.loginListeners.remove(listener);
            }
        }
    }

    /*
     * (non-Javadoc) Remove all client-side listeners to be notified of
     * LOGIN/LOGOUT events.
     */
    public void removeAllListeners() {
        synchronized (this.loginListeners) {
            this.loginListeners.clear();
        }
    }

    /**
     * Disconnects the Authenticator, unbinding from the service, removing
     * listeners. Any subsequent calls on the Authenticator object will result
     * on undefined behavior.
     */
    public void close() {
        try {
            // The remote listener is removed while the binding is still live, before the unbind
            // below.
            if (serviceConnection.getAaaServiceClientApi() != null && serviceListener != null) {
                serviceConnection.getAaaServiceClientApi().removeListener(
                        serviceListener.getId());
            }
        } catch (Throwable t) {
            Log.w(TAG, "Failed to remove listener", t);
        }
        // Unbinding a connection that was never bound, as when the constructor fails, throws; that
        // is caught and logged here.
        try {
            if (serviceConnection != null) {
                context.unbindService(serviceConnection);
            }
        } catch (Throwable t) {
            Log.w(TAG, "Failed to unbind from the service", t);
        }
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        loginListeners.clear();
        loginListeners = null;
        serviceConnection = null;
        serviceListener = null;
        context = null;

        Log.i(TAG, "Authenticator destroyed.");
    }

    /*
     * (non-Javadoc)
     * Retrieves user information. The available user information depends on the current authenticator.
     * The current authenticator type is made available by the key [AuthType].
     */
    public Hashtable<String, Object> getUser() throws Exception {
        // Returns null when the service is not connected yet or reports no user.
        final AAAServiceClientApi api = serviceConnection.getAaaServiceClientApi();
        if (api != null) {
            final User user = api.getUser();
            if (user != null) {
                return user.asHashtable();
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * Retrieves credential information for the current user. The credential information is made available as key-value pairs.
     */
    public Hashtable<String, Object> getCredentialInfo() throws Exception {
        final AAAServiceClientApi api = serviceConnection.getAaaServiceClientApi();
        if (api != null) {
            final Credential creds = api.getUserCredential();
            if (creds != null) {
                return creds.asHashtable();
            }
        }
        return null;
    }

    /*
     * (non-Javadoc) Retrieves the X509 certificate for this user from the
     * service.
     */
    public X509Certificate getCertificate() throws Exception {
        X509Certificate x509Certificate = null;
        final AAAServiceClientApi api = serviceConnection.getAaaServiceClientApi();
        if (api != null) {
            // A null or empty buffer yields null rather than an exception.
            final byte[] buffer = api.getCertificate("");
            if (buffer != null && buffer.length > 0) {
                final ByteArrayInputStream rin = new ByteArrayInputStream(buffer);
                x509Certificate = toX509Certificate(rin);
            }
        }
        return x509Certificate;
    }

    /*
     * (non-Javadoc) Digitally sign the binary contents passed by the client.
     * The digital signature is based on the credential of the current user.
     */
    public byte[] sign(byte[] contents) throws Exception {
        // Returns a zero-length array rather than null when not connected or when contents is null
        // or empty; the service is not called in those cases.
        byte[] result = new byte[0];
        final AAAServiceClientApi api = serviceConnection.getAaaServiceClientApi();
        if (api != null) {
            if (contents != null && contents.length > 0) {
                result = api.sign(contents);
            }
        }
        return result;
    }

    private X509Certificate toX509Certificate(InputStream rin) throws IOException,
            CertificateException {
        // generateCertificate reads one DER or PEM encoded certificate from the stream.
        final CertificateFactory factory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) factory.generateCertificate(rin);
    }

    /**
     * Utility function returning the current active threads count.
     * 
     * @return The count of executing threads.
     */
    public static int debugThreads() {
        return Thread.activeCount();
    }

    /**
     * Receives the package name of the AAA application and lets the
     * constructor wait for it for a limited time.
     */
    private static final class AuthenticatorBroadcastReceiver extends BroadcastReceiver {
        private static final long SLEEP_TIME = 100l;
        private static final long MAX_SLEEP_TIME = 2000l;
        private final Object monitor = new Object();
        /**
         * Representing aaa application package name.
         */
        private String aaaApplicationPackageName = "";

        /**
         * Method called back on request of the Intent.
         * 
         * @param intent Intent receiving of information passed in.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.i("Receiver", "Broadcast received: " + action);
            if (action.equals(INTENT_ACTION_PACKAGE_NAME)) {
                // A later broadcast replaces an earlier name; one without the extra keeps the
                // previous name.
                final String packageName = intent.getStringExtra("applicationPackageName");
                if (packageName != null) {
                    this.aaaApplicationPackageName = packageName;
                }
            }
            // Notifies only once a name is set, so a broadcast without the extra does not wake the
            // waiter.
            if (!this.aaaApplicationPackageName.equals("")) {
                synchronized (monitor) {
                    monitor.notify();
                }
            }

        }

        /**
         * To get the aaa application package name.
         */
        public String waitForPackageName() {
            // Polls in 100 ms steps until a name arrives. sleepTime starts at 100 and waiting
            // stops once it reaches 2000, so there are at most 19 waits, about 1.9 s in all. A
            // notify also ends a step early, and the loop then rechecks the name.
            long sleepTime = SLEEP_TIME;
            synchronized (monitor) {
                // The name is checked under the monitor before each wait, so a broadcast that
                // lands before waiting starts is not missed.
                while (this.aaaApplicationPackageName.equalsIgnoreCase("")) {
                    try {
                        if (sleepTime < MAX_SLEEP_TIME) {
                            monitor.wait(SLEEP_TIME);
                            sleepTime += SLEEP_TIME;
                        } else {
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt flag for the caller and returns whatever name is
                        // set, possibly the empty one.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
            return aaaApplicationPackageName;
        }
    }

    /**
     * Service connection implementation for the Authenticator object.
     */
    private static final class AuthenticatorServiceConnection implements ServiceConnection {
        /** The service. */
        private volatile AAAServiceClientApi aaaServiceClientApi = null;

        /** The service listener stub. */
        private final ServiceListener.Stub serviceListener;

        /**
         * The constructor.
         * 
         * @param serviceListener The service listener stub.
         */
        public AuthenticatorServiceConnection(ServiceListener.Stub serviceListener) {
            this.serviceListener = serviceListener;
        }

        /*
         * (non-Javadoc)
         * @see
         * android.content.ServiceConnection#onServiceConnected(android.content
         * .ComponentName, android.os.IBinder)
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "Service connection established");

            // The field is volatile because the connection callbacks and the public getters may
            // run on different threads.
            this.aaaServiceClientApi = AAAServiceClientApi.Stub.asInterface(service);
            // Register service listener.
            try {
                // If this fails the API stays set but no login or logout events arrive; the
                // failure is only logged.
                this.aaaServiceClientApi.addListener(this.serviceListener);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed to register Service Listener.", e);
            }

        }

        /*
         * (non-Javadoc)
         * @see
         * android.content.ServiceConnection#onServiceDisconnected(android.content
         * .ComponentName)
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "Service connection closed");
            // Remove service listener.
            try {
                // With the service process gone this typically throws DeadObjectException, a
                // RemoteException, which is logged before the API is cleared.
                this.aaaServiceClientApi.removeListener(this.serviceListener.getId());
            } catch (RemoteException e) {
                Log.w(TAG, "Failed to unregister Service Listener.", e);
            }
            this.aaaServiceClientApi = null;
        }

        /**
         * Gets the service.
         * 
         * @return the service
         */
        public AAAServiceClientApi getAaaServiceClientApi() {
            return this.aaaServiceClientApi;
        }

    }

    /**
     * The Class AuthenticatorServiceListener.
     */
    private static final class AuthenticatorServiceListener extends ServiceListener.Stub {
        private final ArrayList<LoginListener> loginListeners;
        private final int id;

        /**
         * The constructor.
         * 
         * @param loginListeners List of login listeners.
         */
        public AuthenticatorServiceListener(ArrayList<LoginListener> loginListeners) {
            // The id is the process id, so every Authenticator in one process reports the same id
            // to the service.
            this.id = android.os.Process.myPid();
            this.loginListeners = loginListeners;
        }

        /**
         * Gets the id.
         * 
         * @return the id
         */
        @Override
        public int getId() throws RemoteException {
            return id;
        }

        /**
         * The login callback method.
         * 
         * @param SessionId sessionId
         */
        @Override
        public void login(String SessionId) throws RemoteException {
            // Listeners are called while the list is locked. A listener that adds or removes
            // listeners from inside the callback on this thread gets a
            // ConcurrentModificationException, and a call from another thread blocks until the
            // loop ends.
            synchronized (loginListeners) {
                for (LoginListener listener : loginListeners) {
                    listener.login(SessionId);
                }
            }
        }

        /**
         * The logout callback method.
         */
        @Override
        public void logout() throws RemoteException {
            synchronized (loginListeners) {
                for (LoginListener listener : loginListeners) {
                    listener.logout();
                }
            }
        }
    }
}
