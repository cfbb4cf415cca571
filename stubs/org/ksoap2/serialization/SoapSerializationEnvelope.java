/* Stand-in for ksoap2 (not on Maven Central): the envelope of one call: the request body going out
 * (bodyOut) and the response element that came back (bodyIn). dotNet writes the parameters in the
 * method's namespace, as .NET services expect. */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    public Object bodyOut;
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The first property of the response element (the method's result), or null if none. */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).getPropertyCount() == 0) {
            return null;
        }
        return ((SoapObject) bodyIn).getProperty(0);
    }
}
