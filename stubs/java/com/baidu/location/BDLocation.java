// Stand-in for the Baidu location SDK (com.baidu.location): one location result.
package com.baidu.location;

/**
 * A location result. A successful one has getLocType() == TypeNetWorkLocation; a failed one has
 * TypeCriteriaException, both coordinates at Double.MIN_VALUE (4.9E-324, as the SDK reports an
 * unknown position) and no address parts.
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final String locTypeDescription;
    private final double latitude;
    private final double longitude;
    private final String country;
    private final String province;
    private final String city;
    private final String district;
    private final String street;

    BDLocation(int locType, String locTypeDescription, double latitude, double longitude,
               String country, String province, String city, String district, String street) {
        this.locType = locType;
        this.locTypeDescription = locTypeDescription;
        this.latitude = latitude;
        this.longitude = longitude;
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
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
}
