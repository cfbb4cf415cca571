/*
 * Serializable server settings: a host string with a port, set by default, and an IsCloud int that
 * defaults to 1.
 */
package database;

import java.io.Serializable;

public class ServerInfo implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * 服务器地址
     */
    private String Host = "www.attendance.example:82";

    /**
     *是否有公有云
     */
    private int IsCloud = 1;

    public ServerInfo(){
        super();
    }

    /**
     * Stored as given, with no check on format or port.
     */
    public void setHost(String host) {
        Host = host;
    }

    public String getHost() {
        return Host;
    }

    public void setIsCloud(int isCloud) {
        IsCloud = isCloud;
    }

    public int getIsCloud() {
        return IsCloud;
    }
}
