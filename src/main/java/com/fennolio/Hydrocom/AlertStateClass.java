/*
 * Holds one snapshot of device alert state: the trigger bit fields in an AlertTrigClass, on/off
 * and error states for two valves, two relays and a digital input, flowmeter over-quota figures,
 * and per-sensor temperature and analog readings. The constructor gives every array a fixed
 * length, and Copy relies on that. Copy returns a deep copy, so the caller can change the copy
 * without touching the original.
 */
package com.fennolio.Hydrocom;

class AlertStateClass 
{    
    /**
     * Sizes are set here: four slots for each over-quota array, two for each GPM, accumulator and
     * schedule-index array, and AQUA_MAX_SENSORS for the two sensor arrays; the Boolean fields
     * stay null until assigned.
     */
    AlertStateClass()
    {
    	trig=new AlertTrigClass();
    	fm_over_quota_GPM=new float[4];
    	fm_over_quota_accum=new int[4];
    	fm_over_sched_index=new byte[4];
    	sensor_temp=new short[SensorStatusClass.AQUA_MAX_SENSORS];
    	sensor_analog=new short[SensorStatusClass.AQUA_MAX_SENSORS];
    	GPM=new float [2];
    	Sched_accum=new int [2];
    	Total_Today_accum=new int [2];
    	Total_accum=new int [2];
    	cur_sched_index=new byte [2];
    }    

    AlertTrigClass trig; 
	int trig_mask; 
	byte version; 
	short local_sensor; 
	/**
	 * These are Boolean objects, not primitives, so they start as null; unboxing one before it is
	 * assigned throws NullPointerException.
	 */
	Boolean  bValve1IsOn;		
	Boolean  bValve2IsOn;		
	Boolean  bValve1Error;		
	Boolean  bValve2Error;		
	Boolean  bValvesOverridden;
	Boolean  bRelay1IsOn;		
	Boolean  bRelay2IsOn;		
	Boolean  bDigitalInputIsOn;	
	float[] fm_over_quota_GPM; 
	int[] fm_over_quota_accum;
	byte	[] fm_over_sched_index;
	short[] sensor_temp; 
	short[] sensor_analog; 
	float[] GPM;
	int[] Sched_accum;			
	int[] Total_Today_accum;
	int[] Total_accum;
	byte[] cur_sched_index; 	

	/**
	 * The arrays are copied into the fresh arrays the constructor built, so the copy shares no
	 * array with this object; each copy length comes from this object's array, so an array longer
	 * than the constructor's size would make arraycopy throw; a null trig throws
	 * NullPointerException.
	 */
	public AlertStateClass Copy()
	{
		AlertStateClass res=new AlertStateClass();
		
		res.trig=this.trig.Copy();
		res.trig_mask=this.trig_mask;
		res.version=this.version;
		res.local_sensor=this.local_sensor;
		res.bValve1IsOn=this.bValve1IsOn;
		res.bValve2IsOn=this.bValve2IsOn;
		res.bValve1Error=this.bValve1Error;
		res.bValve2Error=this.bValve2Error;
		res.bValvesOverridden=this.bValvesOverridden;
		res.bRelay1IsOn=this.bRelay1IsOn;
		res.bRelay2IsOn=this.bRelay2IsOn;
		res.bDigitalInputIsOn=this.bDigitalInputIsOn;			
		
        System.arraycopy(this.GPM,0,res.GPM,0,this.GPM.length);                                      
		System.arraycopy(this.fm_over_quota_GPM,0,res.fm_over_quota_GPM,0,this.fm_over_quota_GPM.length);				                             
		System.arraycopy(this.fm_over_quota_accum,0,res.fm_over_quota_accum,0,this.fm_over_quota_accum.length);                      
		System.arraycopy(this.fm_over_sched_index,0,res.fm_over_sched_index,0,this.fm_over_sched_index.length);
		System.arraycopy(this.sensor_temp,0,res.sensor_temp,0, this.sensor_temp.length);									        				
		System.arraycopy(this.sensor_analog,0,res.sensor_analog,0, this.sensor_analog.length);
		System.arraycopy(this.Sched_accum,0,res.Sched_accum,0, this.Sched_accum.length);
		System.arraycopy(this.Total_Today_accum,0,res.Total_Today_accum,0, this.Total_Today_accum.length);
		System.arraycopy(this.Total_accum,0,res.Total_accum,0, this.Total_accum.length);
		System.arraycopy(this.cur_sched_index,0,res.cur_sched_index,0,this.cur_sched_index.length);
         	
		return res;
	}
}
