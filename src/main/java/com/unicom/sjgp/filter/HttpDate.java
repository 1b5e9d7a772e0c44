/*
 * Asks the SOAP service for the range of dates that can be chosen and derives day counts from it.
 * run is meant for a background worker: it resets its result, calls the service, then parses and
 * checks three dates. It always ends by handing itself to whichever of AdapterDate or
 * OnFilterDateClick it was built with. That callback then reads isSucceed, getError and the date
 * and count getters.
 */
package com.unicom.sjgp.filter;

import com.unicom.sjgp.common.CheciHelper;
import com.unicom.sjgp.common.Consts;
import com.unicom.sjgp.common.StringHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

class HttpDate implements RunCancelable {
	public final String method = "TxpCccxRqfw";
	private boolean bSucceed = false;
	private String strError;
	private AdapterDate adapterDate;
	private OnFilterDateClick onFilterClick;
	
	private Date dateBegin;
	private Date dateEnd;
	private Date dateEnd2;
	private Date dateNow;
	private int dayCount1;
	private int dayCount2;

	public HttpDate(AdapterDate adapterDate) {
		this.adapterDate = adapterDate;
	}

	public HttpDate(OnFilterDateClick onFilterClick) {
		this.onFilterClick = onFilterClick;
	}
	
	public Date getDateBegin() {
		return dateBegin;
	}

	public Date getDateEnd() {
		return dateEnd;
	}

	public Date getDateNow() {
		return dateNow;
	}

	public int getDayCount1() {
		return dayCount1;
	}

	public int getDayCount2() {
		return dayCount2;
	}

	@Override
	public void run() {
		try {
			strError = null;
			bSucceed = false;

			SoapObject rpc = new SoapObject("http://tempuri.org/", this.method);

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

			String ret = object.getPropertySafelyAsString(method + "Result");

			// Only a result of "0" counts as a valid reply; anything else sets a retry message and
			// leaves bSucceed false.
			if (ret != null && ret.equals("0")) {
				ret = object.getPropertySafelyAsString("PBegindate");
				ret = StringHelper.trim(ret);
				// Only the first 8 characters are parsed, dropping anything, such as a time part,
				// that follows.
				if(ret.length() > 8)
					ret = ret.substring(0, 8);
				dateBegin = CheciHelper.getDate(ret);
				
				ret = object.getPropertySafelyAsString("PEnddate");
				ret = StringHelper.trim(ret);
				if(ret.length() > 8)
					ret = ret.substring(0, 8);
				dateEnd = CheciHelper.getDate(ret);

				ret = object.getPropertySafelyAsString("Pnowdate");
				ret = StringHelper.trim(ret);
				if(ret.length() > 8)
					ret = ret.substring(0, 8);
				dateNow = CheciHelper.getDate(ret);

				if (dateBegin == null) {
					strError = "解析开始日期出错";
				}
				else if (dateEnd == null) {
					strError = "解析结束日期出错";
				}
				else if (dateNow == null) {
					strError = "解析当前日期出错";
				}
				else if (dateBegin.after(dateEnd) || dateNow.after(dateBegin)) {
					strError = "解析日期出错";
				}
				else {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(dateEnd);
					calendar.add(Calendar.DATE, +1);
					// dateEnd2 is the day after the end, so counting from begin to it includes the
					// end day: a begin equal to the end gives a dayCount2 of 1.
					dateEnd2 = calendar.getTime();
					
					// dayCount1 is the number of days from now until begin, 0 when both fall on
					// the same day.
					dayCount1 = getDayCount(dateNow, dateBegin);
					dayCount2 = getDayCount(dateBegin, dateEnd2);
					
					bSucceed = true;
				}
			} else {
				strError = "获取日期出错，请重试";
			}
		} catch (Exception e) {
			strError = "网络连接失败";
		}

		// The callback fires on every path, success or not, on the thread that ran run.
		if (adapterDate != null) {
			adapterDate.onDate(this);
		} else if (onFilterClick != null) {
			onFilterClick.onDate(this);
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

	/**
	 * Steps the start forward one day at a time until it is no longer before the end. A start on
	 * day 1 and an end on day 3 give 2, and an end not after the start gives 0.
	 */
	private int getDayCount(Date s, Date e) {
		int day = 0;
		Calendar calB = Calendar.getInstance(Locale.CHINA);
		calB.setTime(s);
		Calendar calE = Calendar.getInstance(Locale.CHINA);
		calE.setTime(e);
		while (calE.compareTo(calB) > 0) {
			calB.add(Calendar.DAY_OF_MONTH, 1);
			day++;
		}
		return day;
	}

	public Date getDateEnd2() {
		return dateEnd2;
	}
}
