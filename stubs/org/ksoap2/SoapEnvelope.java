/* Stand-in for ksoap2 (not on Maven Central): a SOAP envelope and its protocol version. */
package org.ksoap2;

public class SoapEnvelope {
    /** SOAP 1.1. */
    public static final int VER11 = 110;

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
