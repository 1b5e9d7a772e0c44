/*
 * Flips the clicked view's selected state on every click.
 */
package com.unicom.sjgp.common;

import android.view.View;

public class OnCheckboxClick implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		view.setSelected(!(view.isSelected()));
	}

}
