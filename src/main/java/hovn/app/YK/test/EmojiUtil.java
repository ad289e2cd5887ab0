/*
 * Replaces emoji written as hex code points between [e] and [/e] tags with the actual characters.
 * GetEmoji scans the text, and ChangeUnicodeToUTF16 collects each hex run and appends its
 * character through EmojiCodeToUTF16String. That method returns a single char, or builds a
 * surrogate pair with EmojiToUTF16 and int2byte. The StringBuilders are created once per GetEmoji
 * call and emptied after each use.
 */
package hovn.app.YK.test;

import hovn.app.YK.util.kd.LogUtil;

import java.nio.charset.Charset;

public class EmojiUtil {

	public String GetEmoji(String s){
		char[] cs = {'0','0','0','0','0','0'};

        StringBuilder newString = new StringBuilder(2000);
		StringBuilder tempEmojiSB = new StringBuilder(20);
		StringBuilder tmps = new StringBuilder(5);
        int ln = s.length();
        for(int index=0; index<ln; index++){
			// i is a scratch cursor; index jumps ahead only once a complete tag has been read.
			int i = index;
			try{
                // Accepted forms look like [e]1f604[/e], or two codes joined by a dash as in
                // [e]1f1e8-1f1f3[/e].
                if(s.charAt(i) == '[' && s.charAt(i + 1) == 'e' && s.charAt(i + 2) == ']'){
                    i+=3;
					i = ChangeUnicodeToUTF16(s,tempEmojiSB,tmps,i);
					if(s.charAt(i) == '-') {
						i++;
					  i = ChangeUnicodeToUTF16(s,tempEmojiSB,tmps,i);
					}

					if(s.charAt(i) == '[' && s.charAt(i + 1) == '/' && s.charAt(i + 2) == 'e' && s.charAt(i + 3) == ']'){
						// This leaves index on the closing bracket, and the loop's index++ then
						// steps past it.
						i+=3;
						index = i;
						newString.append(tempEmojiSB.toString());
						tempEmojiSB.delete(0, tempEmojiSB.length());
						continue;
					}
                }
				index = i;
			}
			catch (Exception e) {
				// malformed tag: fall through and copy the current character
			}
			newString.append(s.charAt(index));
        }
        
        return newString.toString();
    }
	
	public int ChangeUnicodeToUTF16(String content, StringBuilder tempSB, StringBuilder tmps, int i){
        // Reading stops at a dash, an opening bracket, or after 20 characters. If neither
        // delimiter appears before the end, charAt throws and GetEmoji's catch leaves the tag as
        // plain text.
        for(int maxln=0; maxln < 20 && (content.charAt(i) != '-' && content.charAt(i) != '['); maxln++, i++){
            tmps.append(content.charAt(i));
        }
		tempSB.append(EmojiCodeToUTF16String(tmps.toString()));
        tmps.delete(0, tmps.length());
        return i;
	}

	/**
	 * Standard surrogate split, e.g. for 0x1F604: Vx is 0xF604, whose high bits 0x3D and low bits
	 * 0x204 give 0xD83D and 0xDE04. The result is returned as 0xDE04D83D, with the low surrogate
	 * in the top half.
	 */
	public int EmojiToUTF16(int V,Boolean LowHeight){
		Boolean lowHighOrder = true;
		int Vx = V-65536;
		int Vh = Vx>>10;
		int Vl = Vx&0x03FF;
		int wh = 0xD800;
		int wl = 0xDC00;
		wh |= Vh;
		wl |= Vl;
		return lowHighOrder?(wl<<16)|wh:(wh<<16)|wl;
	}

	public String EmojiCodeToUTF16String(String EmojiCode) {
		// A bad length is only logged and parsing still runs; non-hex text makes parseInt throw to
		// the caller.
		if (EmojiCode.length() != 4 && EmojiCode.length() != 5) {
			try {
				throw new Exception("错误的 EmojiCode 16进制数据长度.一般为4位或5位");
			} catch (Exception e) {
				LogUtil.error(e);
				e.printStackTrace();
			}
		}
		int EmojiUnicodeHex = Integer.parseInt(EmojiCode, 16);
		// A code up to FFFF is a single UTF-16 character; only larger ones need a surrogate pair.
		if (EmojiUnicodeHex <= 0xFFFF) {
			return String.valueOf((char) EmojiUnicodeHex);
		}
		int EmojiUTF16Hex = EmojiToUTF16(EmojiUnicodeHex, true);
		byte[] emojiBytes = int2byte(EmojiUTF16Hex);
		// The bytes hold the high then the low surrogate, each little-endian.
		return new String(emojiBytes, Charset.forName("UTF-16LE"));
	}

	/**
	 * Bytes are written least significant first, so 0xDE04D83D becomes 3D D8 04 DE, which UTF-16LE
	 * reads as D83D then DE04.
	 */
	public static byte[] int2byte(int res) {
		byte[] targets = new byte[4];

		targets[0] = (byte) (res & 0xff);
		targets[1] = (byte) ((res >> 8) & 0xff);
		targets[2] = (byte) ((res >> 16) & 0xff);
		targets[3] = (byte) (res >>> 24);
		return targets;
	}

}
