/*
 * Stand-in for the AAA authentication provider (package com.velralio.auth.provider). It announces its
 * package with the sticky broadcast com.velralio.intent.action.AAA_APPLICATION_PACKAGE_NAME that
 * com.velralio.auth.Authenticator waits for, and it is the AAAServiceClientApi binder of the provider's
 * "clientAPI" service (com.velralio.auth.provider.AAAService) that Authenticator binds once the package
 * holds the signature permission jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER. It keeps the
 * logged-in user and tells every registered ServiceListener of each login and logout. A user of
 * DeviceWebApiServer's table logs in with login(userId, password) (the host's "aaa login ..." command).
 * It keeps no keys: it has no certificate and signs nothing.
 */
package jp.co.velralio.isdk.browser.host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import com.velralio.auth.AAAServiceClientApi;
import com.velralio.auth.Credential;
import com.velralio.auth.ServiceListener;
import com.velralio.auth.User;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jp.co.velralio.isdk.browser.Log;

public class AaaProviderStandIn extends AAAServiceClientApi.Stub {

    private static final String TAG = "AaaProviderStandIn";

    private static final String PACKAGE = "com.velralio.auth.provider";

    private final List<ServiceListener> mListeners = new ArrayList<ServiceListener>();
    private User mUser;
    private Credential mCredential;

    public static AaaProviderStandIn register(Context context) {
        AaaProviderStandIn provider = new AaaProviderStandIn();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.requestedPermissions = new String[] {"jp.co.velralio.isdk.browser.PERMISSION_SMART_SDK_BROWSER"};
        info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        Shadows.shadowOf(context.getPackageManager()).installPackage(info);
        Intent packageName = new Intent("com.velralio.intent.action.AAA_APPLICATION_PACKAGE_NAME");
        packageName.putExtra("applicationPackageName", PACKAGE);
        context.sendStickyBroadcast(packageName);
        ComponentName service = new ComponentName(PACKAGE, "com.velralio.auth.provider.AAAService");
        Shadows.shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("clientAPI").setComponent(service), service, provider);
        return provider;
    }

    /** A user logs in at the provider; false: not a user of the table. */
    public synchronized boolean login(String userId, String password) {
        if (!DeviceWebApiServer.isUser(userId, password)) {
            return false;
        }
        String sessionId = UUID.randomUUID().toString();
        mUser = new User();
        mUser.put(User.IDENTIFIER, userId);
        mUser.put(User.DISPLAY_NAME, userId);
        mUser.put(User.AUTHENTICATOR_PROVIDER, PACKAGE);
        mCredential = new Credential();
        mCredential.put(Credential.USER_ID, userId);
        mCredential.put(Credential.PASSWORD, password);
        mCredential.put(Credential.SESSION_ID, sessionId);
        for (ServiceListener listener : new ArrayList<ServiceListener>(mListeners)) {
            try {
                listener.login(sessionId);
            } catch (RemoteException e) {
                Log.w(TAG, "login not delivered", e);
            }
        }
        return true;
    }

    /** The user logs out; false: nobody was logged in. */
    public synchronized boolean logout() {
        if (mUser == null) {
            return false;
        }
        mUser = null;
        mCredential = null;
        for (ServiceListener listener : new ArrayList<ServiceListener>(mListeners)) {
            try {
                listener.logout();
            } catch (RemoteException e) {
                Log.w(TAG, "logout not delivered", e);
            }
        }
        return true;
    }

    @Override
    public synchronized void addListener(ServiceListener listener) {
        mListeners.add(listener);
    }

    @Override
    public synchronized void removeListener(int listenerId) throws RemoteException {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            if (mListeners.get(i).getId() == listenerId) {
                mListeners.remove(i);
            }
        }
    }

    @Override
    public synchronized User getUser() {
        return mUser;
    }

    @Override
    public synchronized Credential getUserCredential() {
        return mCredential;
    }

    @Override
    public byte[] getCertificate(String alias) {
        return new byte[0];
    }

    @Override
    public byte[] sign(byte[] contents) {
        return new byte[0];
    }
}
