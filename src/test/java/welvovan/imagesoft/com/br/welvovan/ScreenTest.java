/*
 * Shared steps for the stop screen tests: arrive reaches a stop's arrival screen the way a driver
 * does, and unload goes one screen further. The other helpers read refusals and stored records.
 */
package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import testsupport.AppTest;

/** Helpers for the route start and stop screens: reaching a stop, its list, refusals and its records. */
public abstract class ScreenTest extends AppTest {

	/** Picks a stop in the list and gives the km, as the driver does; returns the arrival screen. */
	protected Event_050_PontoParadaSenhaRecActivity arrive(int row) {
		loadSampleRouteAndLogin();
		tapRow(open(Event_030_PontoParadaActivity.class), row);
		KmActivity km = next(KmActivity.class);
		type(km, R.id.etAtualHodometro, "1000");
		type(km, R.id.etAtualHorimetro, "50");
		// next(null) and confirmar(null) call the button handlers directly with no view; the
		// readings 1000 and 50 reappear as hodometro and horimetro in the queued packages.
		km.next(null);
		return next(Event_050_PontoParadaSenhaRecActivity.class);
	}

	/** Arrives at a stop and gives its delivery password; returns the unloading start screen. */
	protected Event_055_PontoParadaInicioDescargaActivity unload(int row, String password) {
		Event_050_PontoParadaSenhaRecActivity a = arrive(row);
		type(a, R.id.etPass, password);
		a.confirmar(null);
		return next(Event_055_PontoParadaInicioDescargaActivity.class);
	}

	protected static void tapRow(Activity a, int row) {
		ListView list = a.findViewById(R.id.listView);
		// populateItems lays out the rows so the item click finds a view at that position; idle
		// then runs whatever the click posted.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(row);
		idle();
	}

	/** The dialog on screen says this, OK closes it and no screen was opened. */
	protected void refused(String message) {
		assertEquals(message, answer(AlertDialog.BUTTON_POSITIVE));
		noScreen();
	}

	/**
	 * Each start of a screen queues its packages under a new cycle, so counting distinct cycles
	 * counts the starts.
	 */
	protected int cycles(String screenCode) {
		return Integer.parseInt(query("SELECT count(DISTINCT cycle) FROM replication WHERE screenCode = ?", screenCode).get(0));
	}

	/** routeStop status and its routePlan status for one stop. */
	protected String statuses(long stopId) {
		// query joins a row's columns with a colon, so a cancelled stop reads 3:3.
		return query("SELECT s.status, p.status FROM routeStop s JOIN routePlan p ON p.idRouteStop = s._id WHERE s._id = " + stopId).get(0);
	}

	protected String param() {
		// tempmbnext holds the class name of the screen that follows the driver password screen.
		return query("SELECT value FROM param WHERE key = 'tempmbnext'").get(0);
	}
}
