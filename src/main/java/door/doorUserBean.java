/*
 * Holds one record entirely as strings: a person's name and department, a check time, a device
 * name, an in/out value, a photo path and file name, and a temperature with its status. Each
 * getter and setter stores or returns the value unchanged, with no parsing or checks, so any field
 * may be null until it is set.
 */
package door;

public class doorUserBean {
	String Name;
	String DeptName;
	String CheckTime;
	String DeviceName;
	String InOut;
	String photopath;
	String photoname;
	/**
	 * The temperature is kept as text, so callers must parse it before comparing values.
	 */
	String temperature;
    String temperatureStatu;
    
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getDeptName() {
		return DeptName;
	}

	public void setDeptName(String deptName) {
		DeptName = deptName;
	}

	public String getCheckTime() {
		return CheckTime;
	}

	public void setCheckTime(String checkTime) {
		CheckTime = checkTime;
	}

	public String getDeviceName() {
		return DeviceName;
	}

	public void setDeviceName(String deviceName) {
		DeviceName = deviceName;
	}

	public String getInOut() {
		return InOut;
	}

	public void setInOut(String inOut) {
		InOut = inOut;
	}

	public String getPhotopath() {
		return photopath;
	}

	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}

	public String getPhotoname() {
		return photoname;
	}

	public void setPhotoname(String photoname) {
		this.photoname = photoname;
	}
    
    
	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getTemperatureStatu() {
		return temperatureStatu;
	}

	public void setTemperatureStatu(String temperatureStatu) {
		this.temperatureStatu = temperatureStatu;
	}

}
