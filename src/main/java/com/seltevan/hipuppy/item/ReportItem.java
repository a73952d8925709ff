/*
 * Holds one report's figures. Activity ratios and the temperature, humidity and dust ranges are
 * doubles, and six event counts are ints. The int field no is not among the constructor arguments
 * and has no accessor, so it stays 0 unless code in the same package assigns it directly. All
 * other fields are set at construction and exposed through plain getter and setter pairs.
 */
package com.seltevan.hipuppy.item;

public class ReportItem {

	int no;
	double month_persent; //월 활동비율
	double week_persent; //주 활동비율
	double sum_activity; //활동비율
	double max_temp; //최대 온도
	double min_temp; //최소 온도
	double max_humidity; //최대 습도
	double min_humidity; //최소 습도
	double max_dust; //최대 미세먼지
	double min_dust; //최소 미세먼지
	/**
	 * nomove, damage, person, overmove and noise appear in the same order as ScreenListItem's
	 * event codes 1 to 5, and petcall has no matching code there.
	 */
	int nomove; //산책부족 기간
	int damage; //이상행동으로 인한 기물파
	int person; //사람감지
	int overmove; //과다한 산책
	int noise; //이상소음감지
	int petcall; //펫 콜
	
	/**
	 * Takes nine doubles, then six ints, with each maximum given before its minimum. Nothing
	 * checks that a maximum is at least its minimum, and swapping one double for another compiles,
	 * so for example passing min_temp 30.0 and max_temp 18.0 stores them as given. Within the int
	 * group the order must follow nomove, damage, person, overmove, noise and then petcall.
	 */
	public ReportItem(double month_persent, double week_persent, double sum_activity,double max_temp, double min_temp, 
			double max_humidity, double min_humidity, double max_dust, double min_dust,
			int nomove, int damage, int person, int overmove, int noise, int petcall){
		
		this.month_persent =month_persent;
		this.week_persent = week_persent;
		this.sum_activity = sum_activity;
		this.max_temp = max_temp;
		this.min_temp = min_temp;
		this.max_humidity = max_humidity;
		this.min_humidity = min_humidity;
		this.max_dust = max_dust;
		this.min_dust = min_dust;
		this.nomove = nomove;
		this.damage = damage;
		this.person = person;
		this.overmove = overmove;
		this.noise = noise;
		this.petcall = petcall;
	}
	
	
	
	public double getMonth_persent() {
		return month_persent;
	}



	public void setMonth_persent(double month_persent) {
		this.month_persent = month_persent;
	}



	public double getWeek_persent() {
		return week_persent;
	}



	public void setWeek_persent(double week_persent) {
		this.week_persent = week_persent;
	}



	public double getSum_activity() {
		return sum_activity;
	}



	public void setSum_activity(double sum_activity) {
		this.sum_activity = sum_activity;
	}



	public double getMax_temp() {
		return max_temp;
	}



	public void setMax_temp(double max_temp) {
		this.max_temp = max_temp;
	}



	public double getMin_temp() {
		return min_temp;
	}



	public void setMin_temp(double min_temp) {
		this.min_temp = min_temp;
	}



	public double getMax_humidity() {
		return max_humidity;
	}



	public void setMax_humidity(double max_humidity) {
		this.max_humidity = max_humidity;
	}



	public double getMin_humidity() {
		return min_humidity;
	}



	public void setMin_humidity(double min_humidity) {
		this.min_humidity = min_humidity;
	}



	public double getMax_dust() {
		return max_dust;
	}



	public void setMax_dust(double max_dust) {
		this.max_dust = max_dust;
	}



	public double getMin_dust() {
		return min_dust;
	}



	public void setMin_dust(double min_dust) {
		this.min_dust = min_dust;
	}



	public int getNomove() {
		return nomove;
	}



	public void setNomove(int nomove) {
		this.nomove = nomove;
	}



	public int getDamage() {
		return damage;
	}



	public void setDamage(int damage) {
		this.damage = damage;
	}



	public int getPerson() {
		return person;
	}



	public void setPerson(int person) {
		this.person = person;
	}



	public int getOvermove() {
		return overmove;
	}



	public void setOvermove(int overmove) {
		this.overmove = overmove;
	}



	public int getNoise() {
		return noise;
	}



	public void setNoise(int noise) {
		this.noise = noise;
	}



	public int getPetcall() {
		return petcall;
	}



	public void setPetcall(int petcall) {
		this.petcall = petcall;
	}



}
