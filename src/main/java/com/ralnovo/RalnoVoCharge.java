/*
 * A charge line holding quantity, unit prices, costs, totals, tax and a nested tax-price block. It
 * sorts by its own time field rather than by creation time.
 */
package com.ralnovo;

public class RalnoVoCharge extends RalnoVoAbstractRecord
{
	public static class RalnoVoChargeTaxPrice
	{
/*		"taxPrice": {
				      "id": 1,
				      "code": "GST",
				      "rate": 10,
				      "tag": "GST 10%"
		  }*/
		public long Id;
		public String code;
		public double rate;
		public String tag;
	}
	public long job_id;
	public long user_id;
	public long charge_id;
	public long part_id;
	public long time;
	public String description;
	public double quantity;
	public double unitPrice;
	public double unitCost;
	public double total;
	public double tax;
	public double cost;
	/**
	 * Created eagerly and final, so the tax price fields are filled in place and are never null.
	 */
	public final RalnoVoChargeTaxPrice taxPrice = new RalnoVoChargeTaxPrice();
	public String code;
	
	@Override
	public long getTime() {return time;}
	@Override
	public String toString()
	{
		return quantity+" "+description+" ["+code+"] "+(unitPrice)+" "+(unitCost)+" "+time;
	}
}
