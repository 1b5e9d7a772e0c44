/*
 * Fetches the orders for one ticket date from the SOAP web service, merges them into the local
 * ddlist table, and then reports back to the adapter. run() sends the window's captchaJmm value
 * and the date, using today's date as yyyyMMdd when the given date is empty. Only after the call
 * returns does it delete the stored paid and cancelled orders, so a call that throws leaves the
 * table unchanged. Each result row with a non-empty status is inserted or updated by order number,
 * and the request counts as succeeded when at least one row was stored. In every case the finally
 * block calls adapterItemPayed.onHttpEnd(this), which then reads isSucceed, getError and
 * isTicketflag.
 */
package com.unicom.sjgp.payed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.unicom.sjgp.common.Consts;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.common.IntentParams;
import com.unicom.sjgp.common.StringHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import bribefen.utility.RunCancelable;

/**
 * 订单查询接口
 *
 */
class HttpOrderByTicket implements RunCancelable {
    /**
     * Used both for the SOAP action and for the name of the result property, e.g.
     * "TxpCheckOrderByTicketResult".
     */
    public final String method = "TxpCheckOrderByTicket";// 方法名称
    private String strError = null;                            // 错误信息
    private boolean bSucceed = false; // 是否成功
    /**
     * Never changed in this class, so the adapter always switches to the "not unpaid" filter after
     * this request.
     */
    private boolean ticketflag = true;
    private AdapterItemPayed adapterItemPayed = null;

    /**
     * Counts the rows for which insertAndUpdate returned a database handle; a count above 0 means
     * success.
     */
    private int nCount = 0; // 已保存的订单数量

    /**
     * The ticket date as yyyyMMdd; an empty value is replaced by today's date at the start of
     * run().
     */
    private String date = "";

    /**
     * 构造函数
     *
     * @param adapterItemPayed 列表适配器
     * @param date             订单日期
     */
    public HttpOrderByTicket(AdapterItemPayed adapterItemPayed, String date) {
        super();
        this.adapterItemPayed = adapterItemPayed;
        this.date = date;
    }

