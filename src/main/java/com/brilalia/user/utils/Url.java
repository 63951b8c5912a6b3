/*
 * Builds every endpoint address once, when the class loads, by appending a path to BaseUrl.
 */
package com.brilalia.user.utils;

/**
 * Every backend endpoint, off one base address. The system property "brilalia.server" points it
 * at the server to use (the backend stand-in on this machine in the start command and the tests).
 */
public class Url {
    /**
     * The property has to be set before Url is first used, because the endpoint fields are
     * computed then and don't follow later changes to BaseUrl. The base must end with a slash,
     * since the paths are appended without one.
     */
    public static String BaseUrl = System.getProperty("brilalia.server", "http://127.0.0.1:8080/");

    public static String UserInformation = BaseUrl + "user_information";
    public static String getslide = BaseUrl + "get_slide";
    public static String cabDetailsUrl = BaseUrl + "cab_details";
    public static String searchaddress = BaseUrl + "search_address";
    public static String list_address = BaseUrl + "list_address";
    public static String latlong2address = BaseUrl + "latlong2address";
    public static String priceserver = BaseUrl + "price";
    public static String addbook = BaseUrl + "add_book";
    public static String loadTripUrl = BaseUrl + "load_trips";
    public static String loadTripPriceUrl = BaseUrl + "load_trip_prices";
    public static String deleteCabUrl = BaseUrl + "delete_cab";

    /** API key of the map service's web API; none is set here. */
    public static String neshan = "";
    /** Support line dialled from the home screen (a placeholder number). */
    public static String phone = "02100000000";
}
