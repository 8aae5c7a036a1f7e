/*
 * Holds a list of strings together with an offset and a limit. The second constructor can also
 * turn each input from comma-separated hexadecimal code points into text. The constructor argument
 * named pages is stored in offset, not in a field of its own.
 */
package template.codec;

import java.util.ArrayList;
import java.util.List;

public class EncodedStringList {

	/**
	 * Character.charCount(',') is 1, so the first branch runs and this is the one-character string
	 * ",", used below as a split regex.
	 */
	public static final String itemSeparator = Character.charCount(',') == 1
			? String.valueOf(((char) ','))
			: new String(Character.toChars(','));
	// Regex that matches a literal '|'.
	public static final String escapeSeparator = new String(new char[]{'\\', '|'});

	public List<String> items = new ArrayList<>();
	public int offset;

	public int limit;

	/**
	 * Copies the elements of data into items; the pages argument becomes offset.
	 */
	public EncodedStringList(ArrayList<String> data, int limit, int pages) {
		this.offset = pages;
		items.addAll(data);
		this.limit = limit;
	}

	public EncodedStringList(String[] items, int limit, int pages, boolean decode) {
		offset = pages;
		for (int i = 0; i < items.length; i++) {
			String newValue;
			if (decode) {
				String value = items[i];
				// 「|」がある場合はその前の文字列のみ取得します。
				String[] split = value.split(escapeSeparator, -1);
				// split(..., -1) gives more than one part only when the value holds a '|';
				// otherwise the whole value is decoded.
				if (split.length > 1) {
					value = split[0];
				}
				StringBuilder sb = new StringBuilder();
				// Each comma-separated part is a hexadecimal code point.
				for (String s : value.split(itemSeparator)) {
					// Example: "48,69" splits into "48" and "69", which give code points 0x48 and
					// 0x69, so the result is "Hi". An empty value splits into one empty part, and
					// a part that is not hex makes parseInt throw NumberFormatException.
					int code = Integer.parseInt(s, 16);
					sb.appendCodePoint(code);
				}
				newValue = sb.toString();
			} else {
				newValue = items[i];
			}
			this.items.add(newValue);
		}
		this.limit = limit;
	}


}
