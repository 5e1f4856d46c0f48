/*
 * Turns Chinese text into lowercase pinyin initials with pinyin4j, and sorts lists by those
 * initials, reading each element's sort key by reflection.
 */
package cn.solvitia.nm.app.fragment.phonebook;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音工具
 * 
 */
public class PinyinUtil {

	/**
	 * 获取字符串的拼音首字母，非中文字符原样保留.
	 * 
	 */
	public static String getPinyin(String inputString) {
		// Only the first letter of each reading is kept, so these settings mainly fix the letters
		// to lowercase.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);// 挨个转换字符
		char[] input = inputString.trim().toCharArray();
		String output = "";

		try {
			for (int i = 0; i < input.length; i++) {
				// Each character from U+4E00 to U+9FA5 is replaced by the first letter of its
				// first reading, and anything else is copied; for example, "张三ab" gives "zsab".
				if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {// 如果是中文字符串的化
					String[] temp = PinyinHelper
							.toHanyuPinyinStringArray(input[i], format);// 多音字可能有多种拼音，只取第一种
					output += temp[0].charAt(0);// 只取拼音首字母
				} else
					output += Character.toString(input[i]);
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// On a format error, the letters collected so far are returned.
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * 根据拼音排序
	 * 
	 * @param rawList
	 *            需要排序的List
	 * @param wayToGet
	 *            用于根据 field/getter 获得属性的值
	 * @param attrName
	 *            拼音排序的属性名
	 * */
	@SuppressWarnings({ "rawtypes" })
	public static void orderByPinYin(List rawList, final String wayToGet,
			final String attrName) {
		try {
			Comparator pinyinComparator = new Comparator() {
				@Override
				public int compare(Object group1, Object group2) {
					// Elements are ordered by the initials of their attribute's string value,
					// ignoring case; for example, "李" (l) sorts before "王" (w).
					String str1 = getPinyin(getAttr(group1).toString());// 汉字转换成拼音
					String str2 = getPinyin(getAttr(group2).toString());
					return str1.compareToIgnoreCase(str2);
				}

				private Object getAttr(Object o) {
					Object attrValue = null;
					try {
						// With wayToGet "field", a public field named attrName is read; any other
						// value calls a public no-argument method of that name. Reflection
						// failures yield "", which sorts before any non-empty key.
						if ("field".equals(wayToGet)) {
							Field f = o.getClass().getField(attrName);
							attrValue = f.get(o);
						} else {
							attrValue = o
									.getClass()
									.getMethod(attrName.toString(),
											new Class[] {}).invoke(o,
											new Object[] {});
						}
					} catch (Exception e) {
						e.printStackTrace();
						attrValue = "";
					}
					return attrValue;
				}
			};
			Collections.sort(rawList, pinyinComparator);
		} catch (Exception e) {
			// Exceptions from the sort, such as a null attribute value, are printed and not
			// rethrown.
			e.printStackTrace();
		}
	}

}