    /**
     * 工作方法
     */
    public void run() {
        try {
            // 进行调用前的准备
            this.strError = null;
            // Resets the result first, so a failure partway through reports failure.
            this.bSucceed = false;
            SQLiteDatabase dbInst = null;
            DbHelper dbHelper = DbHelper.getInstance(adapterItemPayed.getContext());


            // 设置网络调用参数
            if (date != null && date.equals("")) {// 未指定日期时使用当前日期
                // Uses the device's current date and default time zone, e.g. formatted as
                // yyyyMMdd.
                Date d1 = new Date();
                SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
                date = sf.format(d1);
            }
            IntentParams ip = adapterItemPayed.getContext().getParams_2();
            SoapObject rpc = new SoapObject("http://tempuri.org/", method);
            rpc.addProperty("Pjmm", ip.captchaJmm);
            // The date must be in the same yyyyMMdd form that the adapter produces by removing
            // dashes.
            rpc.addProperty("Ptickettime", date);// 订单时间yyyyMMdd

            // 设置访问属性
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.bodyOut = rpc;
            // Marks the envelope for a .NET-style service, which changes how ksoap2 encodes the
            // request.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(rpc);

            HttpTransportSE ht = new HttpTransportSE("http://203.0.113.10/WebServicet/wsdpservicet.asmx",
                    Consts.soapTimeout);
            ht.debug = true;
            // Blocks until the response arrives or Consts.soapTimeout runs out; any failure here
            // jumps to the catch before any local rows are deleted.
            ht.call("http://tempuri.org/" + method, envelope);
            // Removes the stored paid and cancelled orders so the response replaces them. Each
            // call may reuse or return the database handle threaded through dbInst.
            dbInst = dbHelper.delete("ddlist", " ddzt='已付款订单' ", dbInst);// 删除已付款订单和
            dbInst = dbHelper.delete("ddlist", " ddzt='订单取消' ", dbInst);// 取消订单
            // Within the result, property 1 holds the diffgram with the returned tables. A
            // diffgram with no tables leaves bSucceed false and strError null.
            SoapObject body = (SoapObject) envelope.bodyIn;
            SoapObject result = (SoapObject) body
                    .getPropertySafely(method + "Result");

            // 检索结果集内容
            SoapObject diffgram = (SoapObject) result.getProperty(1);
            int nTables = diffgram.getPropertyCount();
            if (nTables > 0) {
                // One ContentValues object is reused for every row; each row rewrites every key,
                // so no value carries over from the row before.
                ContentValues cv = new ContentValues();
                SoapObject table = (SoapObject) diffgram.getProperty(0);
                int nRows = table.getPropertyCount();
                for (int i = 0; i < nRows; i++) {
                    SoapObject row = (SoapObject) table.getProperty(i);
                    String str;

                    if ((str = row.getPropertySafelyAsString("订单状态")) != null
                            && str.length() > 0) {
                        // This request keeps rows in any non-empty status, unlike HttpPayed, which
                        // keeps paid rows only.
                        cv.put("ddzt", str);

                        String ddh;
                        str = StringHelper.trim(row.getPropertySafelyAsString(
                                "订单号"));
                        // The order number is kept as the key for the insert-or-update below.
                        ddh = str;
                        cv.put("ddh", str);

                        str = StringHelper.trim(row
                                .getPropertySafelyAsString("订单时间"));
                        // A timestamp like <date>T<time>+<offset> becomes "<date> <time>". A value
                        // without "+" throws here and is reported by the catch.
                        str = str.replace("T", " ");
                        str = str.substring(0, str.indexOf("+"));
                        cv.put("ddsj", str);

                        str = StringHelper.trim(row
                                .getPropertySafelyAsString("车次"));
                        cv.put("cc", str);

                        str = StringHelper.trim(row
                                .getPropertySafelyAsString("客票时间"));
                        str = str.replace("T", " ");
                        // Same conversion as for the order time, applied to the ticket time shown
                        // in the list.
                        str = str.substring(0, str.indexOf("+"));
                        cv.put("kpsj", str);

                        str = StringHelper.trim(row
                                .getPropertySafelyAsString("站点"));
                        cv.put("zd", str);

                        str = StringHelper.trim(row
                                .getPropertySafelyAsString("张数"));
                        cv.put("zs", str);

                        str = StringHelper.trim(row
                                .getPropertySafelyAsString("总金额"));
                        cv.put("zje", str);

                        str = StringHelper.trim(row
                                .getPropertySafelyAsString("取票人身份证"));
                        cv.put("sfz", str);

                        str = StringHelper.trim(row
                                .getPropertySafelyAsString("取票人姓名"));
                        cv.put("name", str);

                        str = StringHelper.trim(row
                                .getPropertySafelyAsString("乘车站"));
                        cv.put("ccz", str);

                        str = StringHelper.trim(row
                                .getPropertySafelyAsString("取票人电话"));
                        cv.put("tel", str);

                        // 插入或更新记录
                        dbInst = dbHelper.insertAndUpdate("ddlist", cv,
                                "ddh", ddh, dbInst);

                        // 检查数据记录是否插入成功
                        if (dbInst != null) {
                            // A non-null handle after insertAndUpdate is counted as one stored
                            // row.
                            ++this.nCount;
                        }
                    }
                }

                // 返回调用结果
                if (this.nCount > 0) {
                    // At least one stored row is needed for success; a result with no matching
                    // rows is reported as not succeeded.
                    this.bSucceed = true;
                }
            }
        } catch (Exception ex) {
            // Every exception, including parsing errors in the response, is reported with this one
            // message.
            this.strError = "网络连接失败";
        } finally {
            // 触发通知事件
            this.adapterItemPayed.onHttpEnd(this);
        }
    }

    /**
     * 取消正在执行的任务
     */
    public void cancel() {
    }

    /**
     * 是否成功
     *
     * @return 是否成功
     */
    public boolean isSucceed() {
        // Read by the adapter on the UI thread after run() has finished.
        return this.bSucceed;
    }

    /**
     * 取得错误信息
     *
     * @return 错误信息
     */
    public String getError() {
        // Null unless an exception was caught.
        return this.strError;
    }

    public boolean isTicketflag() {
        // The adapter copies this value into its own ticketflag when the callback runs.
        return ticketflag;
    }
}
