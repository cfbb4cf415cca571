/*
 * Holds one door record from the server's door list: type, ID, serial, name and door number. The
 * fields are package-visible, so the activities in this package set them directly while the
 * adapters read them through the getters.
 */
package door;

public class doorBean {
	String Type;
	String ID;
	String SN;
	String drname;
	String drno;
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getSN() {
		return SN;
	}
	public void setSN(String sN) {
		SN = sN;
	}
	public String getDrname() {
		return drname;
	}
	public void setDrname(String drname) {
		this.drname = drname;
	}
	public String getDrno() {
		return drno;
	}
	public void setDrno(String drno) {
		this.drno = drno;
	}
}
