package com.ralrefen.openlauncher.model;

import android.net.Uri;

/**
 * A contact found by the slide menu's search: its name, the contact's URI and its photo. The
 * callers pass no phone number; it is not kept.
 */
public class ContactItem {
    private final String name;
    private final Uri uriPerson;
    private final Uri uriThumbnail;

    public ContactItem(String name, String phoneNumber, Uri uriPerson, Uri uriThumbnail) {
        this.name = name;
        this.uriPerson = uriPerson;
        this.uriThumbnail = uriThumbnail;
    }

    public String getName() {
        return name;
    }

    public Uri getUriPerson() {
        return uriPerson;
    }

    public Uri getUriThumbnail() {
        return uriThumbnail;
    }
}
