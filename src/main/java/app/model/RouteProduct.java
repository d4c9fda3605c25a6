/*
 * Holder for one product line of a route stop; its four occurrence quantities are reached by
 * two-letter type code through a getter and setter pair.
 */
package app.model;

public class RouteProduct {
    public int position;
	public long id;
	public long routeStopId;
	public long legalNumber;
	public int lineNf;
	public int prodId;
	public String prodCode;
	public String prodDescr;
	public String unit;
	/**
	 * qty comes from the downloaded JSON; the four qtyOcorr fields below are the amounts addressed
	 * as FF, AV, EP and RC.
	 */
	public double qty;
	public double qtyOcorrFaltaFisica;
	public double qtyOcorrAvaria;
	public double qtyOcorrErroPed;
	public double qtyOcorrRecCond;
    public String familia;
    public String trayColor;
    /**
     * Unknown types return 0.0, which looks the same as a stored zero quantity. A null type throws
     * NullPointerException.
     */
    public double getOccurrenceQty(String occurrenceType) {
        // Comparisons are case-sensitive: getOccurrenceQty("AV") returns qtyOcorrAvaria, but "av"
        // falls through to 0.
        if(occurrenceType.equals("FF")) {
            return qtyOcorrFaltaFisica;
        } else if(occurrenceType.equals("AV")) {
            return qtyOcorrAvaria;
        } else if(occurrenceType.equals("EP")) {
            return qtyOcorrErroPed;
        } else if(occurrenceType.equals("RC")) {
            return qtyOcorrRecCond;
        }
        return 0.00d;
    }
    /**
     * Unknown types are ignored, so a misspelled type changes nothing.
     */
    public void setOccurrenceQty(String occurrenceType, double qty) {
        // Uses the same four codes as the getter, so a value set under a code is read back under
        // that code.
        if(occurrenceType.equals("FF")) {
            qtyOcorrFaltaFisica = qty;
        } else if(occurrenceType.equals("AV")) {
            qtyOcorrAvaria = qty;
        } else if(occurrenceType.equals("EP")) {
            qtyOcorrErroPed = qty;
        } else if(occurrenceType.equals("RC")) {
            qtyOcorrRecCond = qty;
        }
    }
}
