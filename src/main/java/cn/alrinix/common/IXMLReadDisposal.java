package cn.alrinix.common;

import org.dom4j.Element;

/**
 * @typename IXMLReadDisposal
 * 自定义需要读取的XML节点接口
 * 相关类必须继承此接口
 */
public interface IXMLReadDisposal {
	/**处理读取到的XML节点*/
	public void ElementReader(Element root,String elementName);
}
