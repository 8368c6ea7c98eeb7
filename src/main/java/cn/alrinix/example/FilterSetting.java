/*
 * Section reader that XMLConfig instantiates by class name. It gathers every Filter child of each
 * FilterSettings element into a map keyed by the nameString attribute, ignoring the section name
 * argument.
 */
package cn.alrinix.example;

import cn.alrinix.common.IXMLReadDisposal;

import java.util.HashMap;
import java.util.Iterator;

import org.dom4j.Element;

/**
 * @typename FilterSetting 
 * 过滤关键字
 * 
 */
public class FilterSetting implements IXMLReadDisposal {
	//主数据列表
	HashMap<String,FilterData> list = new HashMap<String,FilterData>();

	@Override
	public void ElementReader(Element root,String name) {
		
		for (Iterator i = root.elementIterator("FilterSettings"); i.hasNext();) {
			Element foo = (Element) i.next();
			Element e = null;
			for (Iterator j = foo.elementIterator("Filter"); j.hasNext();) {
				e = (Element) j.next();
				FilterData data = new FilterData();
				data.nameString = e.attribute("nameString").getText();
				data.clasString = e.attribute("clasString").getText();
				// A repeated nameString replaces the earlier entry.
				list.put(data.nameString, data);
			}
		}
		
		
	}
	public HashMap<String,FilterData> getList() {
		return list;
	}

	/**
	 * Returns null when the key is absent.
	 */
	public FilterData GetFilterData(String key) {
		FilterData data = null;
		if(list.containsKey(key)){
			data = list.get(key);
		}
		return data;
	}

}
