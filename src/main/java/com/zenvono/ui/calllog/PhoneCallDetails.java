package com.zenvono.ui.calllog;

import android.net.Uri;

/**
 * The details of a phone call to be shown in the UI.
 */
public class PhoneCallDetails {
    /**
     * The number to display.
     */
	public final CharSequence number;
    /**
     * The text shown in place of {@link #number}, if not empty.
     */
    public final CharSequence location;
    /**
     * The types of the calls.
     */
    public final int[] callTypes;
    /**
     * The date/time of the call, in milliseconds since the epoch.
     */
    public final long date;

    /** The duration of the call. */
    public final long duration;

    /**
     * The name of the contact corresponding to the number, if known; otherwise empty.
     */
    public final CharSequence name;
    /**
     * The type of number corresponding to the number used in the call.
     */
    public final int numberType;
    /**
     * The phone number label, shown in bold before the number.
     */
    public final CharSequence numberLabel;
    /**
     * The URI of the picture of the contact that made the call, if known; otherwise null.
     */
    public final Uri photoUri;

    /**
     * The lookup URI of the contact that made the call, if known; otherwise null.
     */
    public final Uri contactUri;

    /**
     * The photo ID or null if not available.
     */
    public final Long photoId;

    /**
     * Features of the call.
     */
    public final int features;

    /**
     * The country iso code of the call.
     */
    public final String countryIso;

    /**
     * Constructor for a {@link PhoneCallDetails} object that just includes details for a call, but
     * no contact details.
     */
    public PhoneCallDetails(CharSequence number, CharSequence location,
            int callTypes[], long date, long duration) {
        // Only call details are known, so the name and label are empty, the number type is 0 and
        // both URIs are null.
        this(number, location, callTypes, date, duration, "", 0, "", null, null);
    }

    /** Constructor for a {@link PhoneCallDetails} object that includes the name of the contact,
     * their phone number type and label, and their URIs. */
    public PhoneCallDetails(CharSequence number, CharSequence location, int[] callTypes,
            long date, long duration, CharSequence name, int numberType,
            CharSequence numberLabel, Uri contactUri, Uri photoUri) {
        // The photo ID and country ISO code are left null, and features is always 200 for this
        // constructor.
        this(number, location, callTypes, date, duration, null, 200, null,
                name, numberType, numberLabel, contactUri, photoUri);
    }

    /**
     * Constructor for a {@link PhoneCallDetails} object
     * that also includes the photo id, the call features and the country iso code.
     */
    public PhoneCallDetails(CharSequence number, CharSequence location,
            int callTypes[], long date, long duration,
            Long photoId, int features, String countryIso,
            CharSequence name, int numberType, CharSequence numberLabel,
            Uri contactUri, Uri photoUri) {
        // All fields are final and assigned only here. The callTypes array is stored by reference,
        // so later writes to the caller's array show up in this object.
        this.number = number;
        this.location = location;
        this.callTypes = callTypes;
        this.date = date;
        this.duration = duration;
        this.name = name;
        this.numberType = numberType;
        this.numberLabel = numberLabel;
        this.photoUri = photoUri;
        this.contactUri = contactUri;
        this.photoId = photoId;
        this.features = features;
        this.countryIso = countryIso;
    }
}
