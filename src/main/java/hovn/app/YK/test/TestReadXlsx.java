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
		// Closing the zip file closes the streams read from it.
		try (ZipFile xlsxFile = new ZipFile(new File(path))) {
			// Shared strings come first because sheet cells refer to them by index. A workbook
			// holding only numbers has none.
			ZipEntry sharedStringXML = xlsxFile.getEntry("xl/sharedStrings.xml");
			if (sharedStringXML != null) {
				InputStream inputStream = xlsxFile.getInputStream(sharedStringXML);

				XmlPullParser xmlParser = Xml.newPullParser();

				xmlParser.setInput(inputStream, "utf-8");
				boolean inPhonetic = false;
				int evtType = xmlParser.getEventType();
				while (evtType != XmlPullParser.END_DOCUMENT) {
					switch (evtType) {
					case XmlPullParser.START_TAG:
						String tag = xmlParser.getName();
						// Each "si" element is one shared string, so a list index equals its
						// shared-string index. Its text is that of its "t" elements (one per
						// rich-text run), leaving out the phonetic readings in "rPh".
						if (tag.equalsIgnoreCase("si")){
							list.add("");
						} else if (tag.equalsIgnoreCase("rPh")){
							inPhonetic = true;
						} else if (tag.equalsIgnoreCase("t") && !inPhonetic){
							list.set(list.size() - 1, list.get(list.size() - 1) + xmlParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (xmlParser.getName().equalsIgnoreCase("rPh")){
							inPhonetic = false;
						}
						break;

					}
					evtType = xmlParser.next();
				}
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
						// t="s" marks the cell value as an index into the shared strings; other
						// types (str, b, n, e) hold the value itself
						String t = xmlParsersheet.getAttributeValue(null, "t");
						if ("s".equals(t)){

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
					} else if (tag.equalsIgnoreCase("t")) {
						// an inline-string cell holds its text in is/t, with no "v"
						cellV = xmlParsersheet.nextText();
						Value = Value+cellV + "  ";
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
			Value = null;
		} catch (IOException e) {
			LogUtil.error(e);
			e.printStackTrace();
			Value = null;
		} catch (XmlPullParserException e) {
			LogUtil.error(e);
			e.printStackTrace();
			Value = null;
		}
		
		// On failure the partial text is dropped and the error message returned.
		if(Value==null){
			Value = "解析文件出现问题";
		}
		return Value;
	}

}
