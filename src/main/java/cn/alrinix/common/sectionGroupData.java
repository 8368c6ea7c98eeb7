/*
 * A plain mutable holder pairing a section name with a section type string.
 */
package cn.alrinix.common;

/**
 * @typename sectionGroupData
 * sectionGroupSettings节点数据
 */
public class sectionGroupData {
	private String sectionName;
	/**
	 * Both fields stay null until their setters are called.
	 */
	private String sectionType;

	public String getSectionName() {
		return sectionName;
	}
	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
	public String getSectionType() {
		return sectionType;
	}
	public void setSectionType(String sectionType) {
		this.sectionType = sectionType;
	}
}
