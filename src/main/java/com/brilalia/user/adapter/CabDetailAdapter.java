package com.brilalia.user.adapter;

/** Adapter of the car type list; BookAddressActivity only declares one. */
public class CabDetailAdapter {
}
