/*
 * Carries one status snapshot as plain strings: two valve activity flags, two valve statuses,
 * schedule status, date and time, daily and monthly totals and a monthly maximum. Every field is
 * public and stored as text, so any parsing into numbers or booleans happens outside this class.
 * It can be built empty and filled by setters, or built all at once by the ten-argument
 * constructor.
 */
package com.fennolio.model;

public class StatusInfoObject {
	
	/**
	 * Declared first here but passed last to the full constructor.
	 */
	public String MaxMonthlyUsage;
	public String IsActiveValves1;
	public String IsActiveValves2;
	
	public String ScheduleStatus;
	public String StatusDate;
	public String StatusTime;
	public String TotalAccForMonth;
	public String TotalAccForOneDay;
	
	public String Valve1Status;
	public String Valve2Status;
	
	public String getMaxMonthlyUsage() {
		return MaxMonthlyUsage;
	}

	/**
	 * The parameter name differs in case from the field, so a plain assignment reaches the field
	 * without this.
	 */
	public void setMaxMonthlyUsage(String maxMonthlyUsage) {
		MaxMonthlyUsage = maxMonthlyUsage;
	}

	public String getIsActiveValves1() {
		return IsActiveValves1;
	}

	public void setIsActiveValves1(String isActiveValves1) {
		IsActiveValves1 = isActiveValves1;
	}

	public String getIsActiveValves2() {
		return IsActiveValves2;
	}

	public void setIsActiveValves2(String isActiveValves2) {
		IsActiveValves2 = isActiveValves2;
	}

	public String getScheduleStatus() {
		return ScheduleStatus;
	}

	public void setScheduleStatus(String scheduleStatus) {
		ScheduleStatus = scheduleStatus;
	}

	public String getStatusDate() {
		return StatusDate;
	}

	public void setStatusDate(String statusDate) {
		StatusDate = statusDate;
	}

	public String getStatusTime() {
		return StatusTime;
	}

	public void setStatusTime(String statusTime) {
		StatusTime = statusTime;
	}

	public String getTotalAccForMonth() {
		return TotalAccForMonth;
	}

	public void setTotalAccForMonth(String totalAccForMonth) {
		TotalAccForMonth = totalAccForMonth;
	}

	public String getTotalAccForOneDay() {
		return TotalAccForOneDay;
	}

	public void setTotalAccForOneDay(String totalAccForOneDay) {
		TotalAccForOneDay = totalAccForOneDay;
	}

	public String getValve1Status() {
		return Valve1Status;
	}

	public void setValve1Status(String valve1Status) {
		Valve1Status = valve1Status;
	}

	public String getValve2Status() {
		return Valve2Status;
	}

	public void setValve2Status(String valve2Status) {
		Valve2Status = valve2Status;
	}

	/**
	 * Leaves all ten fields null until setters fill them.
	 */
	public StatusInfoObject(){  
		  
	}  
	
	/**
	 * Parameters share the fields' names, so this. is needed on the left; argument order differs
	 * from declaration order, with MaxMonthlyUsage last, and callers must match it.
	 */
	public StatusInfoObject(String IsActiveValves1, String IsActiveValves2, String ScheduleStatus, String StatusDate, 
			String StatusTime, String TotalAccForMonth, String TotalAccForOneDay, String Valve1Status, String Valve2Status, String MaxMonthlyUsage) {
		this.IsActiveValves1 = IsActiveValves1;
		this.IsActiveValves2 = IsActiveValves2;
		this.ScheduleStatus = ScheduleStatus;
		this.StatusDate = StatusDate;
		this.StatusTime = StatusTime;
		this.TotalAccForMonth = TotalAccForMonth;
		this.TotalAccForOneDay = TotalAccForOneDay;
		this.Valve1Status = Valve1Status;
		this.Valve2Status = Valve2Status;
		this.MaxMonthlyUsage = MaxMonthlyUsage;
	}
}
