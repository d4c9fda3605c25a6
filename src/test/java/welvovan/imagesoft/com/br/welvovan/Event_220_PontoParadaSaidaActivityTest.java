/*
 * Covers the screens a stop passes through after unloading, and the final departure. Each step
 * checks which screen starts next, what routeStop and related tables hold, and which entries reach
 * the queue. The first test walks the chain from Event_190 to Event_220. The departure test seeds
 * every table the stop record is built from, then checks the queued strings and that the stop,
 * plan and event are closed. The other tests cover the back key on the refuel screens, refusals
 * that must leave nothing queued, and when Event_218 asks for temperatures.
 */
package welvovan.imagesoft.com.br.welvovan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.errors.ReplicationManager;

/** After unloading: survey, end of unloading, driver review, client occurrences, leftovers, temperatures, departure. */
@RunWith(RobolectricTestRunner.class)
public class Event_220_PontoParadaSaidaActivityTest extends StopScreenTest {

	@Test
	public void afterUnloadingEachScreenStoresAndLeadsOn() {
		atStop(PHU);
		// A physical shortage on one product and NF 458721 at status 1 give the review its
		// content: three detail rows and that NF shown as delivered.
		exec("UPDATE routeProd SET qtyOcorrFaltaFisica = 2 WHERE _id = 10010001");
		exec("UPDATE routeStopNfs SET status = 1 WHERE legalNumber = 458721");

		Activity survey = open(Event_190_PontoParadaPesquisaSatisfacaoActivity.class);
		// Score 4 is below 6, so the observation typed next is what lets Confirmar pass.
		survey.findViewById(R.id.btn4).performClick();
		type(survey, R.id.etObs, "Demora");
		click(survey, "Confirmar");
		Activity unloading = next(Event_195_PontoParadaFimDescargaActivity.class);
		assertEquals(asList("4"), query("SELECT pesquisaSatisfacao FROM routeStop WHERE _id = " + PHU));
		assertTrue(queued().contains("ponto_parada/pesquisa_satisfacao_obs=Demora"));
		click(unloading, "Confirmar fim da descarga");
		Activity password = next(Event_197_PontoParadaSenhaMotPosDescargaActivity.class);
		assertNotNull(query("SELECT dtFimDescarga FROM routeStop WHERE _id = " + PHU).get(0));
		// The driver password accepted on Event_197; mv2024 is refused on the same screen in
		// missingOrWrongEntriesAreRefused.
		type(password, R.id.etLoginPass, "CS1001");
		click(password, "Entrar");
		Activity review = next(Event_210_PontoParadaOcorrMotReviewActivity.class);
		assertEquals(3, ((ViewGroup) review.findViewById(R.id.details_table)).getChildCount());
		assertEquals("458721", text(review, R.id.tvNfsEntregues));
		click(review, "Confirmar");
		Activity client = next(Event_215_PontoParadaOcorrClienteActivity.class);
		click(client, "Elevador quebrado");
		click(client, "Confirmar");
		Activity leftovers = next(Event_217_PontoParadaSobraActivity.class);
		// The chosen occurrence is queued first, then its empty observation, then the
		// finished-cycle entry.
		assertTrue(queuedInOrder("ponto_parada/ocorrcliente=elevador_quebrado", "ponto_parada/ocorrcliente_obs=",
				"ponto_parada/ocorrcliente=finished-cycle"));
		click(leftovers, "Adicionar");
		Activity form = next(Event_217_PontoParadaSobraForm.class);
		type(form, R.id.etDescricao, "Caixa");
		type(form, R.id.etQtde, "2");
		click(form, "Confirmar");
		leftovers = next(Event_217_PontoParadaSobraActivity.class);
		assertEquals(1, rows(leftovers));
		click(leftovers, "Confirmar");
		Activity temperatures = next(Event_218_TempYumActivity.class);
		// The quantity typed as 2 is queued as 2.0, and sobra/fim with an empty value closes the
		// leftover entries.
		assertTrue(queuedInOrder("sobra/descricao=Caixa", "sobra/qtde=2.0", "sobra/obs=", "sobra/fim="));
		type(temperatures, R.id.tvTempCon, "15");
		// With congelado typed but resfriado empty, Confirmar is refused with a message naming the
		// resfriado field.
		refused(temperatures, "Confirmar", "O campo temperatura resfriada");
		type(temperatures, R.id.tvTempRes, "3");
		click(temperatures, "Confirmar");
		next(Event_220_PontoParadaSaidaActivity.class);
		// Congelado 15 is queued as -15.0 while resfriado 3 stays 3.0, and only one temp_tk_con
		// entry exists.
		assertTrue(queuedInOrder("temp_tk_con/temp=-15.0", "temp_tk_res/temp=3.0"));
		assertEquals(asList("temp=-15.0"), queued("temp_tk_con"));
	}

