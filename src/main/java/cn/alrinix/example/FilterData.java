/*
 * Holds one Filter entry's two attributes, both empty strings until set.
 */
package cn.alrinix.example;

/**
 * @typename FilterData 
 */
public class FilterData {
	public String nameString;
	public String clasString;
	
	public FilterData(){
		this.nameString="";
		this.clasString="";
	}
}
