/* Stand-in for the Baidu location SDK (not served by any registry): one fix, with its address
 * parts. Latitude and longitude are 0 when there is no fix; an address part is null when unknown
 * (Android's Address has no administrative-division code or township, so those stay null). */
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    float radius;
    String addrStr;
    String country;
    String province;
    String city;
    String district;
    String street;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAdCode() {
        return null;
    }

    public String getTown() {
        return null;
    }

    @Override
    public String toString() {
        return "BDLocation{" + latitude + "," + longitude + " ±" + radius + "m, " + addrStr + "}";
    }
}
