package com.brilalia.user.utils;

/** A car type of the booking screen; BookAddressActivity only declares a list of them. */
public class CabDetails {
}
