/*
 * Shows locally stored orders in a pull-to-refresh list and refreshes them from the server. init()
 * and a pull on the list both start a HttpPayed request on a Worker, passing the date shown in the
 * wndpayed_time text. Each request class writes rows into the ddlist table and then calls
 * onHttpEnd, which moves to the UI thread, reopens the cursor through onPause/onResume, and either
 * redraws the list or shows the error. The filter used in onResume depends on btnflag and
 * ticketflag, and each callback kind sets these flags before requerying. The cursor is the only
 * data source for getCount, getView and clicks, and onDestroy sets bCancel so that later callbacks
 * are dropped.
 */
package com.unicom.sjgp.payed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.unicom.sjgp.R;
import com.unicom.sjgp.common.DbHelper;
import com.unicom.sjgp.ddlist.WndDdList;

import bribefen.utility.RunnableEx;
import bribefen.utility.Worker;

/**
 * 订单列表数据适配器
 *
 */
class AdapterItemPayed extends BaseAdapter
        implements AdapterView.OnItemClickListener, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    private WndPayed context = null;                    // 窗口上下文
    /**
     * Set by onDestroy and cleared when a request starts; while true, onHttpEnd ignores finished
     * requests, so nothing touches a destroyed window.
     */
    private boolean bCancel = false;                    // 是否已经取消
    private LayoutInflater iInflater = null;            // 布局加载器
    /**
     * Null before the first onResume and after onPause; every reader checks for null before using
     * it.
     */
    private Cursor cursor = null;                        // 游标对象
    private PullToRefreshListView lists = null;    // 列表视图
    private TextView txt = null;
    private ProgressDialog progressdlg;
    /**
     * When true, onResume lists every stored order; only the HttpSevenDays callback can set it.
     */
    private boolean btnflag;
    /**
     * When true (and btnflag is false), onResume lists every order whose status is not unpaid;
     * only the HttpOrderByTicket callback sets it.
     */
    private boolean ticketflag;

    /**
     * 构造函数
     *
     * @param context 窗口上下文
     */
    protected AdapterItemPayed(WndPayed context) {
        super();
        this.context = context;
        this.iInflater = LayoutInflater.from(context);
        // The adapter registers itself as refresh listener, click listener and data source of the
        // list, so the window's layout must already be set when it is constructed.
        this.lists = (PullToRefreshListView) context
                .findViewById(R.id.wndpayed_item_list);
        this.lists.setOnRefreshListener(this);
        this.lists.setOnItemClickListener(this);
        this.lists.setAdapter(this);
        this.txt = (TextView) context.findViewById(R.id.wndpayed_time);
    }

    /**
     * Same wiring as the other constructor, plus a progress dialog that every callback dismisses;
     * with the first constructor progressdlg stays null and the dismiss is skipped.
     */
    protected AdapterItemPayed(WndPayed context, ProgressDialog progressDlg) {
        super();
        this.context = context;
        this.iInflater = LayoutInflater.from(context);
        this.progressdlg = progressDlg;
        this.lists = (PullToRefreshListView) context
                .findViewById(R.id.wndpayed_item_list);
        this.lists.setOnRefreshListener(this);
        this.lists.setOnItemClickListener(this);
        this.lists.setAdapter(this);
        this.txt = (TextView) context.findViewById(R.id.wndpayed_time);
    }

    public void init() {
        String date = (String) txt.getText();
        // Strips the dashes from the shown date, so yyyy-MM-dd becomes the yyyyMMdd form sent to
        // the service. An empty text sends "", which the request replaces with today's date.
        if (date != null && date.length() > 0)
            date = date.replace("-", "");
        else {
            date = "";
        }
        // Clears the cancel flag so this request's result reaches the list.
        this.bCancel = false;
        HttpPayed http = new HttpPayed(this, date);
        Worker worker = new Worker(1);
        worker.doWork(http);
    }

    /**
     * 点击列表项
     *
     * @param parent 父视图
     * @param view   子视图
     * @param pos    位置索引
     * @param id     项目ID
     */
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Clicks are ignored while no cursor is open, for example between onPause and onResume.
        if (this.cursor != null) {
            cursor.moveToPosition(pos);
            String ddh = DbHelper.getValueAsString(cursor, "ddh");
            Intent intent = new Intent(context, WndDdList.class);
            intent.putExtra("ddh", ddh);
            intent.putExtra("title", "订单详细");
            // Opens the order detail window for this order number, with pay set to false.
            intent.putExtra("pay", false);
            context.startActivity(intent);
        }
    }

    /**
     * 点击列表项视图
     *
     * @param view 子视图
     */
    public void onClick(View view) {
        // The tag holds the row position set in getView, so a click on the item view is handled
        // like a list item click.
        int pos = (Integer) view.getTag();
        onItemClick(null, view, pos, 0);
    }

    /**
     * A pull on the list sends the same request as init(). The pull indicator is ended by
     * onRefreshComplete in the callback, not here.
     */
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        String date = (String) txt.getText();
        if (date != null && date.length() > 0)
            date = date.replace("-", "");
        else {
            date = "";
        }
        this.bCancel = false;
        HttpPayed http = new HttpPayed(this, date);
        Worker worker = new Worker(1);
        worker.doWork(http);
    }

    /**
     * 取得项目数目
     *
     * @return 项目数量
     */
    public int getCount() {
        // An empty list is shown while no cursor is open.
        return this.cursor != null ? this.cursor.getCount() : 0;
    }

    /**
     * 取得项目
     *
     * @param pos 位置索引
     * @return 项目
     */
    public Object getItem(int pos) {
        // Rows are read straight from the cursor in getView and onItemClick, so no item object is
        // provided.
        return null;
    }

    /**
     * 取得项目ID
     *
     * @param pos 位置号
     * @return 项目ID
     */
    public long getItemId(int pos) {
        return 0;
    }

    /**
     * 取得指定位置的项目视图
     *
     * @param pos      项目位置
     * @param view     项目视图
     * @param parent   父视图
     * @return 项目视图
     */
    public View getView(int pos, View view, ViewGroup parent) {
        String val = null;

        // 加载视图
        if (view == null) {
            // A recycled view is reused as is; a new one is inflated only when none is passed in.
            // If no cursor is open, the view is returned without data.
            view = this.iInflater.inflate(R.layout.wnduserinfo_buyuser_item,
                    null);
        }

        // 获取数据
        if (this.cursor != null) {
            cursor.moveToPosition(pos);
            view.setOnClickListener(this);
            // Stores the position so that onClick can find this row again.
            view.setTag(Integer.valueOf(pos));

            // 列车次
            val = DbHelper.getValueAsString(cursor, "cc");
            TextView txt = (TextView) view.findViewById(R.id.wnduserinfo_name);
            txt.setText(val);

            // 始发站-到站
            String ccz = DbHelper.getValueAsString(cursor, "ccz");
            String zd = DbHelper.getValueAsString(cursor, "zd");
            // For example, ccz "A" and zd "B" are shown as "A 至 B".
            val = ccz + " 至 " + zd;
            TextView txt1 = (TextView) view
                    .findViewById(R.id.wnduserinfo_phone);
            txt1.setText(val);

            // 时间
            val = DbHelper.getValueAsString(cursor, "kpsj");
            TextView txt2 = (TextView) view.findViewById(R.id.wnduserinfo_sfz);
            txt2.setText(val);
        }

        return view;
    }

    /**
     * 取得数据
     */
    protected void onResume() {
        String sql;
        // Picks the row filter. btnflag shows all orders; otherwise ticketflag shows every order
        // that is not unpaid; otherwise only paid orders are shown. Every case is sorted by order
        // number.
        if (btnflag) {
            sql = " 1=1  order by ddh ";
        } else if (ticketflag) {
            sql = " 1=1  and ddzt!='未付款订单' order by ddh ";
        } else {
            sql = " 1=1 and ddzt='已付款订单' order by ddh ";
        }

        // Callers run onPause first, so the previous cursor is closed before it is replaced.
        this.cursor = DbHelper.getInstance(this.context).query("ddlist", sql);

        // 更新表格数据
        if (this.cursor != null)
            this.notifyDataSetChanged();
    }

    /**
     * 关闭游标
     */
    protected void onPause() {
        // Closes the cursor and drops it, so getCount returns 0 until onResume runs again.
        DbHelper.close(this.cursor);
        this.cursor = null;
    }

    /**
     * 取消回调并关闭游标
     */
    protected void onDestroy() {
        // Blocks any request callbacks that are still pending before the cursor is closed.
        this.bCancel = true;
        this.onPause();
    }

    /**
     * HTTP接口调用完毕
     *
     * @param http 对象
     */
    protected void onHttpEnd(HttpPayed http) {
        // The request calls this from its own run(); the list and cursor are then updated through
        // runOnUiThread.
        if (this.bCancel == false) {
            RunnableEx re = new RunnableEx(http) {
                @Override
                protected void doRun(Object para) {
                    onHttpEndSafe((HttpPayed) para);
                }
            };

            this.context.runOnUiThread(re);
        }
    }

    /**
     * HTTP接口调用完毕
     *
     * @param http 对象
     */
    protected void onHttpEnd(HttpOrderByTicket http) {
        if (this.bCancel == false) {
            RunnableEx re = new RunnableEx(http) {
                @Override
                protected void doRun(Object para) {
                    onHttpEndSafe((HttpOrderByTicket) para);
                }
            };

            this.context.runOnUiThread(re);
        }
    }

    /**
     * HTTP接口调用完毕
     *
     * @param http 对象
     */
    protected void onHttpEnd(HttpThreeDays http) {
        if (this.bCancel == false) {
            RunnableEx re = new RunnableEx(http) {
                @Override
                protected void doRun(Object para) {
                    onHttpEndSafe((HttpThreeDays) para);
                }
            };
            this.context.runOnUiThread(re);
        }
    }

    /**
     * HTTP接口调用完毕
     *
     * @param http 对象
     */
    protected void onHttpEnd(HttpSevenDays http) {
        if (this.bCancel == false) {
            RunnableEx re = new RunnableEx(http) {
                @Override
                protected void doRun(Object para) {
                    onHttpEndSafe((HttpSevenDays) para);
                }
            };
            this.context.runOnUiThread(re);
        }
    }

    /**
     * Dismisses the progress dialog, sets the filter flags for this request kind, and requeries
     * the table even when the call failed. It then ends the pull indicator and either redraws or
     * shows the error text.
     */
    private void onHttpEndSafe(HttpPayed http) {
        if (progressdlg != null)
            this.progressdlg.dismiss();
        // Clears both flags so onResume falls back to listing paid orders only.
        btnflag = false;
        ticketflag = false;
        // The cursor must be closed and reopened so the list sees the rows that the request has
        // just written.
        this.onPause();
        this.onResume();
        lists.onRefreshComplete();
        if (http.isSucceed()) {
            this.notifyDataSetChanged();
        } else {
            context.showMessage(http.getError());
        }
    }

    private void onHttpEndSafe(HttpOrderByTicket http) {
        if (progressdlg != null)
            this.progressdlg.dismiss();
        btnflag = false;
        // Takes the filter from the request, so orders in any status except unpaid are listed.
        ticketflag = http.isTicketflag();
        this.onPause();
        this.onResume();
        lists.onRefreshComplete();
        if (http.isSucceed()) {
            this.notifyDataSetChanged();
        } else {
            context.showMessage(http.getError());
        }
    }

    private void onHttpEndSafe(HttpThreeDays http) {
        if (progressdlg != null)
            this.progressdlg.dismiss();
        btnflag = false;
        ticketflag = false;
        this.onPause();
        this.onResume();
        lists.onRefreshComplete();
        if (http.isSucceed()) {
            this.notifyDataSetChanged();
        } else {
            context.showMessage(http.getError());
        }
    }

    private void onHttpEndSafe(HttpSevenDays http) {
        if (progressdlg != null)
            this.progressdlg.dismiss();
        // Only btnflag comes from the request; ticketflag keeps the value left by the previous
        // callback.
        btnflag = http.isSevenflag();
        this.onPause();
        this.onResume();
        lists.onRefreshComplete();
        if (http.isSucceed()) {
            this.notifyDataSetChanged();
        } else {
            context.showMessage(http.getError());
        }
    }

    /**
     * 取得窗口对象
     *
     * @return 窗口对象
     */
    protected WndPayed getContext() {
        // Lets the request classes reach the window for the database helper and the request
        // parameters.
        return this.context;
    }
}
