/*
 * Looks up stations matching the destination text through the SOAP service and collects their
 * names. run sends dest as Pzds and maps the returnValue codes to messages. On "0" it parses the
 * station list. On every path it then reports to whichever of AdapterDestNow or OnFilterDestClick
 * it was built with.
 */
package com.unicom.sjgp.filter;

import com.unicom.sjgp.common.Consts;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

class HttpDest implements RunCancelable {
	public final String method = "TxpZdcx";
	private boolean bSucceed = false;
	private String strError;
	private AdapterDestNow adapterDestNow;
	private OnFilterDestClick onFilterClick;
	private String dest;
	/**
	 * Holds the names that run adds; getStation returns this list itself.
	 */
	private ArrayList<String> station = new ArrayList<String>();

	public HttpDest(AdapterDestNow adapterDestNow, String dest) {
		this.adapterDestNow = adapterDestNow;
		this.dest = dest;
	}

	public HttpDest(OnFilterDestClick onFilterClick, String dest) {
		this.onFilterClick = onFilterClick;
		this.dest = dest;
	}

	public List<String> getStation() {
		return station;
	}

	@Override
	public void run() {
		try {
			strError = null;
			bSucceed = false;

			SoapObject rpc = new SoapObject("http://tempuri.org/", this.method);

			rpc.addProperty("Pzds", dest);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;

			envelope.setOutputSoapObject(rpc);

			HttpTransportSE ht = new HttpTransportSE(
					"http://203.0.113.10/WebServicet/wsdpservicet.asmx", Consts.soapTimeout);
			ht.debug = true;

			ht.call("http://tempuri.org/" + method, envelope);

			SoapObject object = (SoapObject) envelope.bodyIn;

			String str = object.getPropertySafelyAsString("returnValue");
			// "2" and "1" each set a message; a code other than 0, 1 or 2 leaves success false and
			// the error null.
			if(str!=null && str.equals("2"))
				
			{
				strError ="请输入目的地拼音首字母";
			}
			if(str!=null && str.equals("1"))
			{
				strError ="目的地不存在";
			}
			else if (str != null && str.equals("0")) {
				SoapObject objDest = (SoapObject) object.getPropertySafely(
						method + "Result");
				// The station rows sit two levels down: property 1 of the result, then property 0
				// of that, with one child per station whose first property holds the name.
				objDest = (SoapObject) objDest.getProperty(1);

				SoapObject objZdcx = (SoapObject) objDest.getProperty(0);

				int n = objZdcx.getPropertyCount();
				for (int i = 0; i < n; i++) {
					SoapObject objDataSet = (SoapObject) objZdcx
							.getProperty(i);
					// Each name is trimmed of surrounding whitespace.
					station.add(objDataSet.getPropertyAsString(0).trim());
				}

				bSucceed = true;
			}
		} catch (Exception e) {
			// Any exception, including a missing or differently shaped reply, ends with the
			// network-failure message.
			strError = "网络连接失败";
		}

		if (adapterDestNow != null) {
			adapterDestNow.onDest(this);
		} else if (onFilterClick != null) {
			onFilterClick.onDest(this);
		}
	}

	@Override
	public void cancel() {

	}

	public boolean isSucceed() {
		return bSucceed;
	}

	public String getError() {
		return strError;
	}

}
