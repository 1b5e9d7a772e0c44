/*
 * Stand-in for ksoap2's SoapEnvelope (ksoap2 is not served by a registry): only the members
 * the app calls.
 */
package org.ksoap2;

public abstract class SoapEnvelope {

	/** SOAP 1.1 */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;

	/** The parsed body of the reply: the method's XxxResponse element. */
	public Object bodyIn;

	/** The request: the method element with its parameters. */
	public Object bodyOut;

	protected SoapEnvelope(int version) {
		this.version = version;
	}
}
