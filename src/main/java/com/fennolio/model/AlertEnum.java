/*
 * Maps numeric alert ids, 2 through 12, to named alert kinds and back.
 */
package com.fennolio.model;

public enum AlertEnum {
	
	GeneralTriggers(2),
	
	FlowTriggers(3),
	
	ValvesRelaysTriggers(4),
	
	SenLoTempBitmap(5),
	
	SenHiTempBitmap(6),
	
	SenLoAnaBitmap(7),
	
	SenHiAnaBitmap(8),
	
	SenDinBitmap(9),
	
	SenLoBatBitmap(10),
	
	SenNoReceptBitmap(11),
	
	SenButtonBitmap(12);
	
	private int id;
	
	AlertEnum(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Checks every constant with no early exit; an unmatched id, such as 1 or 99, falls back to
	 * GeneralTriggers, so callers can't tell it from a real 2.
	 */
	public static AlertEnum getValue(int id) {
		AlertEnum value = null;
		
		for (AlertEnum val : AlertEnum.values()) {
			if(val.id == id) {
				value = val;
			}
		}
		
		if(value == null) {
			value = AlertEnum.GeneralTriggers;
		}
		
		return value;
	}
}
