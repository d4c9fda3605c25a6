/*
 * Exercises route start from the checklist through the start of driving. Each screen is filled
 * through its fields. A missing or bad entry must draw a refusal message; a good one must start
 * the next screen and leave rows in routeInfo, routeEvent and the queue read by queued. Congelado
 * temperatures typed as positive numbers are stored negative unless the sign button is toggled.
 * Which screen follows depends on the route's info and on the medicaoTempCon and medicaoTempRes
 * flags of the stops.
 */
package welvovan.imagesoft.com.br.welvovan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Route start: checklist (010), temperature cross-check (015), start of driving (020, 025). */
@RunWith(RobolectricTestRunner.class)
public class CheckListActivityTest extends ScreenTest {

	@Test
	public void checklistRequiresMetersStoresThemAndOpensStartOfDriving() {
		Event_010_CheckList_Activity a = open(loadSampleRouteAndLogin());
		click(a, "GRAVAR");
		refused("O campo hodômetro é obrigatório!");
		type(a, R.id.tvHodometro, "120500");
		click(a, "GRAVAR");
		refused("O campo horímetro é obrigatório!");
		// A horímetro of 12.5 draws the generic error_system message rather than a field message,
		// while 3400 is accepted.
		type(a, R.id.tvHorimetro, "12.5");
		click(a, "GRAVAR");
		refused(app.getString(R.string.error_system));
		type(a, R.id.tvHorimetro, "3400");
		click(a, "GRAVAR");
		started(Event_020_InicioDirecao_Activity.class);
		// The same readings fill both the start and the last columns; KmActivity shows the last
		// ones as the readings to beat.
		assertEquals(asList("120500:3400:120500:3400"), query("SELECT inicioHodometro, inicioHorimetro, ultimoHodometro, ultimoHorimetro FROM routeInfo"));
		// The checklist entries are queued in order and end with finished-cycle carrying an empty
		// value.
		assertEquals(asList("hodometro=120500", "horimetro=3400", "finished-cycle="), queued("checklist"));
		assertEquals(1, cycles("checklist"));
	}

	/** stubs/routes/1002.json's info sets route_temp_cross: the checklist opens Event_015 instead. */
	@Test
	public void routeAskingForTheTempCrossGoesFromTheChecklistToIt() {
		Event_010_CheckList_Activity a = open(loadRouteAndLogin(1002L));
		type(a, R.id.tvHodometro, "120500");
		type(a, R.id.tvHorimetro, "3400");
		click(a, "GRAVAR");
		// routeInfo.screen records Event_015 as the screen to show next.
		assertEquals(asList(Event_015_TempCrossActivity.class.getName()), query("SELECT screen FROM routeInfo"));
		Event_015_TempCrossActivity cross = next(Event_015_TempCrossActivity.class);
		// The rede is chosen by clicking its layout; without a choice Confirmar is refused, as the
		// next test shows.
		click(cross, R.id.llTempMcd);
		type(cross, R.id.tvTempCon, "17");
		type(cross, R.id.etRespCongelado, "Ana");
		type(cross, R.id.tvTempRes, "2");
		click(cross, "CONFIRMAR");
		refused("O responsável pela medição da temperatura resfriada é obrigatória!");
		type(cross, R.id.etRespResfriado, "Rui");
		click(cross, "CONFIRMAR");
		started(ManagerRouteActivity.class);
		// Congelado 17 is queued as -17.0 and resfriado 2 as 2.0, each under its own queue name
		// and with the chosen rede.
		assertEquals(asList("rede=MCD", "temp_medicao=-17.0", "responsavel_medicao=Ana", "finished-cycle="), queued("temperatura_cte_con"));
		assertEquals("temp_medicao=2.0", queued("temperatura_cte_res").get(1));
	}

	@Test
	public void tempCrossRequiresNetworkTemperatureAndNameOrSkipsToStartOfDriving() {
		loadSampleRouteAndLogin();
		Event_015_TempCrossActivity a = open(Event_015_TempCrossActivity.class);
		click(a, "CONFIRMAR");
		refused("Escolha do cliente é obrigatória!");
		click(a, R.id.llTempMcd);
		click(a, "CONFIRMAR");
		refused("O campo temperatura congelada é obrigatória!");
		type(a, R.id.tvTempCon, "18");
		click(a, "CONFIRMAR");
		refused("O responsável pela medição da temperatura congelada é obrigatória!");
		type(a, R.id.etRespCongelado, "Ana");
		type(a, R.id.tvTempRes, "3");
		type(a, R.id.etRespResfriado, "Rui");
		click(a, "CONFIRMAR");
		started(ManagerRouteActivity.class);
		assertEquals(asList("rede=MCD", "temp_medicao=-18.0", "responsavel_medicao=Ana", "finished-cycle="), queued("temperatura_cte_con"));
		assertEquals(asList("rede=MCD", "temp_medicao=3.0", "responsavel_medicao=Rui", "finished-cycle="), queued("temperatura_cte_res"));

		// With both measurement flags cleared on every stop, the temp-cross screen asks nothing
		// and starts Event_020 at once.
		exec("UPDATE routeStop SET medicaoTempCon = 0, medicaoTempRes = 0");
		open(Event_015_TempCrossActivity.class);
		started(Event_020_InicioDirecao_Activity.class);
	}

	@Test
	public void startOfDrivingOpensDrivingAndAsksTruckTemperatures() {
		loadSampleRouteAndLogin();
		Event_020_InicioDirecao_Activity a = open(Event_020_InicioDirecao_Activity.class);
		assertEquals("Início da Viagem", text(a, R.id.tvDescricao));
		click(a, "INICIAR DIREÇÃO");
		Event_025_TempYumInicioActivity t = next(Event_025_TempYumInicioActivity.class);
		// Starting to drive queues one starter_drive entry with empty key and value, and leaves
		// event 3 as the only routeEvent without dtEnd.
		assertEquals(asList("="), queued("starter_drive"));
		assertEquals(asList("3"), query("SELECT idSysRouteEvent FROM routeEvent WHERE dtEnd IS NULL"));

		click(t, "CONFIRMAR");
		refused("O campo temperatura congelada é obrigatória!");
		type(t, R.id.tvTempCon, "15");
		type(t, R.id.tvTempRes, "2");
		// btnSinalRes toggles its label to "-", so resfriado 2 is queued as -2.0, while congelado
		// 15 keeps the negative default and becomes -15.0.
		click(t, R.id.btnSinalRes);
		assertEquals("-", text(t, R.id.btnSinalRes));
		click(t, "CONFIRMAR");
		started(ManagerRouteActivity.class);
		assertEquals(asList("temp=-15.0"), queued("temp_tk_con_inicio"));
		assertEquals(asList("temp=-2.0"), queued("temp_tk_res_inicio"));
	}

	@Test
	public void withoutYumStopsOrTemperaturesDrivingGoesStraightToTheRoute() {
		loadSampleRouteAndLogin();
		// Once every stop's rede is set to MCD, INICIAR DIREÇÃO skips Event_025 and opens
		// ManagerRouteActivity.
		exec("UPDATE routeStop SET rede = 'MCD'");
		click(open(Event_020_InicioDirecao_Activity.class), "INICIAR DIREÇÃO");
		started(ManagerRouteActivity.class);

		// Event_025 also forwards straight to the route when no stop asks for a measurement.
		exec("UPDATE routeStop SET medicaoTempCon = 0, medicaoTempRes = 0");
		open(Event_025_TempYumInicioActivity.class);
		started(ManagerRouteActivity.class);
	}
}
