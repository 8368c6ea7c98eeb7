/*
 * Keeps string settings in a private HashMap that add fills and getProperty reads; nothing here
 * removes or clears entries.
 */
package cn.alrinix.common;

import java.util.HashMap;

/**
 * @typename appSettings
 * appSettings节点数据
 */
public class appSettings {
	private HashMap<String,String> list = new HashMap<String,String>();

	/**添加数据，相同key后加的覆盖先加的*/
	public void add(String key,String value){
		list.put(key, value);
	}

	/**获取数据，无此key时返回null*/
	public String getProperty(String key){
		return list.get(key);
	}
}
