/*
 * Holds one match from a city search as six strings that never change after construction; being
 * Serializable lets it be put in a Bundle.
 */
package com.ralrefen.openlauncher.model;

import java.io.Serializable;

/**
 * One result of a city search; it travels back to the location list as an intent extra.
 */
public class SearchLocation implements Serializable {
    private final String name;
    private final String state;
    private final String country;
    /**
     * Latitude and longitude keep the text they were given. Nothing here parses or checks them.
     */
    private final String coord_lat;
    private final String coord_lon;
    private final String address;

    /**
     * Each argument is stored as given, null included.
     */
    public SearchLocation(String name, String state, String country, String coord_lat, String coord_lon, String address) {
        this.name = name;
        this.state = state;
        this.country = country;
        this.coord_lat = coord_lat;
        this.coord_lon = coord_lon;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getCoord_lat() {
        return coord_lat;
    }

    public String getCoord_lon() {
        return coord_lon;
    }

    public String getAddress() {
        return address;
    }
}
