/*
 * Indexes sectionGroupData entries by name as add registers them.
 */
package cn.alrinix.common;

import java.util.HashMap;

/**
 * @typename sectionGroupSettings
 * sectionGroupSettings节点数据列表
 */
public class sectionGroupSettings {
	//主数据列表
	private HashMap<String,sectionGroupData> list = new HashMap<String,sectionGroupData>();

	/**添加数据，相同name后加的覆盖先加的*/
	public void add(String name,sectionGroupData data){
		list.put(name, data);
	}

	/**
	 * Hands back the map itself rather than a copy, so a caller's changes alter this object's
	 * entries.
	 */
	public HashMap<String,sectionGroupData> getsectionGroupList(){
		return list;
	}
}
