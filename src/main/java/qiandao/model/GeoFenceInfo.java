/*
 * Plain holder for a named geofence: coordinates, range, address and remark.
 */
package qiandao.model;

public class GeoFenceInfo {
	public double Lng, Lat, Range;
	public String Name, Address, Remark;
}
