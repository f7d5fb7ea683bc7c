package com.velralio.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Properties;

/**
 * User Credential class.
 * Contains information about a Credential of a user of a specific authenticator
 * and may contain authenthicator specific info.
 * The key-value pairs are stored internally as Java Properties.
 */
public final class Credential implements Parcelable {
    /** Constant for parceling purposes. */
    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(final Parcel source) {
            return new Credential(source);
        }

        @Override
        public Credential[] newArray(final int size) {
            return new Credential[size];
        }
    };

    /** Generic earliest meaningful identifier of the user. */
    public static final String USER_ID = "UserId"; // string,
    /** Kerberos Realm. */
    public static final String REALM = "Realm"; // string, krb data
    /** Kerberos KDC. */
    public static final String KDC = "KDC"; // string, krb data
    /** NTLM Host name. */
    public static final String NTLM_HOST = "Host"; // string, smb data
    /** NTLM/SMB Domain name. */
    public static final String NTLM_DOMAIN = "Domain"; // string, smb data
    /** User password, if applicable. */
    public static final String PASSWORD = "Password"; // string
    /** Session identifier, if applicable. */
    public static final String SESSION_ID = "SessionId"; // string
    /** Status. */
    public static final String STATUS = "Status"; // string, open value
    /** Delegation String. */
    public static final String DELEGATION_STR = "DelegationStr"; // string
    /** Indicate whether using SMB Authentication or not. */
    public static final String SMB_AUTH = "SmbAuth"; // string
    /** Indicate whether using Remote SMB Authentication or not. */
    public static final String SMB_AUTH_REMOTE = "SmbAuthRemote"; // string

    /** Internal facility for handling the interchangeables parametrized fields. */
    private Properties credProperties;

    /**
     * Empty constructor.
     */
    public Credential() {
        this.credProperties = new Properties();
    }

    /**
     * Internal constructor for borderline cases when reparcelization is required.
     *
     * @param source Bundle of information about this class
     */
    private Credential(Parcel source) {
        this.credProperties = stringToProperties(source.readString());
    }

    /**
     * Get the value corresponding to the key.
     *
     * @param key Key of the information required
     * @return Value corresponding to the key
     */
    public String get(final String key) {
        return this.credProperties.getProperty(key);
    }

    /**
     * Set the property represented by the key.
     *
     * @param key Key of the property to be set
     * @param value Value of the property to set
     */
    public void put(final String key, final String value) {
        this.credProperties.setProperty(key, value);
    }

    /**
     * Convert the credential into a hashtable for key-value retrieving.
     *
     * @return The Credential information structured in Hashtable
     */
    public Hashtable<String, Object> asHashtable() {
        return (Hashtable<String, Object>) this.credProperties.clone();
    }

    /**
     * Representation of the credential as a meaningful, comprehensively named string.
     *
     * @return "{UserId: " + get(USER_ID) + "}"
     */
    @Override
    public String toString() {
        return "{" + USER_ID + ": " + get(USER_ID) + "}";
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(propertiesToString(this.credProperties));
    }

    /**
     * Internal method dealing with the mapping between the Java Properties and the string information as parcelled.
     * @param inContents The information contained in the parcel as string
     * @return A java properties instance representing the information contained inside
     */
    private Properties stringToProperties(String inContents) {
        Properties result = new Properties();
        StringReader sr = new StringReader(inContents);
        try {
            result.load(sr);
        } catch (IOException e) {
            // Do nothing: means nothing to load
        } finally {
            if (sr != null) {
                sr.close();
            }
        }
        return result;
   }

    /**
     * Internal method dealing with the mapping between the Java properties and its "transient" parcel representation.
     * @param inContents An instance of java properties holding this class meaningful information
     * @return The parcelled string as a result of the mapping
     */
    private String propertiesToString(Properties inContents) {
        StringWriter sw = new StringWriter();
        try {
            inContents.store(sw, "");
        } catch (IOException e) {
            // As data is buffered in memory, this case shouldn't happen
        } finally {
            try {
                sw.close();
            } catch (IOException e) {
                // The same as above
            }
        }
        return sw.toString();
   }
}
