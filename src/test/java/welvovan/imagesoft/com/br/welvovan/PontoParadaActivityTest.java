/*
 * Walks route 1001 from the stop list to the arrival password, and then to cancelling or
 * postponing the stop, checking the rows and replication packages each step leaves. arrive from
 * ScreenTest picks a stop row and gives odometer 1000 and hour meter 50, which is why every
 * ponto_parada queue opens with inicio, hodometro=1000 and horimetro=50. Cancel and postpone both
 * end at ManagerRouteActivity and clear the current stop id in ReplicationManager, which the stop
 * list had set.
 */
package welvovan.imagesoft.com.br.welvovan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.errors.ReplicationManager;

/** Stop list (030), arrival password (050), cancel (040), postpone (045, 040) on route 1001. */
@RunWith(RobolectricTestRunner.class)
public class PontoParadaActivityTest extends ScreenTest {

	/**
	 * Joins the text of the given child TextViews with single spaces, in the order of ids, so a
	 * list row can be compared as one string.
	 */
	private static String rowText(android.view.View row, int... ids) {
		StringBuilder text = new StringBuilder();
		for (int id : ids) {
			text.append(text.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
		}
		return text.toString();
	}

	@Test
	public void stopListRefusesADoneStopAndOpensKmForAnother() {
		loadSampleRouteAndLogin();
		// Status 4 on the second stop makes its row show Finalizada and makes tapping it refused.
		exec("UPDATE routeStop SET status = 4 WHERE _id = 1001002");
		Event_030_PontoParadaActivity a = open(Event_030_PontoParadaActivity.class);
		ListView list = a.findViewById(R.id.listView);
		// Row 1 is tapped first; its refusal dialog is checked after the row texts, and no screen
		// may have started.
		tapRow(a, 1);
		assertEquals("4521 PIZZA HUT SHOPPING ELDORADO São Paulo/SP", rowText(list.getChildAt(0), R.id.tvParadaCodigo, R.id.tvParadaDescricao, R.id.tvParadaCidade));
		assertEquals("MCD 17/05/2024 08:15 Finalizada", rowText(list.getChildAt(1), R.id.tvParadaRede, R.id.tvParadaData, R.id.tvParadaHora, R.id.tvParadaStatus));
		refused("Parada já foi realizada!");
		tapRow(a, 0);
		Intent km = started(KmActivity.class);
		// These extras tell the km screen where to go back to and where to continue.
		assertEquals(Event_030_PontoParadaActivity.class.getName(), km.getStringExtra("backScreen"));
		assertEquals(Event_050_PontoParadaSenhaRecActivity.class.getName(), km.getStringExtra("nextScreen"));
		// Choosing a stop records its id both in the running ReplicationManager and in routeInfo.
		assertEquals(Long.valueOf(1001001L), ReplicationManager.instance.routeStopId);
		assertEquals(asList("1001001"), query("SELECT routeStopId FROM routeInfo"));
	}

	@Test
	public void arrivalPasswordStartsTheStopAndOpensUnloading() {
		Event_050_PontoParadaSenhaRecActivity a = arrive(0);
		assertEquals("Restaurante PIZZA HUT SHOPPING ELDORADO", text(a, R.id.tvMsg));
		assertEquals(asList("inicio=", "hodometro=1000", "horimetro=50"), queued("ponto_parada"));
		assertEquals(1, cycles("ponto_parada"));
		// started again (the postpone screen's back) it queues the start once more, recreated not
		Robolectric.buildActivity(Event_050_PontoParadaSenhaRecActivity.class).setup().recreate();
		assertEquals(2, cycles("ponto_parada"));
		type(a, R.id.etPass, "1111");
		click(a, "CONFIRMAR");
		refused("Senha informada do restaurante não é válida!");
		type(a, R.id.etPass, "7314");
		click(a, "CONFIRMAR");
		started(Event_055_PontoParadaInicioDescargaActivity.class);
		// Only the correct delivery password queues the plan start and sets the stop status to 1.
		assertEquals(asList("inicio=20240517:63000:America/Sao_Paulo"), queued("plan_pontoparada"));
		assertEquals(asList("1"), query("SELECT status FROM routeStop WHERE _id = 1001001"));
	}

	@Test
	public void cancelRequiresAnObservationAndCancelsTheStop() {
		click(arrive(0), "CANCELAR PARADA");
		answer(AlertDialog.BUTTON_POSITIVE);
		Event_040_PontoParadaStatusCancelActivity c = next(Event_040_PontoParadaStatusCancelActivity.class);
		click(c, "CONFIRMAR");
		refused("O campo Observação é obrigatório!");
		type(c, R.id.etObs, "Loja em reforma");
		click(c, "CONFIRMAR");
		started(ManagerRouteActivity.class);
		// Cancelling sets both the stop and its plan row to 3.
		assertEquals("3:3", statuses(1001001L));
		// The observation is queued before fim=cancelado and after the three arrival entries.
		assertEquals(asList("inicio=", "hodometro=1000", "horimetro=50", "cancelado_obs=Loja em reforma", "fim=cancelado"), queued("ponto_parada"));
		assertEquals(asList("cancelada=20240517:63000:America/Sao_Paulo"), queued("plan_pontoparada"));
		assertNull(ReplicationManager.instance.routeStopId);
	}

	@Test
	public void postponeRequiresAReasonAndPostponesTheStop() {
		click(arrive(2), "POSTERGAR");
		answer(AlertDialog.BUTTON_POSITIVE);
		Event_045_PontoParadaPostegarMotivoActivity p = next(Event_045_PontoParadaPostegarMotivoActivity.class);
		click(p, "CONFIRMAR");
		refused("Escolha o motivo para postegar a entrega!");
		// Two reasons are tapped, but only the last one is queued, as TRANSITO, so the choice acts
		// as a single selection.
		click(p, "Loja fechada");
		click(p, "Trânsito");
		click(p, "CONFIRMAR");
		started(ManagerRouteActivity.class);
		assertEquals("2:2", statuses(1001003L));
		// subList(3, 6) skips the three arrival entries; the empty postegada_obs is still queued.
		assertEquals(asList("postegada_motivo=TRANSITO", "postegada_obs=", "fim=postegada"), queued("ponto_parada").subList(3, 6));
		assertNull(ReplicationManager.instance.routeStopId);
	}

	@Test
	public void postponeWithObservationPostponesTheStop() {
		arrive(1);
		// This postponement screen is opened directly, not through the arrival dialog, and it
		// needs an observation instead of a reason.
		Event_040_PontoParadaStatusPostegarActivity p = open(Event_040_PontoParadaStatusPostegarActivity.class);
		click(p, "CONFIRMAR");
		refused("O campo Observação é obrigatório!");
		type(p, R.id.etObs, "Cliente pediu outro dia");
		click(p, "CONFIRMAR");
		started(ManagerRouteActivity.class);
		assertEquals("2:2", statuses(1001002L));
		assertEquals(asList("postegada_obs=Cliente pediu outro dia", "fim=postegada"), queued("ponto_parada").subList(3, 5));
		assertEquals(asList("postegado=20240517:81500:America/Sao_Paulo"), queued("plan_pontoparada"));
	}
}
