package com.velralio.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Properties;

/**
 * User class.
 * Contains public information about the current user.
 * Information availability may vary with the authenticator type
 * as exposed by the key "AuthType".
 * The key-value pairs are stored internally as Java Properties.
 */
public final class User implements Parcelable {
    /** Constant for parceling purposes. */
    public static final Creator<User> CREATOR = new Creator<User>() {

        @Override
        public User createFromParcel(final Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(final int size) {
            return new User[size];
        }
    };

    /**
     * Authenticator, distinguishing the eventual type specific differences within the available information.
     */
    public static final String AUTHENTICATOR = "Authenticator";

    /** Generic earliest meaningful identifier of the user. */
    public static final String IDENTIFIER = "UserId";
    /** User's displayed name/surname. */
    public static final String DISPLAY_NAME = "DisplayName";
    /** User's first name. */
    public static final String FIRST_NAME = "FirstName";
    /** User's middle name. */
    public static final String MIDDLE_NAME = "MiddleName";
    /** User's last name/surname. */
    public static final String LAST_NAME = "LastName";
    /** User's group or domain. */
    public static final String GROUP = "Group";
    /** User's email address. */
    public static final String EMAIL = "Email";
    /** User's home folder/cabinet. */
    public static final String HOME_FOLDER = "HomeFolder";
    /** User's status. */
    public static final String STATUS = "Status";
    /** Authentication type. */
    public static final String AUTHENTICATOR_TYPE = "AuthType";
    /** Authentication provider. */
    public static final String AUTHENTICATOR_PROVIDER = "Provider";

    /** Internal facility for handling the interchangeables parametrized fields. */
    private Properties userProperties;

    /**
     * Empty constructor.
     */
    public User() {
        this.userProperties = new Properties();
    }

    /**
     * Internal constructor for borderline cases when reparcelization is required.
     *
     * @param source Bundle of information about this class
     */
    private User(final Parcel source) {
        this.userProperties = stringToProperties(source.readString());
    }

    /**
     * Get the value corresponding to the key.
     *
     * @param key Key of the information required
     * @return Value corresponding to the key
     */
    public String get(final String key) {
        return this.userProperties.getProperty(key);
    }

    /**
     * Set the property represented by the key.
     *
     * @param key Key of the property to be set
     * @param value Value of the property to set
     */
    public void put(final String key, final String value) {
        this.userProperties.setProperty(key, value);
    }

    /**
     * Convert the user into a hashtable for key-value retrieving.
     *
     * @return The User information structured in Hashtable
     */
    public Hashtable<String, Object> asHashtable() {
        return (Hashtable<String, Object>) this.userProperties.clone();
    }

    /**
     * Representation of the user as a meaningful, comprehensively named string.
     *
     * @return "{UserId: " + get(IDENTIFIER) + "}"
     */
    @Override
    public String toString() {
        return "{" + IDENTIFIER + ": " + get(IDENTIFIER) + "}";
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
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(propertiesToString(this.userProperties));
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
