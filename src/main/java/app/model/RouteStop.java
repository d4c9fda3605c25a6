/*
 * Holder for a delivery stop. RouteDataTask.storeStops fills only its identifiers, place, delivery
 * date and time, and temperature limits, leaving the other fields at null or zero.
 */
package app.model;

import app.util.DateTime;

/**
 * One routeStop row; each field holds the column of the same name, id the _id column.
 */
public class RouteStop {
	public String regionalSetting;
	/**
	 * Integers in the yyyyMMdd and HHmmss layouts that DateTime expects; the time has no leading
	 * zero.
	 */
	public int dtEntrega;
	public int hrEntrega;
	public double tempMinCon;
	public double tempMaxCon;
	public double tempConConsenso;
	public double tempResCliente;
	public double tempResMB;
	public double tempResConsenso;
	public double tempMinRes;
	public double tempMaxRes;
	public double tempConCliente;
	public double tempConMB;
	public String recebedorSign;
	public int pontoParadaCode;
	public int pesquisaSatisfacao;
	public int recebedorQtdeFunc;
	public int dtFimDescarga;
	public String cidade;
	public String estado;
	public int medicaoTempCon;
	public int medicaoTempRes;
	public int status;
	public String regionalSettingFimDescarga;
	public int hrFimDescarga;
	public String pontoParadaDescr;
	public String rede;
	public String senhaEntrega;
	public Long recebedorCpf;
	public long idSysDeliveryType;
	public long id;
	public String recebedorNome;
	/**
	 * Only dtEntrega and hrEntrega reach the result, as its date and time. The other fields are not
	 * used here.
	 */
	public DateTime toDeliveryDateTime() {
		// DateTime.format pads hrEntrega to six digits, so 93000 reads as 09:30:00. The zone is
		// left unset, so formatting uses the default time zone.
		DateTime deliveryDateTime = new DateTime();
		deliveryDateTime.setDate(dtEntrega);
		deliveryDateTime.setTime(hrEntrega);
		return deliveryDateTime;
	}
}
