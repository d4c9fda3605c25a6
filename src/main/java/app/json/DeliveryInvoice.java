/*
 * Plain holder that RouteDataTask.storeInfo fills before RouteInfoDao.saveRouteInfo; fields it
 * leaves unset stay null or zero.
 */
package app.json;

/**
 * Route header: one routeInfo row (see RouteInfoDao for the column of each field).
 */
public class DeliveryInvoice {
	public Long id;
	public String code;
	public int dtFat;
	public String vehiclePlate;
	public int ultimoHorimetro;
	public int ultimoHodometro;
	public String screen;
	public Long routeStopId;
	public String userName;
}
