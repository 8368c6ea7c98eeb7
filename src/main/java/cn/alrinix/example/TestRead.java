/*
 * Polls the configuration singleton every three seconds and prints its sgip_ip setting, so a
 * reload shows in the output.
 */
package cn.alrinix.example;

import cn.alrinix.common.XMLConfig;

public class TestRead {

	public static void main(String[] args) {
		while(true){
			
			System.out.println(XMLConfig.GetXMLConfig().AppSettings().getProperty("sgip_ip"));
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
