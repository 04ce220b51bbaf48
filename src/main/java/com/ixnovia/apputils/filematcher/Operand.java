/*
 * Describes an operand before it is compiled. create instantiates the MFileOperand_ subclass whose
 * suffix equals the constant's name, so each constant needs a class named that way; fromID ignores
 * case.
 */
package com.ixnovia.apputils.filematcher;

public class Operand {
	public int ID;
	public OperandType type;
	public String ruleData;
	
	public static enum OperandType{
		DATE, NAME, SIZE;
		public static OperandType fromID(String value){
			return OperandType.valueOf(value.toUpperCase());
		}
		public MFileOperand create() throws Exception{
			return (MFileOperand) Class.forName("com.ixnovia.apputils.filematcher.MFileOperand_"+this.name()).newInstance();
		}
	}
}
