/*
 * Dialog button listener that takes a ShipmentActivity but keeps no reference to it, and does
 * nothing when pressed.
 */
package app.adapter;

import android.content.DialogInterface;

import welvovan.imagesoft.com.br.welvovan.ShipmentActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {
	public DismissClickListener(ShipmentActivity activity) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
