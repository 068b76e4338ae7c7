/*
 * Holds the save operation key and a default phone string; the constructor throws, so the class is
 * never instantiated.
 */
package kd.laver.dfa.controller.formplugin.mapping.consts;

public class IpoOpCodes {
	 
	private IpoOpCodes() {
        throw new IllegalStateException("Utility class");
    }
	
	public static final String SAVE = "op_save";
	
	public static final String DEFAULT_PHONE ="13800000000";
}
