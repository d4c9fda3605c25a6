/*
 * Holder for one cart row; getStatusLabel turns the stored code into a Portuguese display label by
 * comparing it against fixed codes.
 */
package app.model;

/**
 * One routeDeliveryCart or routeReturnCart row, tagged with a three-letter status code.
 */
public class Cart {
	/**
	 * RouteDataTask stores every downloaded cart with "NAO", the first code checked below.
	 */
	public String statusCode;
	public long id;
	public long idRouteDelivery;
	/**
	 * Kept as text; downloaded serials are zero-padded to at least six digits.
	 */
	public String serialNumber;
	public String obs;

	/**
	 * Unknown codes fall back to a placeholder label; a null statusCode throws
	 * NullPointerException, because equals is called on it.
	 */
	public String getStatusLabel() {
			if(statusCode.equals("NAO")) {
				return "Não Conferido";
			} else if(statusCode.equals("COF")) {
				return "Conferido";
			} else if(statusCode.equals("NES")) {
				return "Cart Fora da Lista";
			} else if(statusCode.equals("NLC")) {
				return "Cart Não Localizado";
			} else if(statusCode.equals("PRX")) {
				return "Devolução Próxima Entrega";
			} else if(statusCode.equals("EXT")) {
				return "Cart Perdido";
			} else if(statusCode.equals("QBR")) {
				return "Cart Quebrado";
			} else {
				return "** DESCONHECIDO";
			}
	}

}
