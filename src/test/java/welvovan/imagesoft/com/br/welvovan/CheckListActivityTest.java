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
		Event_010_CheckList_Activity a = start(Event_010_CheckList_Activity.class, loadSampleRouteAndLogin());
		tap(a, "GRAVAR");
		refused("O campo hodômetro é obrigatório!");
		type(a, R.id.tvHodometro, "120500");
		tap(a, "GRAVAR");
		refused("O campo horímetro é obrigatório!");
		type(a, R.id.tvHorimetro, "3400");
		tap(a, "GRAVAR");
		assertNext(Event_020_InicioDirecao_Activity.class);
		assertEquals(asList("120500:3400:120500:3400"), rows("SELECT inicioHodometro, inicioHorimetro, ultimoHodometro, ultimoHorimetro FROM routeInfo"));
		assertEquals(asList("hodometro=120500", "horimetro=3400", "finished-cycle="), queued("checklist"));
		assertEquals(1, cycles("checklist"));
	}

	@Test
	public void tempCrossRequiresNetworkTemperatureAndNameOrSkipsToStartOfDriving() {
		loadSampleRouteAndLogin();
		Event_015_TempCrossActivity a = open(Event_015_TempCrossActivity.class);
		tap(a, "CONFIRMAR");
		refused("Escolha do cliente é obrigatória!");
		tap(a, R.id.llTempMcd);
		tap(a, "CONFIRMAR");
		refused("O campo temperatura congelada é obrigatória!");
		type(a, R.id.tvTempCon, "18");
		tap(a, "CONFIRMAR");
		refused("O responsável pela medição da temperatura congelada é obrigatória!");
		type(a, R.id.etRespCongelado, "Ana");
		type(a, R.id.tvTempRes, "3");
		type(a, R.id.etRespResfriado, "Rui");
		tap(a, "CONFIRMAR");
		assertNext(ManagerRouteActivity.class);
		assertEquals(asList("rede=MCD", "temp_medicao=-18.0", "responsavel_medicao=Ana", "finished-cycle="), queued("temperatura_cte_con"));
		assertEquals(asList("rede=MCD", "temp_medicao=3.0", "responsavel_medicao=Rui", "finished-cycle="), queued("temperatura_cte_res"));

		exec("UPDATE routeStop SET medicaoTempCon = 0, medicaoTempRes = 0");
		open(Event_015_TempCrossActivity.class);
		assertNext(Event_020_InicioDirecao_Activity.class);
	}

	@Test
	public void startOfDrivingOpensDrivingAndAsksTruckTemperatures() {
		loadSampleRouteAndLogin();
		Event_020_InicioDirecao_Activity a = open(Event_020_InicioDirecao_Activity.class);
		assertEquals("Início da Viagem", text(a, R.id.tvDescricao));
		tap(a, "INICIAR DIREÇÃO");
		Event_025_TempYumInicioActivity t = next(Event_025_TempYumInicioActivity.class);
		assertEquals(asList("="), queued("starter_drive"));
		assertEquals(asList("3"), rows("SELECT idSysRouteEvent FROM routeEvent WHERE dtEnd IS NULL"));

		tap(t, "CONFIRMAR");
		refused("O campo temperatura congelada é obrigatória!");
		type(t, R.id.tvTempCon, "15");
		type(t, R.id.tvTempRes, "2");
		tap(t, R.id.btnSinalRes);
		assertEquals("-", text(t, R.id.btnSinalRes));
		tap(t, "CONFIRMAR");
		assertNext(ManagerRouteActivity.class);
		assertEquals(asList("temp=-15.0"), queued("temp_tk_con_inicio"));
		assertEquals(asList("temp=-2.0"), queued("temp_tk_res_inicio"));
	}

	@Test
	public void withoutYumStopsOrTemperaturesDrivingGoesStraightToTheRoute() {
		loadSampleRouteAndLogin();
		exec("UPDATE routeStop SET rede = 'MCD'");
		tap(open(Event_020_InicioDirecao_Activity.class), "INICIAR DIREÇÃO");
		assertNext(ManagerRouteActivity.class);

		exec("UPDATE routeStop SET medicaoTempCon = 0, medicaoTempRes = 0");
		open(Event_025_TempYumInicioActivity.class);
		assertNext(ManagerRouteActivity.class);
	}
}
