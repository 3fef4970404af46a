/*
 * Contract for views that are filled from any data object and read back as text.
 */
package com.talsatix.streetglobalfight.ui;

public interface Fillable {

	public void fillData(Object data);

	public String getValue();
	
	
}
