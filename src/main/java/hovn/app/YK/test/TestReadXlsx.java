package hovn.app.YK.test;

import android.util.Xml;

import hovn.app.YK.util.kd.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Prints and returns the text of the first worksheet, cells split by two spaces and rows by
 * newlines.
 */
public class TestReadXlsx{
	public static String readXLSX(String path) {

		String Value = "";
		String cellV = null;

		boolean vFlg = false;
		List<String> list = new ArrayList<String>();
		try {
			ZipFile xlsxFile = new ZipFile(new File(path));
			// Shared strings come first because sheet cells refer to them by index.
			ZipEntry sharedStringXML = xlsxFile.getEntry("xl/sharedStrings.xml");
			InputStream inputStream = xlsxFile.getInputStream(sharedStringXML);

			XmlPullParser xmlParser = Xml.newPullParser();

			xmlParser.setInput(inputStream, "utf-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				switch (evtType) {
				case XmlPullParser.START_TAG:
					String tag = xmlParser.getName();
					// Every "t" element is added in order, so a list index equals its
					// shared-string index.
					if (tag.equalsIgnoreCase("t")){
						list.add(xmlParser.nextText());
					}
					break;

				}
				evtType = xmlParser.next();
			}

			ZipEntry sheetXML = xlsxFile.getEntry("xl/worksheets/sheet1.xml");
			InputStream inputStreamsheet = xlsxFile.getInputStream(sheetXML);
			XmlPullParser xmlParsersheet = Xml.newPullParser();
			xmlParsersheet.setInput(inputStreamsheet, "utf-8");

			int evtTypesheet = xmlParsersheet.getEventType();
			while (evtTypesheet != XmlPullParser.END_DOCUMENT) {
				switch (evtTypesheet) {
				case XmlPullParser.START_TAG:
					String tag = xmlParsersheet.getName();
					if (tag.equalsIgnoreCase("row")) {

					} else if (tag.equalsIgnoreCase("c")) {
						// a "t" attribute marks the cell value as an index into the shared strings
						String t = xmlParsersheet.getAttributeValue(null, "t");
						if (t != null){

							vFlg = true;

							System.out.println(vFlg+"有");

						}else{
							System.out.println(vFlg+"没有");

							vFlg = false;
						}
					} else if (tag.equalsIgnoreCase("v")) {
						cellV = xmlParsersheet.nextText();
						if (cellV != null) {
							if (vFlg) {
								// The cell value is a zero-based index into the shared-string
								// list.
								Value = Value+ list.get(Integer.parseInt(cellV)) + "  ";
								
							} else {
								Value = Value+cellV + "  ";
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// A newline is added only once some cell value has been read.
					if (xmlParsersheet.getName().equalsIgnoreCase("row")&&cellV!=null) {

						Value = Value+"\n";
					}
					break;

				}
				evtTypesheet = xmlParsersheet.next();
			}
			System.out.println(Value);
		} catch (ZipException e) {
			LogUtil.error(e);
			e.printStackTrace();
		} catch (IOException e) {
			LogUtil.error(e);
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			LogUtil.error(e);
			e.printStackTrace();
		}
		
		// Value starts as "" and is only ever appended to, so on failure the partial text is
		// returned.
		if(Value==null){
			Value = "解析文件出现问题";
		}
		return Value;
	}

}
