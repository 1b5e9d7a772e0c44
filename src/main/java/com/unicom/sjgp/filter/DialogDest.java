/*
 * Offers two ways to set a destination. Built with a callback, it is a dialog with a text field
 * that opens the soft keyboard and hands the typed text to OnFilterDestClick.getDest on OK. Built
 * with a station list, show2 shows an AlertDialog list of station names instead of this dialog. It
 * writes the chosen name to the TextView and the full entry to its tag.
 */
package com.unicom.sjgp.filter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.unicom.sjgp.R;

import java.util.List;

public class DialogDest extends Dialog implements View.OnClickListener {
	private OnFilterDestClick onFilterDestClick;
	private View btnOk = null;
	private View btnCancel = null;
	private EditText edtText = null;
	private TextView txtValue = null;
	private WndFilter context;

	/**
	 * Used for typed input; station stays null, so show2 on such an instance stops inside its
	 * catch and shows nothing.
	 */
	public DialogDest(OnFilterDestClick onFilterDestClick, WndFilter context,
			TextView txtValue) {
		super(context);
		this.onFilterDestClick = onFilterDestClick;
		this.context = context;
		this.txtValue = txtValue;
	}

	private String[] sels = null;
	private List<String> station;

	/**
	 * Used for list selection through show2; onFilterDestClick stays null here.
	 */
	public DialogDest(WndFilter context, TextView txtValue, List<String> station) {
		super(context);
		this.context = context;
		this.txtValue = txtValue;
		this.station = station;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.wndfilter_dlgdest);
		this.setCancelable(true);

		btnOk = this.findViewById(R.id.wndfilter_dlginput_btnok);
		btnOk.setOnClickListener(this);

		btnCancel = this.findViewById(R.id.wndfilter_dlginput_btncancel);
		btnCancel.setOnClickListener(this);

		edtText = (EditText) this.findViewById(R.id.wndfilter_dlginput_text);
		edtText.setText("");

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard without forcing it open.
		imm.showSoftInput(edtText, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void onClick(View v) {
		if (v == btnOk) {
			onBtnOK();
		} else if (v == btnCancel) {
			onBtnCancel();
		}
	}

	private void onBtnOK() {
		onFilterDestClick.getDest(edtText.getText().toString());
		// The keyboard is hidden before dismiss, while the edit field still has its window token.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtText.getWindowToken(), 0);
		dismiss();
	}

	private void onBtnCancel() {
		dismiss();
	}

	public void show2() {
		try {
			sels = new String[station.size()];
			for (int i = 0; i < sels.length; i++) {
				String str = station.get(i);
				// Each entry shows only the text after its last dot: "a.b.c" shows as "c", and an
				// entry without a dot shows in full.
				int idx = str.lastIndexOf('.');
				if (idx >= 0)
					str = str.substring(idx + 1);
				sels[i] = str;
			}

			int which = 0;
			String str = txtValue.getText().toString();
			// The current TextView text picks the preselected row; when nothing matches, the loop
			// ends at sels.length and the first row is used.
			for (which = 0; which < sels.length; which++) {
				if (str.equals(sels[which])) {
					break;
				}
			}
			if (which >= sels.length)
				which = 0;

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("请选择：");
			builder.setSingleChoiceItems(sels, which,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The list is closed right after a choice, so one tap both selects and
							// dismisses.
							setDest(sels[which], which);
							dialog.cancel();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		} catch (Throwable e) {
			e.getMessage();
		}
	}

	private void setDest(String name, int which) {
		txtValue.setText(name);
		// The tag keeps the full list entry, dots included, while the text shows only the short
		// name.
		txtValue.setTag(station.get(which));
	}
}
