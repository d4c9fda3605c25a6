package app.model;

public class RateTable {
    public int rateType;
	public long firstTime;
	public long secondTime;
	public long thirdTime;
	public int dayCount;
	public int hourCount;
	public String currency;
	public String rateCode;
	public String rateName;
	public double baseRate;
	public double ffRate;
	public double avRate;
	public double epRate;
	public double rcRate;
    public String region;
    public String label;
    /**
     * Unknown classes return 0.0, which looks the same as a stored zero rate. A null class throws
     * NullPointerException.
     */
    public double getRate(String CargoClass) {
        if(CargoClass.equals("FF")) {
            return ffRate;
        } else if(CargoClass.equals("AV")) {
            return avRate;
        } else if(CargoClass.equals("EP")) {
            return epRate;
        } else if(CargoClass.equals("RC")) {
            return rcRate;
        }
        return 0.00d;
    }
    /**
     * Unknown classes are ignored, so a misspelled class changes nothing.
     */
    public void setRate(String CargoClass, double Rate) {
        if(CargoClass.equals("FF")) {
            ffRate = Rate;
        } else if(CargoClass.equals("AV")) {
            avRate = Rate;
        } else if(CargoClass.equals("EP")) {
            epRate = Rate;
        } else if(CargoClass.equals("RC")) {
            rcRate = Rate;
        }
    }
}
