/*
 * Holds alert settings (retries, daily cap, poll timing, periodic status) plus an AlertTrigClass
 * of triggers. Copy returns a new instance, duplicating the trigger through its own Copy.
 */
package com.fennolio.Hydrocom;

class AlertConfigClass {
	AlertTrigClass trig;
	short AlertRetries;
	short MaximumAlertsPerDay;			
	short PollTime;
	short PollErrorLoops;
	char PeriodicUnitStatus;
	
	/**
	 * A fresh instance always has a non-null trig, which Copy relies on.
	 */
	public AlertConfigClass(){
		trig = new AlertTrigClass();
	}

	public AlertConfigClass Copy() {
		AlertConfigClass ret = new AlertConfigClass();
		
		ret.trig = trig.Copy();
		ret.AlertRetries = AlertRetries;
		ret.MaximumAlertsPerDay = MaximumAlertsPerDay;
		ret.PollTime = PollTime;
		ret.PollErrorLoops = PollErrorLoops;
		ret.PeriodicUnitStatus = PeriodicUnitStatus;
		
		return ret;		
	}	
}
