/*
 * Holds one trip row as plain strings, one field per server value. Whoever parses the response
 * fills it through the setters, and the list rows and detail screens read it. Nothing is converted
 * or checked: the amount, distance and coordinates stay text and are dropped into the screens'
 * string resources as they are. Every field is null until its setter runs.
 */
package com.brilalia.user.utils;

/** One booking or price request of the trip lists, as the server sent it. */
public class AllTripFeed {
    /**
     * The list rows read the pickup and drop areas, the date, amount, car type and status; the
     * detail screen adds the distance, and the tracking screen the driver detail.
     */
    private String bookingId, pickupArea, dropArea, taxiType, taxiid, pickupDateTime, amount, carIcon, km,
            driverDetail, status, approxTime, pickLat, pickLng, dropLat, dropLng, paymentType, paymentStatus, book;

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getPickupArea() {
        return pickupArea;
    }

    public void setPickupArea(String pickupArea) {
        this.pickupArea = pickupArea;
    }

    public String getDropArea() {
        return dropArea;
    }

    public void setDropArea(String dropArea) {
        this.dropArea = dropArea;
    }

    public String getTaxiType() {
        return taxiType;
    }

    public void setTaxiType(String taxiType) {
        this.taxiType = taxiType;
    }

    public String gettaxiid() {
        return taxiid;
    }

    public void settaxiid(String taxiid) {
        this.taxiid = taxiid;
    }

    public String getPickupDateTime() {
        return pickupDateTime;
    }

    public void setPickupDateTime(String pickupDateTime) {
        this.pickupDateTime = pickupDateTime;
    }

    /**
     * Kept as text; the list and detail screens put it unparsed into the currency label.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getDriverDetail() {
        return driverDetail;
    }

    public void setDriverDetail(String driverDetail) {
        this.driverDetail = driverDetail;
    }

    /**
     * The status is the server's code, shown as it is after the status label: a trip with status 3
     * shows that digit on its tracking screen.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApproxTime() {
        return approxTime;
    }

    public void setApproxTime(String approxTime) {
        this.approxTime = approxTime;
    }

    public String getPickLat() {
        return pickLat;
    }

    public void setPickLat(String pickLat) {
        this.pickLat = pickLat;
    }

    public String getPickLng() {
        return pickLng;
    }

    public void setPickLng(String pickLng) {
        this.pickLng = pickLng;
    }

    public String getDropLat() {
        return dropLat;
    }

    public void setDropLat(String dropLat) {
        this.dropLat = dropLat;
    }

    public String getDropLng() {
        return dropLng;
    }

    public void setDropLng(String dropLng) {
        this.dropLng = dropLng;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setbook(String book) {
        this.book = book;
    }
}
