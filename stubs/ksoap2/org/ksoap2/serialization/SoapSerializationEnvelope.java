/*
 * Stand-in for ksoap2's SoapSerializationEnvelope: holds the request (bodyOut) and the parsed
 * reply (bodyIn).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET services: parameters are sent in the method's namespace. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** @return the reply's first child (the XxxResult), or null when it has none */
	public Object getResponse() {
		if (bodyIn instanceof SoapObject) {
			SoapObject body = (SoapObject) bodyIn;
			// ksoap2 gives several children as a Vector.
			return body.getPropertyCount() == 0 ? null : body.getProperty(0);
		}
		return null;
	}
}