	@Test
	public void departureQueuesTheStopRecordAndClosesTheStop() {
		atStop(PHU);
		// Each seeded column feeds one queued entry checked below. For example, tempConCliente -14
		// becomes temp_cliente_con=-14.0, and the end-of-unloading date, time and zone are joined
		// by colons.
		exec("UPDATE routeStop SET tempConCliente = -14, recebedorNome = 'Ana', recebedorCpf = 12345678909, recebedorQtdeFunc = 2,"
				+ " recebedorSign = 'c2ln', pesquisaSatisfacao = 8, dtFimDescarga = 20240517, hrFimDescarga = 93000,"
				+ " regionalSettingFimDescarga = 'America/Sao_Paulo' WHERE _id = " + PHU);
		exec("INSERT INTO routeBandeja (routeStopId, tipo, qtde) VALUES (" + PHU + ", 'DM', 1)");
		exec("INSERT INTO routeAd (routeStopId, numero, nfdev, mercadoriaAcomp, qtde) VALUES (" + PHU + ", 77, 458721, 'S', 2)");
		exec("INSERT INTO routeCampanha (routeStopId, codigo, conferido, canhotoAssinado, obs) VALUES (" + PHU + ", 31, 'S', 'N', 'ok')");
		exec("UPDATE routeProd SET qtyOcorrAvaria = 1 WHERE _id = 10010002");
		exec("UPDATE routeDeliveryCart SET status = 'COF'");
		// Only 458722 gets status 1, so departure reports it as received and 458721 as not
		// received.
		exec("UPDATE routeStopNfs SET status = 1 WHERE legalNumber = 458722");
		exec("INSERT INTO routeVariable (code, value) VALUES ('nfs_obs', 'sem canhoto')");
		exec("INSERT INTO routeEvent (idSysRouteEvent, status) VALUES (4, 'O')");

		click(open(Event_220_PontoParadaSaidaActivity.class), "Confirmar saída");
		started(ManagerRouteActivity.class);
		// The queue is flattened with List.toString. The recebedor pattern, joined by ", ",
		// therefore only matches when those five entries sit next to each other in that order.
		String q = queued().toString();
		for (String p : new String[] {"ponto_parada/temp_cliente_con=-14.0", "ponto_parada/bandeja_DM=1", "ponto_parada/ad_numad=77",
				"ponto_parada/campanha_codigo=31", "ponto_parada/ocorr_avaria_10010002=1.0",
				"recebedor/nome=Ana, recebedor/cpf=12345678909, recebedor/qtdeFunc=2, recebedor/sign=c2ln, recebedor/fim=",
				"cart_entrega/status=COF", "cart_retorno/codigo=", "ponto_parada/pesquisa_satisfacao=8",
				"ponto_parada/fim_descarga=20240517:93000:America/Sao_Paulo", "ponto_parada/fim=realizada", "plan_pontoparada/fim=",
				"nf_nao_recebida/legal_number=458721", "nf_recebida/legal_number=458722", "nfs_obs/obs=sem canhoto"}) {
			// The pattern doubles as the failure message, naming the entry that is missing.
			assertTrue(p, q.contains(p));
		}
		// Departure sets status 4 on both the stop and its plan row.
		assertEquals(asList("4"), query("SELECT status FROM routeStop WHERE _id = " + PHU));
		assertEquals(asList("4"), query("SELECT status FROM routePlan WHERE idRouteStop = " + PHU));
		// Only event 3 remains open, so the open event 4 inserted above has been closed by
		// departure.
		assertEquals(asList("3"), query("SELECT idSysRouteEvent FROM routeEvent WHERE status = 'O'"));
		// Departure also clears the stop id held by ReplicationManager.instance.
		assertNull(ReplicationManager.instance.routeStopId);
	}

