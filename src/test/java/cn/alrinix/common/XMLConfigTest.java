package cn.alrinix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;

import org.dom4j.Element;
import org.junit.After;
import org.junit.Test;

import cn.alrinix.example.FilterSetting;

/**
 * Runs in surefire's scratch working directory, which XMLConfig lists for ServerAppConfig files.
 */
public class XMLConfigTest {
	private static final String DIR = System.getProperty("user.dir");

	/**写入工作目录下的配置文件*/
	private static File write(String fileName, String body) throws Exception {
		File f = new File(DIR, fileName);
		FileOutputStream out = new FileOutputStream(f);
		out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><configuration>" + body + "</configuration>").getBytes("UTF-8"));
		out.close();
		return f;
	}

	@After
	public void clean() {
		for (File f : new File(DIR).listFiles()) {
			if (f.getName().startsWith("ServerAppConfig")) {
				f.delete();
			}
		}
	}

	@Test
	public void bundledSettingLoads() {
		assertEquals("127.0.0.1", XMLConfig.GetXMLConfig().AppSettings().getProperty("sgip_ip"));
	}

	@Test
	public void workingDirectoryFileOverridesAndAdds() throws Exception {
		write("ServerAppConfig-local.xml", "<appSettings><add key=\"sgip_ip\" value=\"127.0.0.2\"/><add key=\"own\" value=\"x\"/></appSettings>");
		appSettings setting = new XMLConfig().AppSettings();
		assertEquals("127.0.0.2", setting.getProperty("sgip_ip"));
		assertEquals("x", setting.getProperty("own"));
	}

	@Test
	public void malformedFileIsSkipped() throws Exception {
		write("ServerAppConfig-bad.xml", "<appSettings><add key=\"sgip_ip\" value=\"127.0.0.3\"/>");
		write("ServerAppConfig-good.xml", "<appSettings><add key=\"own\" value=\"y\"/></appSettings>");
		appSettings setting = new XMLConfig().AppSettings();
		assertEquals("127.0.0.1", setting.getProperty("sgip_ip"));
		assertEquals("y", setting.getProperty("own"));
	}

	@Test
	public void sectionHandlerReadsItsElements() throws Exception {
		write("ServerAppConfig-filter.xml", "<sectionGroupSettings><add name=\"FilterSettings\" type=\"cn.alrinix.example.FilterSetting\"/></sectionGroupSettings>"
				+ "<FilterSettings><Filter nameString=\"a\" clasString=\"A\"/><Filter nameString=\"b\" clasString=\"B\"/></FilterSettings>");
		FilterSetting filter = (FilterSetting) new XMLConfig().GetInit("cn.alrinix.example.FilterSetting");
		assertEquals(2, filter.getList().size());
		assertEquals("B", filter.GetFilterData("b").clasString);
		assertNull(filter.GetFilterData("c"));
	}

	/**Rewrites the reload test's file while XMLConfig is still loading it, before its watcher starts.*/
	public static class EditWhileLoading implements IXMLReadDisposal {
		@Override
		public void ElementReader(Element root, String elementName) {
			try {
				write("ServerAppConfig-reload.xml", "<appSettings><add key=\"k\" value=\"two\"/></appSettings>")
						.setLastModified(System.currentTimeMillis() + 10000);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void editedFileIsReloaded() throws Exception {
		// The shared instance is built before the file exists, so only a reload can give it k;
		// the pause lets the watchers already running take their first look before that too.
		XMLConfig.GetXMLConfig();
		Thread.sleep(500);
		// The edit lands after the file is loaded and before the new watcher's first look, every time.
		write("ServerAppConfig-reload.xml", "<sectionGroupSettings><add name=\"edit\" type=\"cn.alrinix.common.XMLConfigTest$EditWhileLoading\"/></sectionGroupSettings>"
				+ "<appSettings><add key=\"k\" value=\"one\"/></appSettings>");
		assertEquals("one", new XMLConfig().AppSettings().getProperty("k"));
		for (int i = 0; i < 150 && !"two".equals(XMLConfig.GetXMLConfig().AppSettings().getProperty("k")); i++) {
			Thread.sleep(100);
		}
		assertEquals("two", XMLConfig.GetXMLConfig().AppSettings().getProperty("k"));
	}
}
