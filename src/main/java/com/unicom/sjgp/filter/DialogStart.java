/*
 * Shows the start stations as a single-choice AlertDialog with the row matching the TextView's
 * current text marked, or the first row if none matches. A pick writes the short name to the
 * TextView and the full entry to its tag.
 */
package com.unicom.sjgp.filter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import java.util.List;

class DialogStart {
	private WndFilter context;
	private TextView txtValue;

	public DialogStart(WndFilter context, TextView txtValue,
			List<String> station) {

		this.context = context;
		this.txtValue = txtValue;
		this.station = station;
	}

	private String[] sels = null;
	private List<String> station;

	public void show() {
		try {
			sels = new String[station.size()];
			for (int i = 0; i < sels.length; i++) {
				String str = station.get(i);
				// Only the part after the last dot is shown, so "x.y" appears as "y".
				int idx = str.lastIndexOf('.');
				if (idx >= 0)
					str = str.substring(idx + 1);
				sels[i] = str;
			}

			int which = 0;
			String str = txtValue.getText().toString();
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
							setStart(sels[which], which);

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

	private void setStart(String name, int which) {
		txtValue.setText(name);
		// The tag keeps the whole entry, unlike the shortened display text.
		txtValue.setTag(station.get(which));
	}
}