	@Test
	public void refuelScreensOpen() {
		for (Class<? extends Activity> screen : java.util.List.of(Event_240_AbastConf_Activity.class, Event_240_AbastForm_Activity.class)) {
			Activity shown = open(screen);
			// Both refuel screens must answer false to the back key, checked without passing a
			// KeyEvent.
			assertFalse(shown.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		}
	}

	@Test
	public void missingOrWrongEntriesAreRefused() {
		loadSampleRouteAndLogin();
		Activity survey = open(Event_190_PontoParadaPesquisaSatisfacaoActivity.class);
		click(survey, "Confirmar");
		assertEquals("A escolha de uma nota é obrigatório!", dialog());
		survey.findViewById(R.id.btn5).performClick();
		click(survey, "Confirmar");
		assertEquals("Nota abaixo de 6 é obrigatório o preenchimento do campo observação!", dialog());
		Activity password = open(Event_197_PontoParadaSenhaMotPosDescargaActivity.class);
		type(password, R.id.etLoginPass, "mv2024");
		click(password, "Entrar");
		assertEquals("Senha inválida!", dialog());
		Activity client = open(Event_215_PontoParadaOcorrClienteActivity.class);
		click(client, "Outras");
		click(client, "Confirmar");
		assertEquals("Campo observação é obrigatória quando a opção OUTRAS é selecionada!", dialog());
		assertTrue(client.findViewById(R.id.btnConfirmar).isEnabled());
		Activity form = open(Event_217_PontoParadaSobraForm.class);
		click(form, "Confirmar");
		assertEquals("O campo Descrição é obrigatório!", dialog());
		type(form, R.id.etDescricao, "Caixa");
		click(form, "Confirmar");
		assertEquals("O campo Quantidade é obrigatório!", dialog());
		// 0.5 draws the greater-than-zero refusal, so a quantity below one is not accepted.
		type(form, R.id.etQtde, "0.5");
		click(form, "Confirmar");
		assertEquals("O campo quantidade deve ser maior que zero!", dialog());
		noScreen();
		// None of the refused forms may have queued an ocorrcliente or sobra entry.
		assertFalse(queued().toString().contains("ocorrcliente") || queued().toString().contains("sobra"));
	}

	@Test
	public void temperaturesAskedOnlyForYumStopsWithMeasurements() {
		atStop(PHU);
		// With both measurement flags cleared on this stop, Event_217's Confirmar still goes
		// through Event_218, which forwards straight to Event_220.
		exec("UPDATE routeStop SET medicaoTempCon = 0, medicaoTempRes = 0 WHERE _id = " + PHU);
		click(open(Event_217_PontoParadaSobraActivity.class), "Confirmar");
		next(Event_218_TempYumActivity.class);
		next(Event_220_PontoParadaSaidaActivity.class);
		// With routeInfo pointed at the MCD stop, Confirmar skips Event_218 altogether.
		exec("UPDATE routeInfo SET routeStopId = " + MCD);
		click(open(Event_217_PontoParadaSobraActivity.class), "Confirmar");
		next(Event_220_PontoParadaSaidaActivity.class);

		// Only the congelado measurement is turned back on, so Event_218 hides the resfriado block
		// and shows the default congelado range.
		exec("UPDATE routeStop SET medicaoTempCon = 1 WHERE _id = " + PHU);
		Activity temperatures = open(Event_218_TempYumActivity.class);
		noScreen();
		assertEquals(android.view.View.GONE, temperatures.findViewById(R.id.llResfriado).getVisibility());
		assertEquals("Medida Padrão\n-18.0 até -12.0", text(temperatures, R.id.tvTempConDefault));
		click(temperatures, "Confirmar");
		assertEquals("O campo temperatura congelada é obrigatória!", dialog());
		// btnSinalCon flips the default negative sign, so 2 is queued as 2.0, and no temp_tk_res
		// entry is made.
		temperatures.findViewById(R.id.btnSinalCon).performClick();
		type(temperatures, R.id.tvTempCon, "2");
		click(temperatures, "Confirmar");
		next(Event_220_PontoParadaSaidaActivity.class);
		assertTrue(queued().contains("temp_tk_con/temp=2.0"));
		assertFalse(queued().toString().contains("temp_tk_res"));
	}
}
