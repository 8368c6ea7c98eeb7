/*
 * Loads server configuration from XML: the constructor reads a bundled ServerAppConfig.xml
 * resource, then every matching file in the working directory. Each read fills the section groups,
 * creates one IXMLReadDisposal per declared type, and adds appSettings key/value pairs. A
 * background thread polls those files' modification times. When one changes, it builds a whole new
 * XMLConfig and swaps it into the static singleton returned by GetXMLConfig. A reference held by a
 * caller keeps the data of its own load.
 */
package cn.alrinix.common;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.PropertyConfigurator;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * @typename XMLConfig
 * XML配置文件读取
 * 
 */
public class XMLConfig {
	/**@supplierCardinality 1*/
	private static volatile XMLConfig config = null;
	/**app节点基本数据*/
	private appSettings setting = new appSettings();
	/**基本数据类型*/
	private sectionGroupSettings groupSettings = new sectionGroupSettings();
	
	/**端口数据*/
	private HashMap listHashMap = new HashMap();
	
	/**
	 * Last-modified times by bare file name, filled by the file reader and by the watcher on first
	 * sighting; the watcher compares against these values.
	 */
	private HashMap<String,Long> lastListHashMap = new HashMap<String,Long>();
	private static Object lockObject = new Object();
	/**
	 * Logging is set up first and the classpath resource is read before the directory files. The
	 * watcher starts last, so the times recorded while loading become its baseline.
	 */
	public XMLConfig(){
		try {
			// log4j rereads log4j.properties from the working directory, checking it every 1000
			// ms.
			PropertyConfigurator.configureAndWatch(System.getProperty("user.dir")+"/log4j.properties", 1000);
			XMLRead(this.getClass().getResourceAsStream("ServerAppConfig.xml"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		File _FileDir = new File(System.getProperty("user.dir"));
		System.out.println("服务器目录" + _FileDir.getPath());
		for (String fileName : _FileDir.list()) {
			// A name must start with ServerAppConfig and contain .xml after its first character:
			// ServerAppConfig-b.xml matches, a-ServerAppConfig.xml does not.
			if (fileName.indexOf("ServerAppConfig") == 0 && fileName.indexOf(".xml") > 0) {
				System.out.println("==========================================================");
				System.out.println("开始加载"+fileName);
				XMLRead(System.getProperty("user.dir")+File.separator+fileName);
				System.out.println("结束加载"+fileName);
				System.out.println("==========================================================");
			}
		}
		ReadConfig _ReadConfig = new ReadConfig();
		Thread T = new Thread(_ReadConfig);
		T.setName("xmlRead");
		T.start();
		
	}
	
	/**获取XML结构*/
	public static XMLConfig GetXMLConfig()
	{
		// Double-checked locking; the volatile field lets threads that skip the lock see a fully
		// built instance.
		if(XMLConfig.config==null)
		{
			synchronized(lockObject)
			{
				if(XMLConfig.config==null)
					XMLConfig.config = new XMLConfig();
			}
		}
		return XMLConfig.config;
	}
	
	/**
	 * Writes the static field even though it is an instance method; the watcher calls it to
	 * install the reloaded configuration.
	 */
	public void SetXMLConfig(XMLConfig _config){
		XMLConfig.config = _config;
	}
	
	/**
	 * An inner class, so it reads and writes the enclosing instance's lastListHashMap.
	 */
	private class ReadConfig implements Runnable {
		@Override
		public void run() {
			try {
				boolean isRun = true;
				while (isRun) {
					try {
						File _FileDir = new File(System.getProperty("user.dir"));
						for (String fileName : _FileDir.list()) {
							if (fileName.indexOf("ServerAppConfig") == 0 && fileName.indexOf(".xml") > 0) {
								long lastmodify = 0l;
								// A file seen for the first time only records its time and causes
								// no reload. For a known file, a time different from the recorded
								// one ends the loop. Example: ServerAppConfig.xml is loaded, then
								// saved again, so its new time mismatches.
								if (lastListHashMap.containsKey(fileName)) {
									lastmodify = lastListHashMap.get(fileName);
									if (lastmodify != (new File(fileName)).lastModified()) {
										isRun = false;
										break;
									}
								} else {
									lastListHashMap.put(fileName, (new File(fileName)).lastModified());
								}
							}
						}
						// Scans every three seconds; an exception inside a scan is printed and
						// polling continues.
						Thread.sleep(3000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs once the loop exits; the new instance rereads every file and starts its own
				// watcher, while this thread ends.
				XMLConfig _config = new XMLConfig();
				XMLConfig.GetXMLConfig().SetXMLConfig(_config);
			}
		}
	}
	
	/**读取端口配置类*/
	public IXMLReadDisposal GetInit(String type){
		// Keyed by the instance's class name; returns null when no section declared that type.
		return (IXMLReadDisposal)listHashMap.get(type);
	}
	/**获取系统参数配置*/
	public appSettings AppSettings(){
		return this.setting;
	}
	
	/**读取XML配置文件*/
	private void XMLRead(InputStream is)
	{
		try{
			
			// A missing classpath resource arrives as null, and nothing is read from it.
			if(is==null){
				return;
			}
			  
			SAXReader reader = new SAXReader();
			//禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			InputStreamReader read = new InputStreamReader(is,"UTF-8");
			BufferedReader br = new BufferedReader(read);
			String line = "";
			String content = "";
			// Lines are joined without separators, then re-encoded as UTF-8 bytes for parsing.
			while ((line = br.readLine()) != null) {
				content+=line;
			}
			br.close();
			Document doc = reader.read(new ByteArrayInputStream(content.getBytes("UTF-8")));
			Element root = doc.getRootElement();
			//获取基本数据
			sectionRead(root);
			//运行数据读取
			Iterator listIterator = this.groupSettings.getsectionGroupList().values().iterator();
			// groupSettings is never reset, so this also walks entries from earlier reads. Any
			// type already present in listHashMap is skipped, so each type is built only once.
			if(listIterator.hasNext()){
				sectionGroupData data = (sectionGroupData)listIterator.next();
				while(data!=null){
					//如果数据中无相关key
					if(!listHashMap.containsKey(data.getSectionType())){
						System.out.println("加载"+data.getSectionType()+"类型"+data.getSectionName());
						// The type needs a public no-argument constructor. Any failure jumps to
						// the catch, skipping the remaining sections and appSettings of this read.
						IXMLReadDisposal iDisposal = (IXMLReadDisposal)Class.forName(data.getSectionType()).newInstance();
						iDisposal.ElementReader(root, data.getSectionName());
						listHashMap.put(iDisposal.getClass().getName(), iDisposal);
					}
					if(listIterator.hasNext()){
						data = (sectionGroupData)listIterator.next();
					}else{
						break;
					}
				}
			}
			// App settings are read only after every section reader has run.
			appSettingsRead(root);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**读取XML配置文件*/
	private void XMLRead(String FilePath)
	{
		try{
			File f = new File(FilePath);
			// Stored under the bare file name, the key the watcher looks it up by.
			lastListHashMap.put(f.getName(),f.lastModified());
			SAXReader reader = new SAXReader();
			//禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			InputStreamReader read = new InputStreamReader(new FileInputStream(f),"UTF-8");
			BufferedReader br = new BufferedReader(read);
			String line = "";
			String content = "";
			while ((line = br.readLine()) != null) {
				content+=line;
			}
			br.close();
			Document doc = reader.read(new ByteArrayInputStream(content.getBytes("UTF-8")));
			Element root = doc.getRootElement();
			//获取基本数据
			sectionRead(root);
			
			//运行数据读取
			Iterator listIterator = this.groupSettings.getsectionGroupList().values().iterator();
			if(listIterator.hasNext()){
				sectionGroupData data = (sectionGroupData)listIterator.next();
				// Same section loop as the stream reader, over the same shared group list.
				while(data!=null){
					//如果数据中无相关key
					if(!listHashMap.containsKey(data.getSectionType())){
						System.out.println("加载"+data.getSectionType()+"类型"+data.getSectionName());
						IXMLReadDisposal iDisposal = (IXMLReadDisposal)Class.forName(data.getSectionType()).newInstance();
						iDisposal.ElementReader(root, data.getSectionName());
						listHashMap.put(iDisposal.getClass().getName(), iDisposal);
					}
					if(listIterator.hasNext()){
						data = (sectionGroupData)listIterator.next();
					}else{
						break;
					}
				}
			}
			appSettingsRead(root);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**读取数据*/
	private void appSettingsRead(Element root){
		for (Iterator i = root.elementIterator("appSettings"); i.hasNext();) {
			Element foo = (Element) i.next();
			Element e = null;
			for (Iterator j = foo.elementIterator("add"); j.hasNext();) {
				e = (Element) j.next();
				// A missing key or value attribute throws here; XMLRead's catch prints it and the
				// rest of this read is dropped.
				System.out.println(String.format("添加数据key=%s\tvalue=%s",e.attribute("key").getText(),e.attribute("value").getText()));
				this.setting.add(e.attribute("key").getText(), e.attribute("value").getText());
			}
		}
	}
	
	/**读取数据*/
	private void sectionRead(Element root){
		for (Iterator i = root.elementIterator("sectionGroupSettings"); i.hasNext();) {
			Element foo = (Element) i.next();
			Element e = null;
			for (Iterator j = foo.elementIterator("add"); j.hasNext();) {
				e = (Element) j.next();
				sectionGroupData data = new sectionGroupData();
				data.setSectionName(e.attribute("name").getText());
				data.setSectionType(e.attribute("type").getText());
				// Entries are keyed by section name.
				this.groupSettings.add(data.getSectionName(), data);
			}
		}
	}
}
